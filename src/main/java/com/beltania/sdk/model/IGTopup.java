/*
 * Serializable top-up record that builds an MD5 transaction token from its fields, the configured
 * game id and a timestamp fixed on first use.
 */
package com.beltania.sdk.model;

import com.beltania.common.util.CacheVariable;
import com.beltania.common.util.Util;
import com.beltania.sdk.util.Properties;

import java.io.Serializable;

public class IGTopup implements Serializable {
    public long magic_num = 0;
    public String itemcode = null;
    public String txn_id = null;
    public String character_id = null;
    public String serverid = null;
    public int amount = 0;
    /**
     * Millisecond timestamp as text, set lazily once and shared by getTime and getTransToken, so
     * both see the same value and repeated tokens stay equal while the fields are unchanged.
     */
    private String time = null;

    public String getTransToken() {
        if (this.time == null) {
            this.time = System.currentTimeMillis() + "";
        }
        // The timestamp is cached before hashing, so the same time used in the token can be read
        // back later.
        CacheVariable.setString(CacheVariable.KEY_TRANS_TIME, this.time);
        return Util.md5(Properties.getGameID() + this.itemcode + this.txn_id + this.character_id + this.serverid + this.time);
    }

    public String getTime() {
        if (this.time == null) {
            this.time = System.currentTimeMillis() + "";
        }
        return this.time;
    }
}
