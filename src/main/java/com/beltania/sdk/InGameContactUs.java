/*
 * Shows the in-game contact screen by reusing the login layout: the login controls are hidden and
 * the contact form and cancel button are shown. Cancel returns true under "result" and finishes.
 * The fan page button always opens the fan page. The messenger and email buttons get click
 * handlers only when a non-empty GM ID or contact email is cached.
 */
package com.beltania.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.beltania.common.util.CacheVariable;
import com.beltania.common.util.Console;

public class InGameContactUs extends Activity {
    /**
     * Copies of the cached values taken in onCreate; the click handlers use these copies, so later
     * cache changes do not reach an open screen.
     */
    private String ig_sdk_facebook_gmId_inGame = null;
    private String ig_sdk_contactus_email_inGame = null;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ig_login_layout);

        // Hides the login controls of the shared layout, leaving only the contact form and the
        // cancel area.
        findViewById(R.id.ig_sdk_options_menu).setVisibility(View.GONE);
        findViewById(R.id.ig_sdk_button_playnow).setVisibility(View.GONE);
        findViewById(R.id.ig_sdk_button_facebook).setVisibility(View.GONE);
        findViewById(R.id.ig_sdk_button_cancel_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.ig_sdk_form_contact_us_ingame).setVisibility(View.VISIBLE);

        findViewById(R.id.ig_sdk_button_cancel_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.putExtra("result", true);
                setResult(Activity.RESULT_OK, i);
                finish();
            }
        });

        findViewById(R.id.ig_sdk_button_fanPage_ingame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDK.toFanPage(InGameContactUs.this);
            }
        });
        // With no cached GM ID the messenger button gets no listener, so tapping it does nothing.
        if(CacheVariable.getFacebookGmId() != null && !"".equals(CacheVariable.getFacebookGmId())){
            ig_sdk_facebook_gmId_inGame = CacheVariable.getFacebookGmId();
            Console.d("Your facebook GM Id is " + CacheVariable.getFacebookGmId());
            findViewById(R.id.ig_sdk_button_messenger_ingame).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SDK.messenger(InGameContactUs.this, ig_sdk_facebook_gmId_inGame);
                }
            });
        }
        // The email button follows the same rule: without a cached address it has no handler.
        if(CacheVariable.getContactusEmail() != null && !"".equals(CacheVariable.getContactusEmail())) {
            ig_sdk_contactus_email_inGame = CacheVariable.getContactusEmail();
            Console.d("Your Contact us Email id is " + CacheVariable.getContactusEmail());
            findViewById(R.id.ig_sdk_button_contact_email_ingame).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SDK.sendEmail(InGameContactUs.this, ig_sdk_contactus_email_inGame);
                }
            });
        }

    }
}
