/*
 * Builds an AthenaRequest from the offer held by an AthenaNativeAd, plus that ad's unit id and
 * offer key, and performs the click through AthenaClickHelper before returning it, so one call is
 * both building and clicking.
 */
package org.galvalor.stark.athena.request;

import android.content.Context;

import com.tools.athene.AthenaClickHelper;
import com.tools.athene.AthenaRequest;

import java.util.List;

import org.galvalor.stark.athena.adapter.AthenaNative;
import org.galvalor.stark.core.offer.model.Offer;

public class RequestBuilder {
	public static AthenaRequest buildRequest(Context context, AthenaNative.AthenaNativeAd nativeAd) {
		Offer offer = nativeAd.getOffer();

		AthenaRequest athenaRequest = new AthenaRequest();

		String id = offer.getId();
		String sourceType = offer.getSourceType();
		String title = offer.getTitle();
		String desc = offer.getDescription();
		String callToAction = offer.getCallToAction();
		String offerType = offer.getOfferType();
		String apiVersion = offer.getApiVersion();
        List<String> trackingUrl = offer.getTrackingUrls();
        List<String> appPackageName = offer.getAppPackageNames();

		String[] trackingUrlArray = new String[trackingUrl.size()];
		String[] appPackageNames = new String[trackingUrl.size()];

		if ((trackingUrl != null) && trackingUrl.size() > 0) {
			trackingUrlArray = trackingUrl.toArray(trackingUrlArray);
			appPackageNames = appPackageName.toArray(appPackageNames);
		}

		Integer sourceId = 0;
		// Integer.valueOf throws NumberFormatException for null or non-numeric text, so those fall
		// back to 0; for example "4" becomes 4 and "abc" becomes 0.
		try {
			sourceId = Integer.valueOf(sourceType);
		} catch (NumberFormatException e) {
			sourceId = 0;
		}
		athenaRequest.setUnitId(nativeAd.getUnitId());
		athenaRequest.setOfferKey(nativeAd.getOfferKey());
		athenaRequest.setId(id);
		athenaRequest.setTitle(title);
		athenaRequest.setDescription(desc);
		athenaRequest.setCallToAction(callToAction);
		athenaRequest.setSourceType(sourceId);
		// 45000 ms is a 45 second timeout.
		athenaRequest.setTimeoutMillis(45000L);
		athenaRequest.setAppPackageNames(appPackageNames);
		int offerTypeId = 0;
		try {
			// Same fallback as the source type: a missing or non-numeric offer type becomes 0.
			offerTypeId = Integer.parseInt(offerType);
		} catch (NumberFormatException e) {
			offerTypeId = 0;
		}
		athenaRequest.setOfferType(offerTypeId);
		athenaRequest.setTrackingUrls(trackingUrlArray);
		athenaRequest.setApiVersion(apiVersion);
		// The click is performed before the request is returned, so the caller inspects a request
		// that has already been used.
		AthenaClickHelper.performClick(context, athenaRequest);
		return athenaRequest;
	}
}
