/*
 * Android implementation of the platform delegate; most methods forward directly to static methods
 * on AndroidLauncher. Login and top-up requests store the caller's callback in a field. The later
 * sdkLoginResult or sdkTopUpResult call then reports the outcome to it, and each new request
 * replaces the stored callback. createFont renders text into PNG bytes with an Android Canvas.
 * When a target width or height is given, it uses a wrapped, height-limited StaticLayout;
 * otherwise it draws each line with drawText into a bitmap sized from the measured text bounds.
 * When a stroke is requested, a second stroke-coloured paint is drawn beneath the fill.
 */
package com.valsanex.klpoker.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.badlogic.gdx.utils.Align;
import com.valsanex.klpoker.KLPoker;
import com.valsanex.klpoker.KLPokerPlatformDelegate;
import com.valsanex.klpoker.asset.loaders.CustomTextTextureLoader;
import com.beltania.game.cas.model.request.RequestAdsReward;
import com.beltania.game.common.model.Session;
import com.beltania.sdk.callback.IGAdsCallback;
import com.beltania.sdk.widget.IGAdsActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

public class KLPokerAndroidDelegate implements KLPokerPlatformDelegate {
    private final Session.Platform platform = Session.Platform.Mobile;
    /**
     * Set by sdkLogin and read by sdkLoginResult; a newer login request overwrites it.
     */
    private KLPokerPlatformDelegate.SdkLoginCallback sdkLoginCallback;
    /**
     * Shared by sdkTopUpCodeRequest and sdkTopUpPurchase, so a result goes to whichever top-up
     * request registered last.
     */
    private KLPokerPlatformDelegate.SdkTopUpCallback sdkTopUpCallback;
    private String fbAccessToken = null;

    /**
     * Creating the delegate starts the Google Play connection through the launcher.
     */
    public KLPokerAndroidDelegate() {
        AndroidLauncher.connectGooglePlay();
    }

    public void sdkLogin(KLPokerPlatformDelegate.SdkLoginCallback callback) {
        sdkLoginCallback = callback;
        AndroidLauncher.sdkLogin();
    }

    @Override
    public void sdkDeleteAccount(final ISdkDeleteAccountCallback callback) {
        AndroidLauncher.sdkDeleteAccount(callback);
    }

    public void sdkTopUpCodeRequest(KLPokerPlatformDelegate.SdkTopUpCallback callback) {
        sdkTopUpCallback = callback;
        AndroidLauncher.sdkTopUpCodeRequest();
    }

    @Override
    public void sdkRewardAdsCallBack(SdkRewardAdsCallBack callBack) {
        // The ads listener sends the reward-video status to the server as a RequestAdsReward
        // tagged with the current player's id. The status is dropped when no player is loaded.
        new IGAdsActivity().setListener(new IGAdsCallback() {
            @Override
            public void getRewardVideosStatus(String status) {
                if (KLPoker.getInstance().getPlayer() != null) {
                    KLPoker.getInstance().getMessagingChannel().submit(new RequestAdsReward(KLPoker.getInstance().getPlayer().get_id(), status));
                }
            }
        });
    }

    @Override
    public void sdkRateNow(long amount) {
        AndroidLauncher.sdkRateNowCall();
    }

    public void sdkTopUpPurchase(KLPokerPlatformDelegate.SdkTopUpCallback callback, String item_code) {
        sdkTopUpCallback = callback;
        AndroidLauncher.sdkTopUpPurchaseRequest(item_code);
    }

    public void sdkLobbyWebviewCall(String webAddresses) {
        AndroidLauncher.sdkLobbyWebviewCall(webAddresses);
    }

    @Override
    public void sdkCallToAppStore() {
    }

    @Override
    public void sdkWebviewCall(String weblink) {
        AndroidLauncher.sdkWebviewCall(weblink);
    }

    @Override
    public void sdkClearNotification() {
        AndroidLauncher.sdkClearNotification();

    }

    @Override
    public void sdkClearNotification(String name) {
        AndroidLauncher.sdkClearNotification(name);
    }

    @Override
    public void share() {
        AndroidLauncher.share();
    }


    @Override
    public boolean sdkIsFBApproved() {
        return AndroidLauncher.sdkIsFBApproved();

    }

    @Override
    public String getVersionName() {
        return AndroidLauncher.getVersionName();
    }

