// Stand-in for the AdColony SDK: the reward of a completed view (the adapters read nothing from it).
package com.adcolony.sdk;

public class AdColonyReward {
}
