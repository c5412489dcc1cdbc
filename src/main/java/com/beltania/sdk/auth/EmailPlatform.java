/*
 * Email sign-in, registration and password recovery. Each entry point sets the inherited mRegister
 * or mBind flags and then goes through _connect or reconnect. Those check the email and password,
 * pack them as Base64 JSON and pass the result to validate, and the server reply then arrives in
 * the inherited onHttpResponse. recover sends its own post and does not read the reply.
 */
package com.beltania.sdk.auth;

import android.app.Activity;
import android.util.Base64;
import android.util.Patterns;

import com.google.gson.Gson;
import com.beltania.common.util.Console;
import com.beltania.common.util.HttpPostObject;
import com.beltania.common.util.Util;
import com.beltania.sdk.SDK;
import com.beltania.sdk.callback.IGAuthManagerCallback;
import com.beltania.sdk.model.IGEmail;
import com.beltania.sdk.util.Properties;

import java.io.UnsupportedEncodingException;

public class EmailPlatform extends IGAuthPlatform {

	public EmailPlatform(Activity context, IGAuthManagerCallback callback) {
		super(context, callback, SDK.LOGIN_PLATFORM.email);

	}

	public void registerBind(String... info) {
		mRegister = true;
		// registerBind sets both flags, so validate posts to the register URL and sends bind=true;
		// neither this class nor its base ever clears mRegister, so later calls on this instance
		// also use the register URL.
		mBind = true;
		_connect(info);
	}

	public void register(String... info) {
		mRegister = true;
		_connect(info);
	}

	public void recover(String email) {
		String url = Properties.getAPIRecoverURL();
		String posted = "";
		// The callback argument is null, so nothing here receives the recovery reply.
		HttpPostObject hpo = new HttpPostObject(url, null, posted);
		hpo.putParam("game", mGAMEID);
		hpo.putParam("email", email);
		Util.httpPost(hpo);
	}

	@Override
	protected void _connect(String... info) {

		if (info == null) {
			mCallback.onConnected(this, null, -3010, null, null);
			return;
		}

		// 如果是email註冊要加密，否則不加密，直接送給server
		if (info.length == 2) {
			if (info[0] == null || !Patterns.EMAIL_ADDRESS.matcher(info[0]).matches()) {
				mCallback.onConnected(this, null, -3012, null, null);
				return;
			}

			// The password is trimmed before the length check: "  abc12  " becomes "abc12", five
			// characters, so it fails with -3013.
			if (info[1] == null || info[1].trim().length() < 6) {
				mCallback.onConnected(this, null, -3013, null, null);
				return;
			}
			Console.d("EmailPlatform: starting connect using email");
			IGEmail igemail = new IGEmail();
			igemail.email = info[0];
			igemail.password = Util.md5(info[1].trim()); // 送給Server的密碼一律加密做parameter
			mAccountName = info[0];
			Gson gson = new Gson();
			String email_encoded = null;
			try {
				email_encoded = Base64.encodeToString(gson.toJson(igemail).getBytes("UTF-8"), Base64.DEFAULT);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			validate(email_encoded);
		} else {
			// 如果不是email註冊
			validate(info[0]);
		}

	}

	public void reconnect(String... info) {
		if (info == null) {
			mCallback.onConnected(this, null, -3010, null, null);
			return;
		}

		if (info.length == 2) {
			if (info[0] == null || !Patterns.EMAIL_ADDRESS.matcher(info[0]).matches()) {
				mCallback.onConnected(this, null, -3012, null, null);
				return;
			}

			if (info[1] == null || info[1].trim().length() < 6) {
				mCallback.onConnected(this, null, -3013, null, null);
				return;
			}
			Console.d("Email reconnecting");
			IGEmail igemail = new IGEmail();
			igemail.email = info[0];
			// Unlike _connect, the password is sent as given, neither trimmed nor hashed, and
			// mRegister is left unchanged.
			igemail.password = info[1];
			mAccountName = info[0];
			Gson gson = new Gson();
			String email_encoded = null;
			try {
				email_encoded = Base64.encodeToString(gson.toJson(igemail).getBytes("UTF-8"), Base64.DEFAULT);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			validate(email_encoded);
		} else {
			validate(info[0]);
		}

	}

}
