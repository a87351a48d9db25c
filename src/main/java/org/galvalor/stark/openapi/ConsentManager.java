package org.galvalor.stark.openapi;

/**
 * The user's consent to personalised ads, as the host app sets it. Without a choice, no consent.
 */
public final class ConsentManager {
    private static volatile boolean userConsent;

    private ConsentManager() {
    }

    public static boolean hasUserConsent() {
        return userConsent;
    }

    public static void setUserConsent(boolean consent) {
        userConsent = consent;
    }
}
