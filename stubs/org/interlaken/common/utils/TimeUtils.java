// Stand-in for the interlaken common library: the local time zone's offset from UTC.
package org.interlaken.common.utils;

import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class TimeUtils {

    /** The interval between local time and UTC now, in the given unit. */
    public static long getInterval(TimeUnit unit) {
        return unit.convert(TimeZone.getDefault().getOffset(System.currentTimeMillis()), TimeUnit.MILLISECONDS);
    }
}
