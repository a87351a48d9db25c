package org.galvalor.stark.athena;

import org.galvalor.stark.athena.adapter.AthenaNative;

/**
 * The Athena adapter as registered under "AthenaNative".
 */
public class AthenaNativeHandler extends AthenaNative {
}
