package com.beltania.game.common.model.config;

import com.beltania.game.common.model.base.Config;

public class ExampleConfigGame extends Config {
	/** configGameCohort Game cohort: This number is used to separate players */
	protected int configGameCohort = 0;
	/** configNewPlayerChip The number of chips new players will get */
	protected long configNewPlayerChip = 1000000;
	/** configNewPlayerGem The number of gems new players will get */
	protected long configNewPlayerGem = 1000000;
	/** configAllowLogs Whether to allow printing logs or not */
	protected boolean configAllowLogs = true;
	/** configLogLevel Log level:  0 for none, 1 for error, 2 for info, 3 for debug */
	protected int configLogLevel = LOG_INFO;
	/** Constants for log level */
	public static final int LOG_NONE = 0;
	public static final int LOG_ERROR = 1;
	public static final int LOG_INFO = 2;
	public static final int LOG_DEBUG = 3;
	
	public int getConfigGameCohort() {
		return configGameCohort;
	}	
	public long getConfigNewPlayerChip() {
		return configNewPlayerChip;
	}
	public long getConfigNewPlayerGem() {
		return configNewPlayerGem;
	}
	public boolean isConfigAllowLogs() {
		return configAllowLogs;
	}
	public int getConfigLogLevel() {
		return configLogLevel;
	}
}
