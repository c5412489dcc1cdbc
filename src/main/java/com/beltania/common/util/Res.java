/*
 * Looks up Android resources by name at runtime, resolving each name to an id through the context
 * held by StaticHolder and then reading the value from that context's Resources. Overloads that
 * take a default return it when the name resolves to id 0.
 */
package com.beltania.common.util;

import com.beltania.common.app.StaticHolder;

public class Res {
	/**
	 * These ids are resolved during class initialization, so StaticHolder must already hold a
	 * context when Res is first used; a name that is not found leaves 0.
	 */
	public static final int IGHelperActivityLogin = getResid("IGHelperActivityLogin", Type.style);
	public static final int ig_sdk_text_msg_error_code = getResid("ig_sdk_text_msg_error_code", Type.string);
	public static final int _SDK_FBAPPID_ = getResid("_SDK_FBAPPID_", Type.string);
	public static final int _SDK_BACKGROUND_ = getResid("_SDK_BACKGROUND_", Type.drawable);
	
	
	
	/**
	 * Each constant's name is passed as the resource type string, so bool looks up under "bool".
	 */
	public static enum Type {
		string, id, drawable, layout, styleable, color, dimen, array, bool, style
	}
	
	public static boolean getBoolean(String name, boolean defval) {
		int id = getResid(name, Type.bool);
		if (id != 0)
			return StaticHolder.getContext().getResources().getBoolean(id);
		else
			return defval;
	}
	public static String getString(String name, String defval) {
		return getString(getResid(name, Type.string), defval);
	}
	public static String getString(int resid) {
		return getString(resid, null);
	}
	public static String getString(int resid, String defval) {
		// Id 0 means the lookup failed, so defval is returned without touching Resources.
		if (resid != 0)
			return StaticHolder.getContext().getResources().getString(resid);
		else
			return defval;
	}
	public static String getString(String name) {
		return getString(name, null);
	}
	// Resolves a resource id by name in the app's package; 0 if there is none.
	public static int getResid(String name, Type type) {
		return StaticHolder.getContext().getResources().getIdentifier(name, type.toString(),
				StaticHolder.getContext().getPackageName());
	}
	public static int[] getStyleableIntArray(String name) {
		return StaticHolder.getContext().getResources().getIntArray(getResid(name, Type.styleable));
	}
	public static String[] getStringArray(String name, String[] defvals) {
		int resid = getResid(name, Type.array);
		if (resid != 0) {
			return StaticHolder.getContext().getResources().getStringArray(resid);
		} else {
			return defvals;
		}
	}
	public static String[] getStringArray(String name) {
		// Unlike the overload with defaults, the id is not checked, so a missing name passes 0
		// straight to Resources.
		return StaticHolder.getContext().getResources().getStringArray(Res.getResid(name, Type.array));
	}
}
