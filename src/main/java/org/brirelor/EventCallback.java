package org.brirelor;

/**
 * Handed through BrirelorSdk.onEvent to the device-id service.
 */
public interface EventCallback {
}
