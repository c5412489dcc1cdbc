/*
 * Shared login flow for every platform. connect and bind set mBind and call the subclass's
 * _connect, which gathers credentials and calls validate. validate posts them, together with game,
 * device and push ids, to the login or register URL. The reply comes back to onHttpResponse, which
 * caches the session and reports to IGAuthManagerCallback.onConnected. Each reply path ends in one
 * onConnected call, with 1 for success and an error code otherwise.
 */
package com.beltania.sdk.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.beltania.common.util.CacheVariable;
import com.beltania.common.util.Console;
import com.beltania.common.util.HttpPostObject;
import com.beltania.common.util.Util;
import com.beltania.sdk.SDK;
import com.beltania.sdk.callback.IGAuthManagerCallback;
import com.beltania.sdk.util.Properties;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract base class for authentication platforms.
 * Subclass should implement {@link #_connect(String...)} method.
 */
public abstract class IGAuthPlatform implements HttpPostObject.HttpResponseCallback, Serializable {

	/**
	 * Context and callback are transient, so a deserialized instance has both set to null;
	 * setCallback restores the callback, and nothing here restores the context.
	 */
	protected transient Activity mContext = null;
	protected transient IGAuthManagerCallback mCallback = null;
	protected String mGAMEID = null;
	protected SDK.LOGIN_PLATFORM mPlatform = null;
	protected boolean mBind = false;
	protected boolean mRegister = false;
	protected String mAccountName = null;

	public IGAuthPlatform(Activity activiy, IGAuthManagerCallback callback, SDK.LOGIN_PLATFORM platform) {
		mContext = activiy;
		mCallback = callback;
		mGAMEID = Properties.getGameID();
		mPlatform = platform;
		Console.d("Platform Created " + mBind);
	}

	public void setCallback(IGAuthManagerCallback callback) {
		mCallback = callback;
	}

	public SDK.LOGIN_PLATFORM getPlatform() {
		return mPlatform;
	}

	public List<String> getAccountList() {
		return new ArrayList<String>();
	}

	/**
	 * Base connect method; delegates to {@link #_connect(String...)}.
	 * Subclasses should decide what info they need for connect.
	 */
	public void connect(String... info) {
		// Clearing mBind matters because the same instance may have been used for bind earlier;
		// the flag is sent to the server and decides whether setHasTie is cached.
		mBind = false;
		_connect(info);
	}

	protected abstract void _connect(String... info);

	public void bind(String... info) {
		// mBind is set before _connect so that validate, whenever the subclass reaches it, sends
		// bind=true, and a successful reply then caches setHasTie.
		mBind = true;
		_connect(info);
		Console.d("bind " + mBind);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// nop
	}

	@Override
	public void onHttpResponse(HttpPostObject hpo, String response, int errorCode) {
		if (response != null) {
			try {
				Console.d("IGAuthPlatform: decoding server response");
				JSONObject json = new JSONObject(response);
				// Success needs err_code to be exactly 1 and a data object holding sessionid; a
				// missing data object throws JSONException and is handled as a malformed reply
				// (-3005).
				if (json.has("err_code") && json.getInt("err_code") == 1) {
					JSONObject data = json.getJSONObject("data");
					if (data != null && data.has("sessionid")) {

						if (mBind) {
							CacheVariable.setHasTie();
						}
						
						CacheVariable.setCacheToken(data.getString("sessionid"));
						if(data.has("clientid")) {
							CacheVariable.setString(CacheVariable.KEY_MQTT_CLIENTID, data.getString("clientid"));
						}
						// The account name is stored as the last used account for any platform,
						// and also as the last email only when the post was sent with platform
						// "email".
						if (mAccountName != null) {
							CacheVariable.setLastUseUIDAccount(mAccountName);
							if("email".equals(hpo.getParam("platform"))) {
								CacheVariable.setLastUseEmail(mAccountName);
							}
						}

						// info and platform are read back from the request that produced this
						// reply, so the cache matches what was actually sent.
						CacheVariable.setLastUseUIDInfo(hpo.getParam("info"));
						CacheVariable.setLastUseUIDType(hpo.getParam("platform"));

						SDK.analytic_event(mContext, "LOGIN", "CLICK", "LOGIN_SUCCESS", 1L);

						// 回復登入成功
						mCallback.onConnected(this, data.getString("sessionid"), 1, data.optBoolean("newuser"), data.optString("clientid", null));

						// The deep-link events and registerTrack fire only for a new user who
						// arrived with a non-empty KEY_SOURCE.
						if (data.optBoolean("newuser")) {
							if (!"".equals(CacheVariable.getString("KEY_SOURCE", ""))) {
								SDK.analytic_event(mContext, "FB_DeepLink", "FB_" + CacheVariable.getString("KEY_SOURCE", ""), CacheVariable.getString("KEY_SOURCE", ""), 1L);
								SDK.fb_event("FB_DeepLink_" + CacheVariable.getString("KEY_SOURCE", ""), 1.0, null);

								registerTrack(data.getString("sessionid")); // 註冊呼叫track，做後端系統化登錄
							}
						}

						Long ts_login = System.currentTimeMillis();
						Integer err = json.getInt("err_code");
						try {
							Bundle bundle = new Bundle();
							bundle.putString("Login_status", err.toString());
							bundle.putString("Login_time", ts_login.toString());
						} catch (Exception e){};

					} else {
						handleErrorDecodingResponse();
					}
				} else if (json.has("err_code")) {
					// 驗證錯誤
					// 登入失敗，權限重置
					CacheVariable.setString(CacheVariable.KEY_FB_WRITE_PERMISSION_TOKEN, "");
					CacheVariable.setLong(CacheVariable.KEY_FB_WRITE_PERMISSION_TOKEN_EXP, 0L);

					Long ts_login = System.currentTimeMillis();
					Bundle bundle = new Bundle();
					bundle.putString("Login_status", json.getString("err_code"));
					bundle.putString("Login_time", ts_login.toString());

					// A server error code such as 2 is logged to analytics as LOGIN_FAILED_ERROR_2
					// and passed unchanged to onConnected.
					SDK.analytic_event(mContext, "LOGIN", "CLICK", "LOGIN_FAILED_ERROR_" + json.getInt("err_code"), 1L);

					mCallback.onConnected(this, null, json.getInt("err_code"), null, null);
				} else {
					// 沒有errcode 處理
					// 登入錯誤
					handleErrorDecodingResponse();
				}
			} catch (JSONException e) {
				// json 解析錯誤
				handleErrorDecodingResponse();
				e.printStackTrace();
			}
		} else {
			// When there is no body at all, the transport's errorCode is passed through instead of
			// a fixed code.
			SDK.analytic_event(mContext, "LOGIN", "CLICK", "LOGIN_FAILED_NO_RESPONSE", 1L);
			// 沒response
			mCallback.onConnected(this, null, errorCode, null, null);
			Console.w("IGAuthPlatform: error connecting server");
		}
	}

	private void handleErrorDecodingResponse() {
		SDK.analytic_event(mContext, "LOGIN", "CLICK", "LOGIN_FAILED_WRONG_JSON_FORMAT", 1L);
		mCallback.onConnected(this, null, -3005, null, null);
		Console.w("IGAuthPlatform: decoding server response error");
	}

	public void validate(String info) {
		// Without a game id, the failure is reported with a null platform and -3001, and nothing
		// is posted.
		if (mGAMEID == null) {
			mCallback.onConnected(null, null, -3001, null, null);
			return;
		}
		String apiurl = Properties.getAPILoginURL();
		// Any earlier register or registerBind call on this instance routes the post to the
		// register URL.
		if (mRegister) {
			apiurl = Properties.getAPIRegisterURL();
		}

		// The device param is the whole value returned by generateDeviceID, not the extracted
		// deviceid field that DevicePlatform sends as info.
		String deviceid = Util.generateDeviceID();
		HttpPostObject hpo = new HttpPostObject(apiurl, this, "");
		hpo.putParam("game", mGAMEID);
		hpo.putParam("platform", mPlatform.toString());
		hpo.putParam("info", info);
		hpo.putParam("device", deviceid);
		hpo.putParam("bind", "" + mBind);
		hpo.putParam("recipientid", CacheVariable.getGCMRecipientID());
		hpo.putParam("fcm_id", CacheVariable.getString(CacheVariable.KEY_FCM_TOKEN, null));

		if (CacheVariable.getString(CacheVariable.KEY_SOURCE, "") != "" || CacheVariable.getString(CacheVariable.KEY_SOURCE, "") != null) {
			hpo.putParam("source", CacheVariable.getString(CacheVariable.KEY_SOURCE, ""));
		}

		Console.e("MYSDK validate deviceid:" + deviceid);

		Util.httpPost(hpo);
	}

	private void registerTrack(String sessionid) {
		HttpPostObject.HttpResponseCallback callback = new HttpPostObject.HttpResponseCallback() {
			@Override
			public void onHttpResponse(HttpPostObject hpo, String response, int errorCode) {
				Console.d("REGISTERCALL " + errorCode + " " + response);
			}
		};

		String reg_url = Properties.getTrackURL();
		Console.d("Track URL: " + reg_url);

		// The track post is skipped when the configured URL is empty; its reply is only logged.
		if (!"".equals(reg_url)) {
			HttpPostObject hpo = new HttpPostObject(Properties.getTrackURL(), callback, "");

			hpo.putParam("sessionid", sessionid);
			hpo.putParam("game", mGAMEID);
			hpo.putParam("source", CacheVariable.getString("KEY_SOURCE", ""));
			hpo.putParam("ip", SDK.getLocalIpAddress());
			hpo.putParam("platform", mPlatform.toString());
			Util.httpPost(hpo);
		} else {
			Console.d("Track URL missing");
		}
	}

}
