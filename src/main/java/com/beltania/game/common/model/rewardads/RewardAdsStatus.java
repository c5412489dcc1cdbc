/*
 * Result codes and state names for the rewarded-ad flow; the codes sit in the -4701 to -4704 band,
 * apart from the game status codes.
 */
package com.beltania.game.common.model.rewardads;

public class RewardAdsStatus
{
	public static final int SUCCESS = 1;
	public static final int ERR_PROCESSING_ERROR = -4701;
	public static final int ERR_INVALID_PARAMS = -4702;
	public static final int ERR_INVALID_SIGNATURE = -4703;
	public static final int ERR_INVALID_STATE = -4704;
	
	public static final String STATE_INIT = "INIT";
	public static final String STATE_SUCCESS = "SUCCESS";
	public static final String STATE_CLOSE = "CLOSE";
}
