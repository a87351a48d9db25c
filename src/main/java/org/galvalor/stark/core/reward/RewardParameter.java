/*
 * Rewarded-ad load parameters; BaseRewardAd reads their class data and expireTime.
 */
package org.galvalor.stark.core.reward;

import org.galvalor.stark.core.BaseAdParameter;

public class RewardParameter extends BaseAdParameter {
}
