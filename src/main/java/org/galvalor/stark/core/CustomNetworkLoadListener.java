package org.galvalor.stark.core;

/**
 * Common type of the listeners handed to BaseCustomNetWork.loadAd; each adapter casts it to the
 * listener of its ad kind.
 */
public interface CustomNetworkLoadListener {
}
