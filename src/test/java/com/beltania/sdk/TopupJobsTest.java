/*
 * Runs the top-up flows end to end through the delegate, the IGHelperActivity it starts for result
 * and the SdkServer from SdkJobTest. A helper is built with helper(launcher, code), and deliver
 * hands its result back; the game's callback then appends {status, token} to topUps. Play services
 * and the Play Store are installed before each test, and playNow signs in first. The tests then
 * read the server's transactions and sessions, the game's pack lists, the sent requests and the
 * web pages walked with follow.
 */
package com.beltania.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.beltania.common.util.Sqlite;
import com.beltania.game.cas.model.request.RequestTopUp;
import com.beltania.sdk.model.IGItemcodeSelected;
import com.beltania.sdk.model.IGTopup;
import com.beltania.sdk.widget.IGTopupView;
import com.beltania.stub.sdkserver.SdkServer;
import com.valsanex.klpoker.KLPoker;
import com.valsanex.klpoker.KLPokerPlatformDelegate;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The item list (6256), Play purchases (6255) and their retry (6257), web and SMS top-up, the item-code page. */
public class TopupJobsTest extends SdkJobTest {
    /** What reached the game's top-up callback: {status, token}. */
    private final List<Object[]> topUps = new ArrayList<>();

    @Before
    public void playOnAPhoneWithPlay() {
        installPlay();
    }

    /**
     * Each call makes a new callback, but all of them append to the same topUps list, so its
     * indices count callbacks across the whole test.
     */
    private KLPokerPlatformDelegate.SdkTopUpCallback topUpCallback() {
        return (status, token) -> topUps.add(new Object[] {status, token});
    }

    /**
     * deliver hands the item-list helper's result back to the launcher, which fills the game's
     * pack lists read below.
     */
    private void loadItemList() {
        delegate.sdkTopUpCodeRequest(topUpCallback());
        deliver(launcher, helper(launcher, 6256));
    }

    /**
     * Returns the helper before it is delivered so a test can act on its pages first.
     */
    private IGHelperActivity buy(String itemcode) {
        delegate.sdkTopUpPurchase(topUpCallback(), itemcode);
        return helper(launcher, 6255);
    }

    @Test
    public void itemListFillsTheGamesPackLists() {
        playNow();
        loadItemList();
        KLPoker game = KLPoker.getInstance();
        assertEquals(2, game.getTopUpGemList().size());
        assertEquals("klpoker.gems.550", game.getTopUpGemList().get(1).getItemCode());
        assertEquals(550, (int) game.getTopUpGemList().get(1).getItemPromoAmount());
        assertEquals("USD0.00", game.getTopUpGemList().get(1).getLocalizedPrice());
        assertEquals("klpoker.starter", game.getItemPackList().get(0).getItemCode());
        assertTrue(game.getSeasonalPackList().isEmpty()); // not displayed
    }

    @Test
    public void playPurchaseIsRefusedUnpaidAndCompletedWhenPaid() {
        playNow();
        loadItemList();
        // Without a paid purchase in BillingClient the result status is 0, yet the server already
        // holds a transaction, left incomplete.
        deliver(launcher, buy("klpoker.gems.100"));
        assertEquals(0, topUps.get(0)[0]);
        // iterator().next() relies on this being the only transaction so far.
        SdkServer.Transaction unpaid = server.transactions.values().iterator().next();
        assertFalse(unpaid.complete);

        // addPaidPurchase makes the next purchase of this code paid; topUps.get(1) is the second
        // callback, and its token is the key of the server's transaction.
        BillingClient.addPaidPurchase("klpoker.gems.100");
        deliver(launcher, buy("klpoker.gems.100"));
        assertEquals(1, topUps.get(1)[0]);
        SdkServer.Transaction paid = server.transactions.get(topUps.get(1)[1]);
        assertTrue(paid.complete);
        assertEquals(KLPoker.getInstance().getPlayer().get_id(), paid.characterid);
        // Once the transaction is complete, nothing is left in Sqlite under its transaction token.
        assertEquals(null, new Sqlite(RuntimeEnvironment.getApplication()).get(paid.trans_token));
    }

