/*
 * Holds bankrupt-pack settings: free pack properties as a list per string key, paid pack
 * properties as one entry per string key, and a double threshold used for paid pack qualification.
 * The class defines only getters, so both maps start as null and the threshold as 0.0.
 */
package com.beltania.game.cas.model.config;

import com.beltania.game.cas.model.BankruptPackProperties;
import com.beltania.game.common.model.base.Config;

import java.util.List;
import java.util.Map;

public class ConfigBankrupt extends Config {
	/* Bankrupt Handler */
	private Map<String, List<BankruptPackProperties.FreePackProperties>> configFreeBankruptPackProperties = null;
	private Map<String, BankruptPackProperties.PaidPackProperties> configPaidBankruptPackProperties = null;
	private double configPaidPackHighestChipsPercentageQualification;
	
	public double getConfigPaidPackHighestChipsPercentageQualification() {
		return configPaidPackHighestChipsPercentageQualification;
	}
	public Map<String, List<BankruptPackProperties.FreePackProperties>> getConfigFreeBankruptPackProperties() {
		return configFreeBankruptPackProperties;
	}
	public Map<String, BankruptPackProperties.PaidPackProperties> getConfigPaidBankruptPackProperties() {
		return configPaidBankruptPackProperties;
	}
	
	
}
