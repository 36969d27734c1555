/*
 * Volley POST that uploads at most one file plus string parameters as a multipart body built with
 * Apache HttpMime. The entity is assembled once in the constructor, so getBodyContentType reports
 * the same boundary that getBody writes. The response reaches the listener as a raw string.
 * Headers follow the same rules as form requests: a UTF-8 charset, the shared NetWorker cookie
 * when none is set, and the logged-in Authorization header. A Set-Cookie reply is kept on the
 * request and, when saveCookie is set, stored in NetWorker.
 */
package com.torletec.b.app.network;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.torletec.b.app.entity.FileParameter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

/**
  *
  * @Description
  *
  *         Post提交参数和上传文件
  */
public class MultipartRequest extends Request {
	private Listener<String> listener;
	private Map<String, String> params;
	private Map<String, String> headers = new HashMap<String, String>();// 请求头部
	/**
	 * Built once, because the boundary in the Content-Type must match the one used when writing
	 * the body.
	 */
	private MultipartEntity entity = new MultipartEntity();
	private String cookie = null;
	private boolean saveCookie = false;
	/**
	 * Holds the constructor's file, if any. An empty list sends parameters only.
	 */
	private List<FileParameter> files = new ArrayList<FileParameter>();

	public MultipartRequest(String url, FileParameter fileParameter, Map<String, String> params,
							Listener<String> listener, ErrorListener errorListener) {
		super(Method.POST, url, errorListener);
		if (fileParameter != null) {
			this.files.add(fileParameter);
		}
		this.listener = listener;
		this.params = params;
		// Runs last, because it reads both files and params.
		buildEntity();
	}

	/**
	  * @Title: buildEntity
	  * @Description: 组装 entity （ 文件\参数 ）
	  *
	  */
	private void buildEntity() {
		if (files != null && files.size() > 0) {
			for (FileParameter file : files) {
				// Each file part uses the FileParameter name as its field name. The file at that
				// path is read later, when getBody writes the entity.
				entity.addPart(file.getName(), new FileBody(new File(file.getPath())));
			}
		}

		try {
			if (params != null && params.size() > 0) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					// Values become UTF-8 text parts. A failure stops adding the remaining
					// parameters and is only logged.
					entity.addPart(entry.getKey(), new StringBody(entry.getValue(), Charset.forName("UTF-8")));
				}
			}
		} catch (UnsupportedEncodingException e) {
			VolleyLog.e("UnsupportedEncodingException");
		}
	}

	@Override
	public String getBodyContentType() {
		// Reports multipart/form-data with the entity's boundary, which Volley sends as the
		// Content-Type.
		return entity.getContentType().getValue();
	}

	@Override
	protected Map<String, String> getParams() {
		return params;
	}

	@Override
	public byte[] getBody() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			// Writes every part into memory. On an IOException it logs and returns whatever bytes
			// were written before the failure.
			entity.writeTo(bos);
		} catch (IOException e) {
			VolleyLog.e("IOException writing to ByteArrayOutputStream");
		}
		return bos.toByteArray();
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String headerValue = response.headers.get("Set-Cookie");
		if (!TextUtils.isEmpty(headerValue)) {
			cookie = headerValue;
			if (saveCookie) {
				NetWorker.setCookie(cookie);
			}
		}
		// The body is decoded with the platform default charset, and caching follows the response
		// headers.
		return Response.success(new String(response.data), HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	public Map<String, String> getHeaders() {
		if (!headers.containsKey("charset")) {
			headers.put("charset", "UTF-8");
		}
		if (!headers.containsKey("Cookie") && !TextUtils.isEmpty(NetWorker.getCookie())) {
			headers.put("Cookie", NetWorker.getCookie());
		}
		// Merged on every call; when logged in, this sets Authorization on the upload.
		headers.putAll(RequestQuery.getInstance().getAuthHeaders());
		return headers;
	}

	@Override
	protected void deliverResponse(Object response) {
		// The cast holds because parseNetworkResponse always yields a String.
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

}
