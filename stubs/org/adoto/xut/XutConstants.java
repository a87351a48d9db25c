// Stand-in for the xut attribution library: the broadcast action it sends when attributes change.
package org.adoto.xut;

public class XutConstants {
    public static final String ACTION = "org.adoto.xut.action.ATTRIBUTES";
}
