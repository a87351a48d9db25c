package org.galvalor.stark.core.offer.model;

import java.util.Collections;
import java.util.List;

/**
 * The offer server's answer for one placement: offer groups in order of preference, and an
 * optional backup offer.
 */
public class OfferResult {
    private List<List<Offer>> offerGroups;
    public Backup backup;

    /**
     * True when the result holds offer groups, or, when groups are not required, a backup offer.
     */
    public boolean isValid(boolean requireGroups) {
        boolean hasGroups = offerGroups != null && !offerGroups.isEmpty();
        return hasGroups || (!requireGroups && backup != null && backup.getOffer() != null);
    }

    public List<List<Offer>> getOfferGroups() {
        return offerGroups != null ? offerGroups : Collections.<List<Offer>>emptyList();
    }

    public static class Backup {
        private Offer offer;

        public Offer getOffer() {
            return offer;
        }
    }
}
