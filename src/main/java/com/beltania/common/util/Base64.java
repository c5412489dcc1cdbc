package com.beltania.common.util;

/**
 * Base64 for text that travels in URL paths: the URL-safe alphabet, no padding and no line breaks.
 * Decoding takes both alphabets.
 */
public class Base64
{
    public static String encode(byte[] data)
    {
        return org.apache.commons.codec.binary.Base64.encodeBase64URLSafeString(data);
    }

    public static byte[] decode(String data)
    {
        return org.apache.commons.codec.binary.Base64.decodeBase64(data);
    }
}
