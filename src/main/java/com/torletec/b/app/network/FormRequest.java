/*
 * Volley request that sends the keys of a JSONObject as form fields. For GET they are appended to
 * the URL; for other methods Volley encodes them into the body from getParams. The response
 * reaches the listener as a raw string. Headers carry a UTF-8 charset, the shared NetWorker cookie
 * when none is set, and the logged-in Authorization header from RequestQuery. A Set-Cookie reply
 * is kept on the request and, when saveCookie is set, copied into NetWorker for later requests.
 */
package com.torletec.b.app.network;

import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
  *
  * @Description
  *
  *将 JSONObject 中携带的参数以 key=value 表单形式提交的请求。
  */
public class FormRequest extends Request {

	private Listener<String> listener;

	/**
	 * 存放请求所需要的参数
	 */
	private Map<String, String> params;

	/**
	 * Lives as long as the request, so entries added in getHeaders stay for later calls such as
	 * retries.
	 */
	private Map<String, String> headers = new HashMap<String, String>();// 请求头部
	private String cookie = null;
	private boolean saveCookie = false;

	public FormRequest(int method, String url, JSONObject jsonRequest, Listener<String> listener,
					   ErrorListener errorListener) {
		super(method, url, errorListener);
		this.listener = listener;
		params = new HashMap<String, String>();
		// 将 json 中的键值转为表单参数
		try {
			// Each value is read with getString, so numbers and booleans become text; for example,
			// {"page":2} gives page=2. A null jsonRequest or a failed read is printed, and params
			// keeps whatever entries were copied before the failure.
			Iterator iterator = jsonRequest.keys();
			while (iterator.hasNext()) {
				String key = (String) iterator.next();
				params.put(key, jsonRequest.getString(key));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public FormRequest(String url, JSONObject jsonRequest, Listener<String> listener, ErrorListener errorListener) {
		// Defaults to GET, so the parameters go into the URL.
		this(Method.GET, url, jsonRequest, listener, errorListener);
	}

	// GET 请求不发送请求体，参数拼接在 URL 上
	@Override
	public String getUrl() {
		StringBuilder url = new StringBuilder(super.getUrl());
		if (getMethod() == Method.GET) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// Adds ? before the first parameter and & before the rest, percent-encoding keys
				// and values. For example, /list with page=2 gives /list?page=2, and /list?a=1
				// gives /list?a=1&page=2. The order follows HashMap iteration, not JSON order.
				url.append(url.indexOf("?") < 0 ? '?' : '&').append(Uri.encode(entry.getKey())).append('=').append(Uri.encode(entry.getValue()));
			}
		}
		return url.toString();
	}

	// 请求体的内容类型：表单
	@Override
	public String getBodyContentType() {
		// Volley's default params encoding is UTF-8 unless getParamsEncoding is overridden.
		return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
	}

	@Override
	protected void deliverResponse(Object response) {
		// The cast holds because parseNetworkResponse always produces a String.
		notifyListener((String) response);
	}

	/**
	  * @Title: notifyListener
	  * @Description: 将请求获取结果 回调
	  *
	  */
	protected void notifyListener(String response) {
		listener.onResponse(response);
	}

	@Override
	protected Map<String, String> getParams() {
		return params;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response){
		String headerValue = response.headers.get("Set-Cookie");
		if (!TextUtils.isEmpty(headerValue)) {
			cookie = headerValue;
			if (saveCookie) {
				NetWorker.setCookie(cookie);
			}
		}
		// new String decodes the body with the platform default charset; the cache entry is
		// derived from the response headers.
		return Response.success(new String(response.data), HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	public Map<String, String> getHeaders() {
		// Added only when absent, so a charset already present is kept.
		if (!headers.containsKey("charset")) {
			headers.put("charset", "UTF-8");
		}
		if (!headers.containsKey("Cookie") && !TextUtils.isEmpty(NetWorker.getCookie())) {
			headers.put("Cookie", NetWorker.getCookie());
		}
		// Merged on every call, so a logged-in user's Authorization replaces any earlier one. When
		// logged out the map is empty and nothing changes.
		headers.putAll(RequestQuery.getInstance().getAuthHeaders());
		return headers;
	}
}
