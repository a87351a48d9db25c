package org.galvalor.stark.core.offer.model

/**
 * Offers read from STK_O_E: the ids in row order and the entries by id.
 */
class OfferRecords {
    var offerIds: ArrayList<String> = arrayListOf()
    var offers: HashMap<String, OfferInfoEntry> = HashMap()
}
