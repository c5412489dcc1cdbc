// Stand-in for the Facebook SDK's AppEventsLogger: keeps the events it is given in a list a test can read.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Map;

public class AppEventsLogger {
    public static final List<Map.Entry<String, Bundle>> events = new ArrayList<>();

    /**
     * Does nothing here.
     */
    public static void activateApp(Application application, String applicationId) {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    /**
     * Here valueToSum is dropped, though the SDK logs it with the event.
     */
    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        events.add(new AbstractMap.SimpleEntry<>(eventName, parameters));
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        Bundle parameters = new Bundle();
        parameters.putString("amount", purchaseAmount.toString());
        parameters.putString("currency", currency.getCurrencyCode());
        events.add(new AbstractMap.SimpleEntry<>("purchase", parameters));
    }
}
