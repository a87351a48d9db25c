package org.galvalor.stark.openapi;

/**
 * The reward for one watched ad. The networks' amounts are not passed on, so it holds nothing.
 */
public class RewardTerm {
}
