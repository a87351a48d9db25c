// Stand-in for the AdColony SDK: one filled ad, shown at most once.
package com.adcolony.sdk;

public class AdColonyInterstitial {
    private final AdColonyInterstitialListener listener;
    private volatile boolean used;

    AdColonyInterstitial(AdColonyInterstitialListener listener) {
        this.listener = listener;
    }

    // Plays the ad to the end: opened, the reward if a reward listener is set, closed.
    public void show() {
        if (used) {
            return;
        }
        used = true;
        listener.onOpened(this);
        AdColonyRewardListener rewardListener = AdColony.getRewardListener();
        if (rewardListener != null) {
            rewardListener.onReward(new AdColonyReward(true));
        }
        listener.onClosed(this);
    }

    public void destroy() {
        used = true;
    }

    // A shown or destroyed ad can no longer be shown.
    public boolean isExpired() {
        return used;
    }
}
