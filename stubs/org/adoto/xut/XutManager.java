// Stand-in for the xut attribution library: the attribution attributes it holds (none without the service).
package org.adoto.xut;

import java.util.HashMap;
import java.util.Map;

public class XutManager {
    private static final Map<String, String> ATTRIBUTES = new HashMap<>();

    /** A copy of the held attributes; never null. */
    public static synchronized Map<String, String> getAttributes() {
        return new HashMap<>(ATTRIBUTES);
    }
}
