package org.galvalor.stark.core.reward;

import org.galvalor.stark.openapi.RewardTerm;

/**
 * Takes the reward that a network grants for a watched ad.
 */
public interface RewardCallback {
    void notifyRewarded(RewardTerm rewardTerm);
}