    @Test
    public void purchaseRefusedByTheServerIsCompletedByTheRetry() {
        String session = playNow();
        loadItemList();
        SdkServer.Account account = server.sessions.remove(session); // the server lost the session
        BillingClient.addPaidPurchase("klpoker.starter");
        // The purchase is paid, but the server refuses it without the session, so the callback
        // status is 0.
        deliver(launcher, buy("klpoker.starter"));
        assertEquals(0, topUps.get(0)[0]);

        // Putting the same account back under the session lets the retry, started under request
        // code 6257, succeed.
        server.sessions.put(session, account);
        delegate.sdkTopUpRetryRequest();
        deliver(launcher, helper(launcher, 6257));
        // The retry reports to the game server with a RequestTopUp, the first request sent in this
        // test; status 1 and a complete server transaction show it finished the purchase.
        RequestTopUp request = (RequestTopUp) sent.get(0);
        assertEquals(1, request.getRequestTransactionStatus());
        assertTrue(server.transactions.get(request.getRequestTransactionToken()).complete);
    }

    @Test
    public void webTopUpPaysOnTheStandInPageAndLeadsToSms() throws Exception {
        // A ready SIM and a network operator code are set before sign-in, so the SMS choice below
        // is offered with them in place.
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(phone).setNetworkOperator("50216");
        playNow();
        // With an empty item code the helper shows web pages rather than returning a Play result.
        IGHelperActivity topUp = buy("");
        // Tells the server which item the web flow pays for before its pages are followed.
        server.payWeb("klpoker.gems.550");
        // Each follow downloads the page the web view shows, finds the link containing the part
        // and loads it, so the three parts must match the server's page order.
        follow(shownWebView(), "/klpoker.gems.550");
        follow(shownWebView(), "/process/1/");
        follow(shownWebView(), "/continue/");
        deliver(launcher, topUp);
        assertEquals(1, topUps.get(0)[0]);
        assertEquals("mweb", server.transactions.get(topUps.get(0)[1]).channel);

        buy("");
        // The dialog is kept in page so its SMS button can still be found after the link is
        // followed.
        IGTopupView page = (IGTopupView) ShadowDialog.getLatestDialog();
        follow(shownWebView(), "/channel/sms/digi/start/");
        View sms = page.findViewById(R.id.ig_sms_btn_yes);
        assertTrue(sms.isShown());
        sms.performClick();
        idle();
        // The destination is read back from the SmsManager shadow, so the tap must have sent a
        // text.
        assertEquals("36828", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
    }

    @Test
    public void itemCodePageReturnsTheChosenItem() throws Exception {
        playNow();
        IGTopup params = new IGTopup();
        params.magic_num = 1L;
        launcher.startActivityForResult(new Intent(launcher, IGHelperActivity.class).setFlags(FLAGS.TOPUP_ITEMCODE_SELECT).putExtra("params", params), 6258);
        IGHelperActivity select = helper(launcher, 6258);
        // Following the continue link for an item sets the helper's result to an
        // IGItemcodeSelected, read here straight from the helper without deliver.
        follow(shownWebView(), "/continue/item/klpoker.starter");
        IGItemcodeSelected chosen = (IGItemcodeSelected) shadowOf(select).getResultIntent().getSerializableExtra("result");
        assertEquals("klpoker.starter", chosen.itemcode);
        assertEquals(1, chosen.status);
    }

    @Test
    public void topUpWithoutPlayServicesEndsWithAnEmptyResult() {
        playNow();
        // Play services are removed after sign-in, so the purchase ends before any server
        // transaction is made.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.google.android.gms");
        deliver(launcher, buy("klpoker.gems.100"));
        assertEquals(0, topUps.get(0)[0]);
        assertEquals(null, topUps.get(0)[1]); // the empty list, not a missing result
        assertTrue(server.transactions.isEmpty());
    }
}
