/*
 * Match-start message that adds a Table, a change-card refund flag and a map of refunded amounts
 * per ItemCurrencyType to AbstractResponseMatchStart. The code and match-only constructors leave
 * the table null, the flag false and the refund map empty; only the four-argument constructor
 * fills them in.
 */
package com.beltania.game.cas.model.response;

import com.beltania.game.cas.model.ItemCurrency;
import com.beltania.game.cas.model.Match;
import com.beltania.game.cas.model.Table;
import com.beltania.game.common.model.response.AbstractResponseMatchStart;

import java.util.HashMap;
import java.util.Map;

/**
 * <code>ResponseMatchStart</code>.
 */
public class ResponseMatchStart extends AbstractResponseMatchStart<Match> {

    //------------------------------------------------
    // Variables
    //------------------------------------------------
    private boolean                                         responseRefundChangeCard            = false;
    /**
     * Initialized to an empty HashMap so users of the shorter constructors can read it without a
     * null check; the full constructor overwrites it with the caller's map.
     */
    private Map<ItemCurrency.ItemCurrencyType, Long>        responseRefundCurrency              = new HashMap<ItemCurrency.ItemCurrencyType, Long>();
    private Table                                           responseTable;

    //------------------------------------------------
    // Getters & Setters
    //------------------------------------------------
    public Table getResponseTable() {
        return responseTable;
    }


    //------------------------------------------------
    // Constructor
    //------------------------------------------------
    @SuppressWarnings("unused")
    private ResponseMatchStart() {
        // Empty
    }

    public ResponseMatchStart(int code) {
        super(code);
    }

    public ResponseMatchStart(Match responseMatch) {
        super(responseMatch);
    }

    public boolean isResponseRefundChangeCard() {
        return responseRefundChangeCard;
    }

    public Map<ItemCurrency.ItemCurrencyType, Long> getResponseRefundCurrency() {
        return responseRefundCurrency;
    }

    public ResponseMatchStart(Table responseTable, Match responseMatch, boolean responseRefundChangeCard,
            Map<ItemCurrency.ItemCurrencyType, Long> responseRefundCurrency) {
        // Chains to the match constructor first, as Java requires, then overwrites the three extra
        // fields, keeping the table and map by reference.
        this(responseMatch);
        this.responseTable = responseTable;
        this.responseRefundChangeCard = responseRefundChangeCard;
        this.responseRefundCurrency = responseRefundCurrency;
    }

}
