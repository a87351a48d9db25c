// Stand-in for the AdColony SDK: receives the reward of a completed view.
package com.adcolony.sdk;

public interface AdColonyRewardListener {
    void onReward(AdColonyReward reward);
}
