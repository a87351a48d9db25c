/*
 * Loads one native ad from offers fetched through OfferManager and turns it into a clickable,
 * impression-tracked ad. loadAd casts its arguments and hands them to a new AthenaNativeLoader.
 * The loader fetches an OfferResult on a background executor and picks an offer on the UI thread.
 * createAd wraps the offer in an AthenaNativeAd, whose applyOffer fills content from a random
 * creative and copies offer lists into the shared StaticAdParameter. On a click, RequestBuilder
 * builds and performs the request, and handleDeepLink then tags the parameter's tracking URLs.
 * Impressions come back through ImpressionTracker and are reported to OfferManager.
 */
package org.galvalor.stark.athena.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import bolts.Continuation;
import bolts.Task;

import com.tools.athene.AthenaClickHelper;
import com.tools.athene.AthenaRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.galvalor.stark.athena.AthenaNativeHandler;
import org.galvalor.stark.athena.request.RequestBuilder;
import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.core.BaseAdParameter;
import org.galvalor.stark.core.BaseCustomNetWork;
import org.galvalor.stark.core.CustomNetworkLoadListener;
import org.galvalor.stark.core.loader.AbstractNativeAdLoader;
import org.galvalor.stark.core.loader.BaseStaticNativeAd;
import org.galvalor.stark.core.loader.LoadListener;
import org.galvalor.stark.core.loader.NativeViewHolder;
import org.galvalor.stark.core.loader.StaticAdParameter;
import org.galvalor.stark.core.loader.impression.ImpressionCallback;
import org.galvalor.stark.core.loader.impression.ImpressionTracker;
import org.galvalor.stark.core.offer.OfferManager;
import org.galvalor.stark.core.offer.model.Creative;
import org.galvalor.stark.core.offer.model.Offer;
import org.galvalor.stark.core.offer.model.OfferResult;
import org.galvalor.stark.core.registry.AdapterRegistry;
import org.galvalor.stark.openapi.ImageLoader;

public class AthenaNative extends BaseCustomNetWork {


    @Override
    public void loadAd(Context context, BaseAdParameter adParameter, CustomNetworkLoadListener customNetworkLoadListener) throws JSONException {
        // The casts throw ClassCastException unless the parameter is a StaticAdParameter and the
        // listener a LoadListener.
        startLoad(context, (StaticAdParameter) adParameter, (LoadListener) customNetworkLoadListener);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // Each init call puts AthenaNativeHandler.class into the shared registry map under the key
        // "AthenaNative", so repeated calls overwrite the same entry.
        AdapterRegistry.adapterClasses.put("AthenaNative", AthenaNativeHandler.class);
    }


    //get ad source platform
    @Override
    public String getSourceTag() {
        return "ath";
    }

    //get ad source parse name
    @Override
    public String getSourceParseTag() {
        return "ath";
    }

    @Override
    public void destroy() {

    }

    @Override
    public boolean isSupport() {
        // Support is reported unconditionally, with no lookup of an SDK class.
        return true;
    }

    public void startLoad(Context context, StaticAdParameter request, LoadListener listener) throws JSONException {
        // A fresh loader is created on every call and not kept by this object, which is why
        // destroy has nothing to release.
        AthenaNativeLoader athenaNativeLoader = new AthenaNativeLoader(context, request, listener);
        athenaNativeLoader.load();
    }

    /**
     * Implements ImpressionCallback so that the tracker created in onPrepare can call back into
     * onImpression.
     */
    public static class AthenaNativeAd extends BaseStaticNativeAd implements ImpressionCallback {
        /**
         * Set only by the constructor: applyOffer's parameter shadows this field, so getOffer,
         * isExpired and RequestBuilder always see the constructor's offer.
         */
        private Offer offer;
        /**
         * Created lazily in onPrepare and torn down in release; it stays null if no prepared
         * holder had a root view.
         */
        private ImpressionTracker impressionTracker;
        private String configPlacementId;
        private String offerKey;

        @Override
        public void bindData(@Nullable Object data) {
            // The cast throws for a non-Offer value, while null passes through and makes
            // applyOffer return without changes.
            applyOffer((Offer) data);
        }

        public Offer getOffer() {
            return offer;
        }

        public String getOfferKey(){
            return offerKey;
        }

        /**
         * configPlacementId and offerKey are fixed here. Later applyOffer calls change title but
         * never these two.
         */
        AthenaNativeAd(@NotNull Context context, @NotNull AbstractNativeAdLoader<Offer> loader, @NotNull Offer config) {
            super(context, loader, config);
            this.offer = config;
            // Taken from the loader's load config once and later used for impression reports.
            configPlacementId = loader.getLoadConfig().placementId;
            // The title at construction becomes the offer key that is sent with impression reports
            // and set on click requests.
            offerKey = config.getTitle();
        }