    @Override
    public void sdkCallToHelpPage() {
        AndroidLauncher.sdkHelpPage();
    }

    @Override
    public void sdkFirebaseCall(Map<String, Object> params, String sdkFireBaseEvent) {
        AndroidLauncher.sdkFirebaseCall(params, sdkFireBaseEvent);
    }

    @Override
    public void sdkAppsFlyerCall(String sdkFireBaseEvent, Map<String, Object> params) {
        AndroidLauncher.sdkAppsFlyerCall(sdkFireBaseEvent,params);
    }

    @Override
    public void sdkSchedulePushNotification(final long scheduleTimeMilli, final String title, final String message, final String ticker, final boolean timeInMilli) {
        AndroidLauncher.sdkSchedulePushNotification(scheduleTimeMilli, title, message,ticker, timeInMilli);
    }

    @Override
    public void sdkScreenShot() {
        AndroidLauncher.sdkScreenShot();
    }

    @Override
    public void sdkSetLanguage(final String language) {
        AndroidLauncher.sdkSetLanguage(language);
    }

    @Override
    public void sdkGameInvite() {
        AndroidLauncher.sdkGameInvite();
    }

    @Override
    public void sdkInitAds() {
        AndroidLauncher.sdkInitAds();
    }

    @Override
    public boolean sdkShowIntertitial() {
        AndroidLauncher.sdkShowInterstitial();
        return false;
    }

    public boolean sdkIsRewardAdsReady() {
        return AndroidLauncher.sdkIsRewardAdsReady();
    }


    public boolean sdkIsInterstitialAdsReady() {
        return AndroidLauncher.sdkIsInterstitialAdsReady();
    }

    public void sdkShowRewardAds() {
        AndroidLauncher.sdkShowRewardAds();
    }

    public void sdkTopUpRetryRequest() {
        AndroidLauncher.sdkTopUpRetry();
    }

    public void sdkShowMoreGames() {
        AndroidLauncher.sdkShowMoreGames();
    }


    /**
     * Receives the login outcome from the launcher side. It does nothing when no login callback
     * has been registered, and it always reports the Mobile platform.
     */
    public void sdkLoginResult(int status, String sessionid) {
        if (sdkLoginCallback != null) {
            sdkLoginCallback.loginReturn(status, sessionid, Session.Platform.Mobile);
        }
    }

    public String getFBAccessToken() {
        return fbAccessToken;
    }

    /**
     * Requires an earlier top-up request to have registered a callback, since the field is
     * dereferenced directly.
     */
    public void sdkTopUpResult(int status, String transToken) {
        sdkTopUpCallback.topUpReturn(status, transToken);
    }

    @Override
    public boolean canGenerateCustomText() {
        return true;
    }

    /**
     * The text is trimmed first. A positive target height or width selects the wrapping
     * StaticLayout renderer. Otherwise the drawText renderer is used, with the alignment applied
     * through Paint.setTextAlign.
     */
    @Override
    public byte[] createFont(CustomTextTextureLoader.CustomTextParameter ctp) {
        String text = ctp.text;
        int size = ctp.size;
        int color = ctp.color;
        boolean isBold = ctp.bold;
        int strokeWidth = ctp.strokeWidth;
        float targetHeight = ctp.height;
        float targetWidth = ctp.width;
        boolean addEllipsis = ctp.ellipses;
        int alignment = ctp.align;
        int strokeColor = ctp.strokeColor;


        text = text.trim();
        if (targetHeight > 0 || targetWidth > 0) {
            TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);

            paint.setColor(color); // Text Color
            paint.setTextSize(size); // Text Size
            if (strokeWidth > 0) {
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                paint.setStrokeWidth(strokeWidth);
            } else {
                paint.setStyle(Paint.Style.FILL);
            }
            paint.setFakeBoldText(isBold);
            paint.setAntiAlias(true);
            paint.setStrokeCap(Paint.Cap.ROUND);

            return MLLogic(paint, strokeColor, text, Math.max(1, targetHeight), Math.max(1, targetWidth), addEllipsis, alignment);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);

