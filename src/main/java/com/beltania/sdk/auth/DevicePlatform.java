/*
 * Guest login keyed by the device: _connect pulls the "deviceid" field from the JSON that
 * Util.generateDeviceID returns and passes it to validate under the device platform.
 */
package com.beltania.sdk.auth;

import android.app.Activity;

import com.beltania.common.util.Util;
import com.beltania.sdk.SDK;
import com.beltania.sdk.callback.IGAuthManagerCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class DevicePlatform extends IGAuthPlatform {

	public DevicePlatform(Activity context, IGAuthManagerCallback callback) {
		super(context, callback, SDK.LOGIN_PLATFORM.device);
	}

	@Override
	protected void _connect(String... info) {

		// 抓裝置做為登入資訊
		String deviceInfoJson = Util.generateDeviceID();
		String deviceId = "";
		try {
			// If the JSON cannot be parsed, deviceId stays empty and validate still runs with it.
			deviceId = new JSONObject(deviceInfoJson).getString("deviceid");
		} catch (JSONException e) {

			e.printStackTrace();
		}
		mAccountName = "Guest";

		validate(deviceId);

	}

}
