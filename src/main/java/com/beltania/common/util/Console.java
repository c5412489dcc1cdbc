/*
 * Wraps android.util.Log under one fixed tag, with overloads for String and boxed Boolean,
 * Integer, Float and Double values. Verbose and debug output is written only while SDK.debug is
 * true; error and warning output is always written. Non-String values are prefixed with their type
 * name, so d(Integer 42) logs "Integer:42".
 */
package com.beltania.common.util;

import android.util.Log;

import com.beltania.sdk.SDK;

public class Console
{
    /**
     * Copied from SDK.TAG once when the class initializes, so every call here uses that same
     * value.
     */
    private static String           tag         = SDK.TAG;



    /**
     * The flag is read on each call, so changing SDK.debug takes effect immediately.
     */
    public static void v(String text)
    {
        if (SDK.debug)
            Log.v(tag, text);
    }

    /**
     * String concatenation turns a null argument into the text "null", giving "Boolean:null"
     * rather than an exception.
     */
    public static void v(Boolean text)
    {
        if (SDK.debug)
            Log.v(tag, "Boolean:" + text);
    }

    public static void v(Integer text)
    {
        if (SDK.debug)
            Log.v(tag, "Integer:" + text);
    }

    public static void v(Float text)
    {
        if (SDK.debug)
            Log.v(tag, "Float:" + text);
    }

    public static void v(Double text)
    {
        if (SDK.debug)
            Log.v(tag, "Double:" + text);
    }



    public static void d(String text)
    {
        if (SDK.debug)
            Log.d(tag, text);
    }
    
    public static void d(Boolean text)
    {
        if (SDK.debug)
            Log.d(tag, "Boolean:" + text);
    }
    
    public static void d(Integer text)
    {
        if (SDK.debug)
            Log.d(tag, "Integer:" + text);
    }
    
    public static void d(Float text)
    {
        if (SDK.debug)
            Log.d(tag, "Float:" + text);
    }
    
    public static void d(Double text)
    {
        if (SDK.debug)
            Log.d(tag, "Double:" + text);
    }



    /**
     * Unlike v and d, the e and w overloads ignore SDK.debug.
     */
    public static void e(String text)
    {
        Log.e(tag, text);
    }
    
    public static void e(Boolean text)
    {
        Log.e(tag, "Boolean:" + text);
    }
    
    public static void e(Integer text)
    {
        Log.e(tag, "Integer:" + text);
    }
    
    public static void e(Float text)
    {
        Log.e(tag, "Float:" + text);
    }
    
    public static void e(Double text)
    {
        Log.e(tag, "Double:" + text);
    }



    public static void w(String text)
    {
        Log.w(tag, text);
    }

    public static void w(Boolean text)
    {
        Log.w(tag, "Boolean:" + text);
    }

    public static void w(Integer text)
    {
        Log.w(tag, "Integer:" + text);
    }

    public static void w(Float text)
    {
        Log.w(tag, "Float:" + text);
    }

    public static void w(Double text)
    {
        Log.w(tag, "Double:" + text);
    }
}
