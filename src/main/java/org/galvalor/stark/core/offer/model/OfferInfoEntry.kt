package org.galvalor.stark.core.offer.model

/**
 * One row of the STK_O_E offer table.
 */
class OfferInfoEntry(val offerResourceId: String?, val link: String?, val description: String?, val iconUrl: String?,
                     val bannerUrl: String?, val category: String?, val title: String?, val source: String?)
