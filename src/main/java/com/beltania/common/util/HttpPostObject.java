package com.beltania.common.util;

import java.util.HashMap;
import java.util.Map;

/**
 * A form POST waiting to be sent by Util.httpPost: the URL, its parameters, a tag that tells the
 * answers apart and the callback that gets the answer.
 */
public class HttpPostObject
{
    public interface HttpResponseCallback
    {
        void onHttpResponse(HttpPostObject post, String response, int errorCode);
    }

    private final String url;
    private final HttpResponseCallback resposeCallback;
    private final String requestCode;
    private final Map<String, String> params = new HashMap<String, String>();

    public HttpPostObject(String url, HttpResponseCallback callback, String requestCode)
    {
        this.url = url;
        this.resposeCallback = callback;
        this.requestCode = requestCode;
    }

    public String getURL()
    {
        return url;
    }

    public Map<String, String> getParams()
    {
        return params;
    }

    public HttpResponseCallback getResposeCallback()
    {
        return resposeCallback;
    }

    public String getRequestCode()
    {
        return requestCode;
    }

    public void putParam(String key, String value)
    {
        params.put(key, value);
    }

    public String getParam(String key)
    {
        return params.get(key);
    }
}
