package org.galvalor.stark.core.offer

import org.galvalor.stark.core.loader.BaseStaticNativeAd
import org.galvalor.stark.core.offer.dao.OfferDao
import org.galvalor.stark.core.offer.model.OfferInfoEntry

/**
 * Records the content of loaded native ads in the offer table, once per offerResourceId.
 */
object AdCache {

    fun add(ad: BaseStaticNativeAd<*>) {
        val entry = OfferInfoEntry(ad.offerResourceId, null, ad.text, ad.iconImageUrl, ad.mainImageUrl,
                ad.offerClass, ad.title, ad.loader.loadConfig.adSource)
        val dao = OfferDao.getOrCreate(ad.context)
        if (!dao.isOfferInserted(entry)) {
            dao.insertOffer(entry)
        }
    }
}
