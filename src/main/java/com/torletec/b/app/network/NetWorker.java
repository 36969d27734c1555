/*
 * Holds one Volley request queue, created from the application context on the first getInstance
 * call. It also holds a static cookie string that the form and multipart requests read and update.
 * Requests sent through it get a tag and a retry policy of a single 30-second attempt.
 */
package com.torletec.b.app.network;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.torletec.app.common.AppContext;

import org.json.JSONObject;

public class NetWorker {

    private RequestQueue queue;
    private static String TAG = "NetWorker";
    private static NetWorker instance;

    /**
     * Static and shared by all requests. It is empty until a response's Set-Cookie is stored here.
     */
    private static String cookie = "";

    public NetWorker() {
        queue = Volley.newRequestQueue(AppContext.getAppContext());
    }

    /**
     * Synchronized so concurrent first calls create one instance and one queue.
     */
    public static synchronized NetWorker getInstance() {
        if (instance == null) {
            instance = new NetWorker();
        }
        return instance;
    }

    /**
      * @Title: sendWithTag
      * @Description: 异步请求 提供标签，可用于批量取消请求
      *
      */
    public <T> void sendWithTag(Request<T> request, String tag) {
        request.setTag(tag);
        // A 30000 ms timeout with 0 retries: each request is tried once and fails after 30 seconds
        // without a reply.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }

    /**
      * @Title: send
      * @Description: 异步请求
      *
      */
    public <T> void send(Request<T> request) {
        // Sends without an explicit tag share the NetWorker tag, so cancelling by that tag cancels
        // all of them together.
        sendWithTag(request, TAG);
    }

    public static JSONObject newJsonObject() {
        return new JSONObject();
    }

    public static String getCookie() {
        return cookie;
    }

    public static void setCookie(String cookie) {
        NetWorker.cookie = cookie;
    }
}
