package org.cylato.recommend.inter;

/**
 * Told when the recommendation card config has been updated by the cloud.
 */
public interface SqcardCloudInter {
    void getSqinfoState(boolean state);
}
