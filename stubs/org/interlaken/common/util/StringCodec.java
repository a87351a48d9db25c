// Stand-in for the interlaken common library: the hidden-string codec; it decodes nothing.
package org.interlaken.common.util;

import java.nio.charset.StandardCharsets;

public class StringCodec {

    /** The bytes as UTF-8 text, as given. */
    public static String decode(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
