/*
 * Static helpers shared across the app, many of which reach the application Context through
 * StaticHolder.getContext(). They cover pixel and dp conversion, null-tolerant text reads,
 * fade-based view swaps, package and network checks, hashing to hex, a persistent device record
 * and a background form POST. httpPost runs its request on a Util.AsyncTask subclass in
 * doInBackground, then hands the body and a status code to the caller's callback in onPostExecute.
 * generateDeviceID and deleteDeviceId share one private file, so deleting it makes the next
 * generateDeviceID call create and store a new record.
 */
package com.beltania.common.util;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.EditText;

import com.beltania.common.app.StaticHolder;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Util {
    /**
     * Divides by the screen density factor, so at density 2.0 an input of 100 px gives 50.0 dp;
     * the float result is not rounded.
     */
    public static float pxToDp(int px) {
        return px / StaticHolder.getContext().getResources().getDisplayMetrics().density;
    }

    /**
     * Scales by the same display metrics in the opposite direction to pxToDp: at density 2.0, 50
     * dp gives 100.0 px.
     */
    public static float dpToPx(int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, StaticHolder.getContext().getResources().getDisplayMetrics());
    }

    public static String getStringFromEditText(EditText editText) {
        return getStringFromEditText(editText, "");
    }

    /**
     * Falls back to defaultText only when the field or its text is null; an empty field still
     * returns an empty string, not the default.
     */
    public static String getStringFromEditText(EditText editText, String defaultText) {
        if (editText != null && editText.getText() != null) {
            return editText.getText().toString();
        }
        return defaultText;
    }

    /**
     * Fades toBeGone out and toBeShowed in over the platform's short animation time; either view
     * may be null, and then only the other one is handled.
     */
    public static void switchView(final View toBeShowed, final View toBeGone) {
        // if the version of running OS is less then 3.2 i.e. 13 then no animation for you.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {

            int shortAnimTime = StaticHolder.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);

            if (toBeGone != null) {

                // Made visible first so the fade to alpha 0 can be seen even if the view was
                // hidden before.
                toBeGone.setVisibility(View.VISIBLE);
                ViewPropertyAnimator animator = toBeGone.animate();
                if (animator != null) {
                    animator
                            .setDuration(shortAnimTime)
                            .alpha(0)
                            .setListener(new AnimatorListenerAdapter<View>(toBeGone) {

                                // The listener holds the view weakly, so a view that has already
                                // been released when the animation ends is skipped instead of
                                // being kept alive.
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    View obj = mRef.get();
                                    if (obj != null) {
                                        obj.setVisibility(View.GONE);
                                    }
                                }
                            });
                } else {
                    toBeGone.setVisibility(View.GONE);
                }
            }

            if (toBeShowed != null) {

                // Shown before the fade so the animation to alpha 1 plays on screen;
                // onAnimationEnd sets VISIBLE again once the fade completes.
                toBeShowed.setVisibility(View.VISIBLE);

                ViewPropertyAnimator animator = toBeShowed.animate();
                if (animator != null) {
                    animator
                            .setDuration(shortAnimTime)
                            .alpha(1f)
                            .setListener(new AnimatorListenerAdapter<View>(toBeShowed) {

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    View obj = mRef.get();
                                    if (obj != null) {
                                        obj.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                } else {
                    toBeShowed.setVisibility(View.GONE);
                }
            }
        } else {
            // The swap happens at once, hiding first and then showing.
            if (toBeGone != null) {
                toBeGone.setVisibility(View.GONE);
            }
            if (toBeShowed != null) {
                toBeShowed.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns the Base64 text of a SHA digest of the named package's first signing certificate, or
     * an empty string when the package is not found, no PackageManager is available or the
     * signatures are null.
     */
    public static String getPackageSHAString(String packageName) {
        try {
            PackageManager pm = StaticHolder.getContext().getPackageManager();

            if (pm != null) {
                PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);

                if (info != null && info.signatures != null) {

                    Signature sign = info.signatures[0];

                    // "SHA" is the standard Java name for SHA-1, so the digest is 20 bytes and
                    // encodes to 28 Base64 characters.
                    MessageDigest md = MessageDigest.getInstance("SHA");
                    md.update(sign.toByteArray());
                    // Base64.DEFAULT wraps lines and ends the text with a newline, so callers
                    // comparing this value must allow for that trailing character.
                    return Base64.encodeToString(md.digest(), Base64.DEFAULT);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * True when any of three fixed store package names is installed; the anonymous subclass's
     * initializer block fills the list before it is passed in.
     */
    public static boolean isPlayStoreExists() {
        return Util.isPackageExists(new ArrayList<String>() {
            {
                add("com.google.market");
                add("com.google.vending");
                add("com.android.vending");
            }
        });
    }

    /**
     * With GET_UNINSTALLED_PACKAGES, the scan also covers packages uninstalled with their data
     * kept. It returns true at the first package whose name is in the list, and false when no
     * PackageManager is available.
     */
    public static boolean isPackageExists(ArrayList<String> packageNames) {
        PackageManager pm = StaticHolder.getContext().getPackageManager();

        if (pm != null) {
            List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);

            for (PackageInfo info : packages) {
                if (packageNames.contains(info.packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Wraps a single name in a one-element list so the lookup reuses the list version.
     */
    public static boolean isPackageExists(String packageNames) {
        ArrayList<String> list = new ArrayList<String>();
        list.add(packageNames);
        return isPackageExists(list);
    }

    /**
     * A network that is still connecting counts as connected; with no active network,
     * getActiveNetworkInfo returns null and the result is false.
     */
    public static boolean hasConnection() {
        ConnectivityManager manager = (ConnectivityManager) StaticHolder.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }

    /**
     * Sends the object's params as a URL-encoded form POST off the main thread. It reports back
     * through the response callback on the main thread, with status 1 and the body on success, or
     * status -3004 and no body on any exception.
     */
    public static void httpPost(final HttpPostObject object) {

        // D is the object the task holds; the other three type arguments go to
        // android.os.AsyncTask as its params, progress and result types.
        Util.AsyncTask<HttpPostObject, String, String, HashMap<String, Object>> task = new Util.AsyncTask<HttpPostObject, String, String, HashMap<String, Object>>(object) {

            @Override
            protected HashMap<String, Object> doInBackground(String... aurl) {
                // ref is a plain field set in the constructor, so it is null only if object was
                // null; the map is then returned empty and onPostExecute logs a warning instead of
                // calling back.
                HttpPostObject obj = ref;
                HashMap<String, Object> map = new HashMap<String, Object>();
                if (obj != null) {
                    CloseableHttpClient httpclient = HttpClientBuilder.create().build();
                    HttpPost httppost = new HttpPost(obj.getURL());
                    HttpParams httpParameters = new BasicHttpParams();
                    // The connection timeout is in milliseconds, so 300000 ms is five minutes.
                    int timeoutConnection = 300000;
                    HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
                    httppost.setParams(httpParameters);

                    try {
                        // Add your data
                        Util.getPostDataString(obj);
                        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                        if (obj.getParams() != null) {
                            for (Map.Entry<String, String> e : obj.getParams().entrySet()) {
                                Console.e("doInBackground:" + e.getKey() + " : [" + e.getValue() + "]");
                                // Entries with a null value are left out, so a key mapped to null
                                // is not sent at all.
                                if (e.getValue() != null) {
                                    nameValuePairs.add(new BasicNameValuePair(e.getKey(), e.getValue()));
                                }
                            }
                        }

                        // UrlEncodedFormEntity joins the pairs as key=value with & between them,
                        // e.g. {a: "x y"} becomes a=x+y in the body.
                        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs);
                        entity.setContentEncoding(HTTP.UTF_8);
                        entity.setContentType(URLEncodedUtils.CONTENT_TYPE);
                        httppost.setEntity(entity);

                        // Execute HTTP Post Request
                        HttpResponse response = httpclient.execute(httppost);

                        // Reads the whole response body as a UTF-8 string whatever the HTTP status
                        // code, so a server error page is still reported with status 1.
                        String body = EntityUtils.toString(response.getEntity(), "UTF-8");

                        map.put("data", body);
                        map.put("status", 1);
                    } catch (Exception e) {
                        Console.e("Connection error while connecting to server");
                        e.printStackTrace();
                        // -3004 marks any failure in building, sending or reading the request;
                        // "data" stays absent, so the callback receives null for the body.
                        map.put("status", -3004);
                    } finally {
                        try {
                            // Closing in finally releases the client's connections on both the
                            // success and error paths.
                            httpclient.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return map;
            }

            // Runs on the main thread after doInBackground; result is never null because
            // doInBackground returns a map on every path.
            @Override
            protected void onPostExecute(HashMap<String, Object> result) {
                HttpPostObject obj = ref;
                if (obj == null) {
                    Console.w("onPostExecute:cannot get HttpPostObject");
                } else if (obj.getResposeCallback() == null) {
                    Console.w("onPostExecute:cannot call HttpPostObject.resposeCallback");
                } else {
                    Console.e("onPostExecute:body = " + result.get("data"));
                    obj.getResposeCallback().onHttpResponse(obj, (String) result.get("data"), (Integer) result.get("status"));
                }
            }
        };
        task.execute();
    }


    /**
     * URL-encodes the same params as UTF-8 key=value pairs joined with & in the map's iteration
     * order, e.g. {a: "1", b: "x y"} gives a=1&b=x+y. Any exception, such as encoding a null
     * value, makes it return an empty string.
     */
    private static String getPostDataString(HttpPostObject object) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        try {
            boolean first = true;
            if (object.getParams() != null) {
                for (Map.Entry<String, String> entry : object.getParams().entrySet()) {
                    // The first pair gets no leading separator; every later pair is preceded by &.
                    if (first) {
                        first = false;
                    } else {
                        result.append("&");
                    }
                    Console.d("doInBackground:" + entry.getKey() + " : [" + entry.getValue() + "]");
                    result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                    result.append("=");
                    result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                }
            }
        } catch (Exception e) {
            Console.e("Http response err " + e.getLocalizedMessage());
            return "";
        }

        return result.toString();
    }

    /**
     * Hashes the UTF-8 bytes of str with SHA-1 and returns 40 lowercase hex characters, or null if
     * the algorithm or charset is unavailable.
     */
    public static String sha1(String str) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("SHA-1");
            byte[] bytes = str.getBytes("UTF8");
            digest.update(bytes, 0, bytes.length);
            return toHexString(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the MD5 digest as 32 lowercase hex characters, or an empty string if MD5 is
     * unavailable; the input bytes come from the platform default charset.
     */
    public static String md5(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(str.getBytes());

            byte byteData[] = md.digest();

            //convert the byte to hex format
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < byteData.length; i++) {
                // Masking with 0xff maps a negative byte into 0 to 255, e.g. byte -1 gives "ff"
                // rather than "ffffffff".
                String hexByte = Integer.toHexString(0xff & byteData[i]);

                // add 0 for correctness
                while (hexByte.length() < 2) {
                    // Left-pads single digits, so byte 10 turns from "a" into "0a", which keeps
                    // every byte at two characters.
                    hexByte = '0' + hexByte;
                }
                sb.append(hexByte);
            }

            return sb.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * When the private file ig.sdk.device can be read, returns its first line. Otherwise it builds
     * a JSON record around a new identifier, writes it to that file and returns it, so later calls
     * return the same text.
     */
    public static String generateDeviceID() {
        String ret = "";
        try {
            FileInputStream inputStream = StaticHolder.getContext().openFileInput("ig.sdk.device");
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            // Only the first line is read; the compact JSON written below has no line breaks, so
            // the whole record comes back. An empty file gives null.
            String deviceid = bufferedReader.readLine();
            bufferedReader.close();
            ret = deviceid;
            Console.e("Cache Device info file found deviceid: " + ret);
        } catch (Exception e) {
            // Any read failure, a missing file included, falls through to generating a new record.
            Console.e("Cache Device info file not found");
            Console.e("MYSDK generate new device id");

            // Hashing a random UUID with sha1 gives a 40-character hex deviceid.
            String deviceID = UUID.randomUUID().toString();

            deviceID = Util.sha1(deviceID);

            try {
                Console.e("MYSDK generate new deviceid: " + deviceID);
                JSONObject data = new JSONObject();
                data.put("deviceid", deviceID);
                // idfa comes from the cached KEY_DEVICE_ID value, with an empty string passed as
                // the fallback argument.
                data.put("idfa", CacheVariable.getString(CacheVariable.KEY_DEVICE_ID, ""));
                data.put("model", "");
                data.put("version", "");
                data.put("type", "android");
                // If a JSONException interrupts the record, ret stays empty and an empty file is
                // written.
                ret = data.toString();

            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            try {
                // MODE_PRIVATE overwrites any existing file; a write failure is only logged, so
                // the returned record is then not stored and the next call creates another.
                FileOutputStream fos = StaticHolder.getContext().openFileOutput("ig.sdk.device", Context.MODE_PRIVATE);
                fos.write(ret.getBytes());
                fos.close();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Removes the stored record so the next generateDeviceID call creates a new one; returns true
     * only if the file was deleted.
     */
    public static boolean deleteDeviceId() {
        Console.e("start delete deviceid");
        return StaticHolder.getContext().deleteFile("ig.sdk.device");
    }

    /**
     * Formats each byte as two lowercase hex digits; Formatter treats a negative Byte as unsigned,
     * so -1 gives "ff" and {1, -1} gives "01ff".
     */
    public static String toHexString(byte[] buf) {
        StringBuilder result = new StringBuilder(2 * buf.length);
        Formatter formatter = new Formatter(result);
        for (byte b : buf) {
            formatter.format("%02x", b);
        }
        formatter.close();
        return result.toString();
    }

    public static void permissionRequest(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        }
    }

    /**
     * Listener base that keeps its target in a WeakReference; subclasses read mRef.get() and must
     * handle null once the target has been collected.
     */
    public static abstract class AnimatorListenerAdapter<T> extends android.animation.AnimatorListenerAdapter {
        protected WeakReference<T> mRef = null;

        public AnimatorListenerAdapter(T ref) {
            mRef = new WeakReference<T>(ref);
        }
    }

    /**
     * Android AsyncTask that also carries one strongly held object of type D, for use in
     * doInBackground and onPostExecute.
     */
    public static abstract class AsyncTask<D, A, B, C> extends android.os.AsyncTask<A, B, C> {
        protected D ref = null;

        public AsyncTask(D ref) {
            this.ref = ref;
        }
    }
}
