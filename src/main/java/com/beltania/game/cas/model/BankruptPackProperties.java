/*
 * Polymorphic bankrupt-pack settings for Jackson, where the "_class" property carries the concrete
 * class name that selects FreePackProperties or PaidPackProperties. Both subclasses expose only
 * getters.
 */
package com.beltania.game.cas.model;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.beltania.game.common.model.base.Model;

@JsonTypeInfo(property = "_class", use = JsonTypeInfo.Id.CLASS, include = JsonTypeInfo.As.PROPERTY)
public abstract class BankruptPackProperties extends Model {

    @JsonTypeInfo(defaultImpl = FreePackProperties.class, use = JsonTypeInfo.Id.CLASS)
    public static class FreePackProperties extends BankruptPackProperties {

        /**
         * Each field keeps -1 until something assigns it a value.
         */
        private long cooldown = -1;
        private long gemCost = -1;
        private long chipsAmount = -1;

        public long getCooldown() {
            return cooldown;
        }

        public long getGemCost() {
            return gemCost;
        }

        public long getChipsAmount() {
            return chipsAmount;
        }
    }

    @JsonTypeInfo(defaultImpl = PaidPackProperties.class, use = JsonTypeInfo.Id.CLASS)
    public static class PaidPackProperties extends BankruptPackProperties {

        private long gemCost = -1;
        /**
         * Held as a double, unlike the long cost and amount fields.
         */
        private double highestChipsPercentage = -1;

        public long getGemCost() {
            return gemCost;
        }

        public double getHighestChipsPercentage() {
            return highestChipsPercentage;
        }
    }
}