        @Override
        protected void renderViews(@NotNull final NativeViewHolder nativeViewHolder, @NotNull List nativeViews) {
            // The root, when present, is appended to the clickable views.
            List<View> clickViews = nativeViewHolder.getClickableViews();
            if (nativeViewHolder.getRoot() != null) {
                clickViews.add(nativeViewHolder.getRoot());
            }
            if (clickViews.size() != 0) {
                // One listener instance is shared by every clickable view, including the root when
                // it was appended.
                View.OnClickListener clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Order on click: build the request, which already performs the click,
                        // then deep-link tagging, then listener notification. The request reads
                        // tracking URLs from the offer, not from the ad parameter, so the tagging
                        // does not reach it.
                        AthenaRequest request = RequestBuilder.buildRequest(getContext(), AthenaNativeAd.this);
                        handleDeepLink(getContext(), request);
                        notifyClicked();
                    }

                };
                for (View clickableView : clickViews) {
                    clickableView.setOnClickListener(clickListener);
                }
            }
            // Images load only when a root view exists; without one, only click listeners are set.
            if (nativeViewHolder.getRoot() != null) {
                String mainImageUrl = getMainImageUrl();
                if (!TextUtils.isEmpty(mainImageUrl)) {
                    // A media view takes priority over a plain main image view; when neither
                    // exists, or the URL is empty, no main image is loaded.
                    if (nativeViewHolder.getMediaView() != null) {
                        nativeViewHolder.getMediaView().loadImage(nativeViewHolder, mainImageUrl);
                    } else if(nativeViewHolder.getMainImageView()!=null){
                        ImageLoader.loadImage(nativeViewHolder.getMainImageView(), mainImageUrl);
                    }
                }
                if (nativeViewHolder.getIconView() != null) {
                    // The icon URL is passed on without an emptiness check.
                    nativeViewHolder.getIconView().loadImage(nativeViewHolder, getIconImageUrl());
                }
            }
        }



        @Override
        public boolean isAvailable() {
            return !isExpired() && !isDestroyed();
        }

        @Override
        public void onPrepare(@NotNull NativeViewHolder nativeViewHolder, @NotNull List nativeViews) {
            // The base preparation runs before impression tracking is set up.
            super.onPrepare(nativeViewHolder, nativeViews);
            if (nativeViewHolder.getRoot() != null) {
                // The tracker is bound to the root seen on the first prepare, and later prepares
                // with a different root reuse it.
                if (impressionTracker == null) {
                    impressionTracker = new ImpressionTracker(nativeViewHolder.getRoot());
                }
                // Only one view is tracked per call, chosen in the order media view, main image,
                // title, then the root itself.
                if (nativeViewHolder.getMediaView() != null) {
                    impressionTracker.track(nativeViewHolder.getMediaView(), this);
                } else if(nativeViewHolder.getMainImageView()!=null){
                    impressionTracker.track(nativeViewHolder.getMainImageView(), this);
                } else if (nativeViewHolder.getTitleView() != null) {
                    impressionTracker.track(nativeViewHolder.getTitleView(), this);
                } else {
                    impressionTracker.track(nativeViewHolder.getRoot(), this);
                }
            }
        }

        @Override
        public boolean isExpired() {
            return offer.isExpired();
        }

        @Override
        protected void release() {
            // Only the impression tracker is released; the offer and the ad parameter stay as they
            // are.
            if (impressionTracker != null) {
                impressionTracker.destroy();
            }
        }

        /**
         * Returns without any change, not even to the title, for a null offer, a null or empty
         * creative list, or a null chosen creative.
         */
        public void applyOffer(@Nullable Offer offer) {
            if (offer == null) {
                return;
            }

            List<Creative> creativeList = offer.getCreatives();
            if ((creativeList == null) || (creativeList.size() == 0))
                return;

            // one creative is picked at random
            Creative creative = creativeList.get(new Random().nextInt(creativeList.size()));
            if (creative == null)
                return;

            // The builder is created on this ad and given the creative's link as call to action,
            // its first image as main image, its logo as icon, and the clickable flag.
            NativeContentBuilder builder = NativeContentBuilder.Companion.create(this);
            builder.withCallToAction(creative.getLink())
                    .withMainImageUrl(creative.getFirstImage())
                    .withIconImageUrl(creative.getLogo())
                    .withIsClickable(true).build();

            setTitle(offer.getTitle());
            // Each list replaces the parameter's value only when it is non-empty, so null or empty
            // lists keep what was there before; the casts require the ad parameter to be a
            // StaticAdParameter.
            List<String> appPackageName = offer.getAppPackageNames();
            if ((appPackageName != null) && !appPackageName.isEmpty()) {
                ((StaticAdParameter) mBaseAdParameter).appPackageNames = appPackageName;
            }
            List<String> trackingUrls = offer.getTrackingUrls();
            if ((trackingUrls != null) && !trackingUrls.isEmpty()) {
                ((StaticAdParameter) mBaseAdParameter).trackingUrls = trackingUrls;
            }
            List<String> deepLinkUrls = offer.getDeepLinkUrls();
            if ((deepLinkUrls != null) && !deepLinkUrls.isEmpty()) {
                ((StaticAdParameter) mBaseAdParameter).deepLinkUrls = deepLinkUrls;
            }
        }

        public int recordImpression() {
            return 0;
        }

        public int recordClick() {
            return 0;
        }

        public void trackImpression() {
        }

        @Override
        public void onImpression(View view) {
            // The listener is notified on the calling thread first, and the report then runs on
            // the background executor, whose task result is not read here.
            notifyImpressed();
            Task.call(new Callable<Void>() {
                @Override
                public Void call() {
                    // Uses the placement id and offer key fixed in the constructor, not values
                    // from any later applyOffer.
                    OfferManager.getInstance().reportImpression(getContext(), configPlacementId, offerKey);
                    return null;
                }
            }, Task.BACKGROUND_EXECUTOR);
        }


        // For deep link requests, every tracking URL is tagged with whether the deep link could be opened
        private void handleDeepLink(Context context, AthenaRequest adRequest) {
            if (adRequest != null) {
                // Only requests with source type 4 take this path; other requests leave the
                // tracking URLs untouched.
                boolean isDeepLink = (4 == adRequest.getSourceType());
                if (isDeepLink) {
                    // Whether the deep link could be opened decides the suffix value, 1 or 0.
                    boolean isOpenDirectly = AthenaClickHelper.tryOpenDeepLink(context, adRequest);
                    // For example, "t?a=b" becomes "t?a=b&isdeeplink=1" when the deep link opened.
                    String append = "&isdeeplink=";
                    if (isOpenDirectly) {
                        append += 1;
                    } else {
                        append += 0;
                    }
                    StaticAdParameter parameter = (StaticAdParameter) mBaseAdParameter;
                    // This runs on every click; the tag of an earlier click is replaced, not
                    // followed by a further suffix.
                    if ((parameter.trackingUrls != null) && (parameter.trackingUrls.size() != 0)) {
                        // A new list is built and assigned rather than editing the existing list
                        // object.
                        List<String> newTrackingUrls = new ArrayList<>();
                        for (String url : parameter.trackingUrls) {
                            newTrackingUrls.add(url.replaceFirst("&isdeeplink=[01]$", "") + append);
                        }
                        if (newTrackingUrls.size() == parameter.trackingUrls.size())
                            parameter.trackingUrls = newTrackingUrls;
                    }
                }
            }
        }

        public boolean releaseAdCache() {
            return false;
        }
    }

    /**
     * Keeps the context and request so the background callable can pass them to OfferManager.
     */
    static class AthenaNativeLoader extends AbstractNativeAdLoader {
        private Context context;
        private StaticAdParameter request;

        @Nullable
        @Override
        public BaseStaticNativeAd createAd(Object offer) {
            return createOfferAd((Offer) offer);
        }

        AthenaNativeLoader(@NotNull Context context, @NotNull StaticAdParameter request, @Nullable LoadListener loadListener) {
            super(context, request, loadListener);
            this.request = request;
            this.context = context;
        }

        @Override
        public boolean canRetry(@NotNull AdErrorCode errorCode) {
            // No error is ever retried, so any failure reported by onLoad is final for this
            // loader.
            return false;
        }

        @Override
        public void onLoad() {
            Task.call(new Callable<OfferResult>() {
                @Override
                public OfferResult call() {
                    // The last argument is the negation of isPreload, so preload requests pass
                    // false.
                    return OfferManager.getInstance().loadOffers(context, request.placementId, request.requestTag, !request.isPreload);
                }
            }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<OfferResult, Object>() {
                @Override
                public Object then(Task<OfferResult> task) {
                    // getResult is null both when loadOffers returned null and when it threw,
                    // since a faulted task carries no result.
                    OfferResult offerInfo = task.getResult();
                    if (offerInfo == null) {
                        onFailure(AdErrorCode.UPDATE_OFFER_FAIL);
                    } else if (offerInfo.isValid(true)) {
                        // the first offer that is not expired wins
                        for (List<Offer> offers : offerInfo.getOfferGroups()) {
                            if ((offers == null) || (offers.size() == 0)) {
                                continue;
                            }
                            for (Offer offer : offers) {
                                if ((offer != null) && !offer.isExpired()) {
                                    onSuccess(offer);
                                    return null;
                                }
                            }

                        }

                        // When every offer was expired or null, the backup offer is delivered if
                        // present; otherwise the load fails as expired.
                        if ((offerInfo.backup != null)) {
                            onSuccess(offerInfo.backup.getOffer());
                        } else {
                            onFailure(AdErrorCode.UPDATE_OFFER_FAIL_EXPIRED);
                        }
                    } else {
                        // A result that fails the validity check still succeeds through its backup
                        // offer when one exists.
                        if ((offerInfo.backup != null)) {
                            onSuccess(offerInfo.backup.getOffer());
                        } else {
                            onFailure(AdErrorCode.UPDATE_OFFER_FAIL_INVALID);
                        }
                    }
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);

        }

        @Override
        public void onCancel() {

        }

        @Nullable
        public BaseStaticNativeAd<Offer> createOfferAd(final Offer offer) {
            // Each call builds a new ad over the same context and loader; the loader's placement
            // id becomes the ad's config placement.
            return new AthenaNativeAd(context, this, offer);
        }
    }
}
