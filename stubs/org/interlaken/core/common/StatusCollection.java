// Stand-in for the interlaken core library: the status collector interface.
package org.interlaken.core.common;

import android.content.Context;
import android.os.Bundle;

public class StatusCollection {

    public interface Collector {
        void onCollectStatus(Bundle bundle, Context context);
    }
}
