// Stand-in for the zeus network library: describes one HTTP GET for RequestExecutor.
package org.zeus;

import java.util.Map;

public abstract class BaseRequest {

    public abstract String getRequestUrl();

    public abstract String getModuleName();

    /** Extra request headers, or null for none. */
    public abstract Map<String, String> getHeaders();
}