        paint.setColor(color); // Text Color
        paint.setTextSize(size); // Text Size
        if (strokeWidth > 0) {
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setStrokeWidth(strokeWidth);
        } else {
            paint.setStyle(Paint.Style.FILL);
        }
        paint.setFakeBoldText(isBold);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);

        // The libGDX Align values are compared exactly. Only plain right and plain center match,
        // so combined flags and every other value fall through to LEFT.
        switch (alignment){
            case Align.right:
                paint.setTextAlign(Paint.Align.RIGHT);
                break;
            case Align.center:
                paint.setTextAlign(Paint.Align.CENTER);
                break;
            case Align.left:
            default:
                paint.setTextAlign(Paint.Align.LEFT);
                break;
        }

        return CFLogic(paint, strokeColor, text);
    }

    /**
     * Wraps the text at targetWidth and keeps only the lines that fit within targetHeight for the
     * ellipsis check. It then renders to a PNG that is wrapWidth wide and as tall as the final
     * layout.
     */
    private byte[] MLLogic(TextPaint paint, int strokeColor, String text, float targetHeight, float targetWidth, boolean addEllipsis, int alignment) {

        paint.setSubpixelText(true);
        paint.setFilterBitmap(true);
        paint.setLinearText(true);

        Layout.Alignment align = Layout.Alignment.ALIGN_NORMAL;
        switch (alignment) {
            case Align.right:
                align = Layout.Alignment.ALIGN_OPPOSITE;
                break;
            case Align.center:
                align = Layout.Alignment.ALIGN_CENTER;
                break;
            case Align.left:
            default:
                align = Layout.Alignment.ALIGN_NORMAL;
                break;
        }

        TextPaint strokePaint = null;

        // The outline moves to a separate paint in the stroke colour, and the main paint becomes a
        // plain fill. The stroke layout is drawn first, so the fill sits on top of the outline.
        if (paint.getStyle() == Paint.Style.FILL_AND_STROKE) {
            strokePaint = new TextPaint();
            strokePaint.setTextAlign(paint.getTextAlign());
            strokePaint.setTextSize(paint.getTextSize());
            strokePaint.setStrokeJoin(paint.getStrokeJoin());
            strokePaint.setStrokeCap(paint.getStrokeCap());
            strokePaint.setStrokeWidth(paint.getStrokeWidth());
            strokePaint.setAntiAlias(paint.isAntiAlias());
            strokePaint.setFakeBoldText(paint.isFakeBoldText());
            strokePaint.setSubpixelText(true);
            strokePaint.setFilterBitmap(true);
            strokePaint.setLinearText(true);
            strokePaint.setColor(strokeColor);
            strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);   //Always use Stroke Color
            paint.setStyle(Paint.Style.FILL);
        }

        int wrapWidth = (int) targetWidth;
        StaticLayout measureLayout = new StaticLayout(
                text, paint, wrapWidth, align, 1f, 0f, false);

        int line = measureLayout.getLineForVertical((int) targetHeight);
        int bottom = measureLayout.getLineBottom(line);
        if (bottom > targetHeight && line > 0)
            line--; //decremented only when bottom is exceeded
        int end = measureLayout.getLineEnd(line);


        // An ellipsis is added only when the visible lines end before the text does.
        if (addEllipsis && text.substring(0, end).length() < text.length()) {
            int start = measureLayout.getLineStart(line);
            float textWidth = measureLayout.getLineWidth(line);
            float ellipsisWidth = paint.measureText("...");
            // shorten the last visible line until it fits together with the ellipsis
            while (targetWidth < textWidth + ellipsisWidth) {
                end--;
                textWidth = paint.measureText(text.substring(start, end));
                // Stops once the last line is emptied, so end never drops below start; then only
                // "..." follows the earlier lines.
                if (start == end) {
                    break;
                }
            }
            text = text.substring(0, end) + "...";
        }


        // The final layout is built from the possibly shortened text. Without an ellipsis, the
        // full text is laid out, so the bitmap height follows the layout rather than targetHeight.
        StaticLayout layout = new StaticLayout(
                text, paint, wrapWidth, align, 1f, 0f, false);
        StaticLayout strokeLayout = null;
        if (strokePaint != null) {
            strokeLayout = new StaticLayout(
                    text, strokePaint, wrapWidth, align, 1f, 0f, false);
        }

        // The bitmap is compressed to PNG and recycled immediately afterwards, so only the encoded
        // bytes outlive this method.
        Bitmap overlayImage = Bitmap.createBitmap(wrapWidth,
                layout.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas overlayCanvas = new Canvas(overlayImage);
        overlayCanvas.save();
        overlayCanvas.translate(0, 0);
        if (strokeLayout != null)
            strokeLayout.draw(overlayCanvas);
        layout.draw(overlayCanvas);
        overlayCanvas.restore();

        ByteArrayOutputStream data = new ByteArrayOutputStream();
        overlayImage.compress(Bitmap.CompressFormat.PNG, 100, data);
        byte[] buffer = data.toByteArray();
        overlayImage.recycle();

        return buffer;
    }

    /**
     * Sizes a bitmap from text bounds and draws each newline-separated line with drawText, under
     * an optional stroke copy. It returns the PNG bytes.
     */
    public byte[] CFLogic(Paint paint, int strokeColor, String text) {

        paint.setSubpixelText(true);
        paint.setFilterBitmap(true);
        paint.setLinearText(true);
        //get stroke
        Paint strokePaint = null;

        if (paint.getStyle() == Paint.Style.FILL_AND_STROKE) {
            strokePaint = new Paint();
            strokePaint.setTextAlign(paint.getTextAlign());
            strokePaint.setTextSize(paint.getTextSize());
            strokePaint.setStrokeJoin(paint.getStrokeJoin());
            strokePaint.setStrokeCap(paint.getStrokeCap());
            strokePaint.setStrokeWidth(paint.getStrokeWidth());
            strokePaint.setAntiAlias(paint.isAntiAlias());
            strokePaint.setColor(strokeColor);
            strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
            strokePaint.setFakeBoldText(paint.isFakeBoldText());
            paint.setStyle(Paint.Style.FILL);
        }

        Rect bound = new Rect();
        paint.getTextBounds(text, 0, text.length(), bound);

        float measuredWidth = 0;
        String[] multiLine = text.split("\n");

        // Height is the bounds' bottom plus their height plus 5 pixels of padding. For example,
        // bounds from top -20 to bottom 5 give 5 + 25 + 5 = 35 per line.
        float measuredHeight = bound.bottom + bound.height() + 5;
        // Single-line text uses the full text's bounds. Multi-line text takes the widest line,
        // each with the same 5-pixel padding.
        if (multiLine.length == 1) {
            measuredWidth = bound.left + bound.width() + 5;
        } else {
            for (String aMultiLine : multiLine) {
                paint.getTextBounds(aMultiLine, 0, aMultiLine.length(), bound);
                measuredWidth = Math.max(bound.left + bound.width() + 5, measuredWidth);
            }
        }

        // Keeps both sizes at least 1, because Bitmap.createBitmap rejects a width or height of
        // zero or less.
        measuredWidth = Math.max(measuredWidth, 1);
        measuredHeight = Math.max(measuredHeight, 1);

        Bitmap bmp = Bitmap.createBitmap((int) measuredWidth,
                (int) measuredHeight * multiLine.length, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bmp);

        // For multi-line text, bound holds the last line's bounds here, so the first baseline
        // comes from that line.
        int startY = bound.height();
        int startX = 0;
        // Paint aligns text relative to the x passed to drawText, so center and right alignment
        // move that anchor to the bitmap's middle or right edge.
        if (paint.getTextAlign().toString().equals("CENTER")) {
            startX += (int) (measuredWidth / 2);
        } else if (paint.getTextAlign() == Paint.Align.RIGHT) {
            startX += (int) measuredWidth;
        }
        String[] finalMult = text.split("\n");
        for (String aFinalMult : finalMult) {
            if (strokePaint != null)
                canvas.drawText(aFinalMult, startX, startY, strokePaint);
            canvas.drawText(aFinalMult, startX, startY, paint);
            // Each following baseline moves down by the font's ascent-to-descent height, not by
            // the padded per-line bitmap height.
            startY = (int) (startY + (paint.descent() - paint.ascent()));
        }

        ByteArrayOutputStream data = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, data);

        byte[] buffer = data.toByteArray();
        bmp.recycle();
        return buffer;
    }

    @Override
    public Process getLogProcess() {
        // Logcat filter: tag valsanex.L13 from debug, System.out from info, all other tags only
        // at warning and above, linker silenced. -v time adds timestamps.
        String command = "logcat -v time valsanex.L13:D System.out:I *:W linker:S";
        Process process = null;
        // Returns null when exec throws an IOException, so callers must handle a missing process.
        try {
            process = Runtime.getRuntime().exec(command);
        } catch (IOException e) {
        }
        return process;
    }
}
