/*
 * Builds the common query string for API URLs and the Basic Authorization header for logged-in
 * users, both from AppInfo and UserManager. The logged-in query is cached in query and returned
 * unchanged until clearQuery resets it. The logged-out query is rebuilt on every call and never
 * cached. Because of this, a cached query keeps its first timestamp, while the logged-out form
 * gets a fresh timestamp each time.
 */
package com.torletec.b.app.network;

import android.text.TextUtils;
import android.util.Base64;

import com.torletec.b.app.business.request.AppInfo;
import com.torletec.app.common.UserManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 统一的网络请求拼接类
 * 负责拼接 uri 中的统一参数部分
 * 例如：?_userid=username&_appkey=appkey&_timestamp=timestamp&_deviceid=deviceid&_devicemodel=devicemodel&_deviceversion=deviceversion&_apptype=apptype&_appid=appid&_appversion=appversion
 */
public class RequestQuery {
    private static RequestQuery instance;
    /**
     * The cached logged-in query. Null or empty means the next getQuery builds it again.
     */
    private String query;

    public static synchronized RequestQuery getInstance() {
        if (instance == null) {
            instance = new RequestQuery();
        }
        return instance;
    }

    /**
     * 获取统一的查询参数串，仅登录后的结果会被缓存
     */
    public String getQuery() {
        StringBuffer requestQuery = new StringBuffer();
        if (TextUtils.isEmpty(query)) {
            if (UserManager.getInstance().isLoggedIn()) {
                // The logged-in form puts _userid first, then _appkey, then the common fields, and
                // is stored so later calls skip rebuilding.
                query = requestQuery.append("?_userid=" + AppInfo.getInstance().getUserId())
                        .append("&_appkey=" + AppInfo.getInstance().getAppKey())
                        .append(buildCommonParams())
                        .toString();
                return query;
            } else {
                return requestQuery.append("?_appkey=" + AppInfo.getInstance().getAppKey())
                        .append(buildCommonParams())
                        .toString();
            }
        }
        return query;
    }
    /**
     * 构建通用参数查询串
     */
    private String buildCommonParams() {
        StringBuffer buffer = new StringBuffer();
        // Each value is appended as AppInfo returns it, with no URL encoding.
        buffer.append("&_timestamp=" + AppInfo.getInstance().getTimestamp())
                .append("&_deviceid=" + AppInfo.getInstance().getDeviceId())
                .append("&_devicemodel=" + AppInfo.getInstance().getDeviceModel())
                .append("&_deviceversion=" + AppInfo.getInstance().getDeviceVersion())
                .append("&_apptype=" + AppInfo.getInstance().getAppType())
                .append("&_appid=" + AppInfo.getInstance().getAppId())
                .append("&_appversion=" + AppInfo.getInstance().getAppVersion());
        return buffer.toString();
    }

    /**
     * 登录后的请求头：账号和密码以 Authorization: Basic 传递，不放进 URL
     */
    public Map<String, String> getAuthHeaders() {
        Map<String, String> headers = new HashMap<>();
        // When logged out the map is empty, so callers that merge it add nothing.
        if (UserManager.getInstance().isLoggedIn()) {
            String credentials = AppInfo.getInstance().getUserId() + ":" + AppInfo.getInstance().getPassword();
            // The credentials are userId:password in Base64, with NO_WRAP so no line break ends up
            // in the header. For example, user a and password b give Basic YTpi.
            headers.put("Authorization", "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP));
        }
        return headers;
    }

    public void clearQuery() {
        // Forces the next getQuery to rebuild. Without this call, the cached logged-in query stays
        // the same even after the user changes.
        query = null;
    }
}
