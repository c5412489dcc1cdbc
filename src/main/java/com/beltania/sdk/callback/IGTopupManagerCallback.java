/*
 * Callbacks for a top-up flow: a finished payment with its transaction, item, character, server,
 * status and retry counts; the item code list; and the chosen item code.
 */
package com.beltania.sdk.callback;

import com.beltania.sdk.model.IGItemCode;

public interface IGTopupManagerCallback {
    void onPaymentComplete(String trans_token, String txn_id, String itemcode, String character_id, String server_id, int status, int retry_times, int max_retry);
    void onTopupCodeListReturns(IGItemCode[] itemcodes, int status);
    void onItemCodeSelected(String itemcode, int status);
}
