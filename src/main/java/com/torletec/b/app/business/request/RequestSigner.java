/*
 * Signs request parameters for the calls that need it. The caller's map is merged with the common
 * fields from AppInfo plus a random salt. An MD5 signature over the sorted pairs is added as
 * _sign, and the result is rendered as a query string. Each call makes a new salt and timestamp,
 * so two signed queries for the same parameters differ.
 */
package com.torletec.b.app.business.request;

import com.torletec.b.app.util.StringUtils;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

public class RequestSigner {
    public static String buildSignedQuery(TreeMap<String, String> param) {
        TreeMap<String, String> signedParam = RequestSigner.signParams(param);
        String result = "";
        int count = 0;
        for (Map.Entry<String, String> entry : signedParam.entrySet()) {
            // 密码只参与签名，登录后随请求头 Authorization 发送，不放进 URL
            if (entry.getKey().equals("_pwd")) {
                continue;
            }
            // The '?' goes on the first pair actually written, so skipping _pwd never leaves a
            // leading '&'.
            if (count == 0) {
                result += ("?" + entry.getKey() + "=" + ApiRequest.urlEncode(entry.getValue()));
            } else {
                result += ("&" + entry.getKey() + "=" + ApiRequest.urlEncode(entry.getValue()));
            }
            count++;
        }
        return result.toString();
    }

    public static TreeMap<String, String> signParams(TreeMap<String, String> param) {
        TreeMap<String, String> common = buildCommonParams(param);
        // The signature is computed before _sign is inserted, so _sign is not part of its own
        // input, while _pwd and _saltHash are.
        String sign = RequestSigner.computeSign(common);
        common.put("_sign", sign);
        return common;
    }

    private static String computeSign(Map<String, String> param) {
        String appKey = param.get("_appkey");
        String saltHash = param.get("_saltHash");
        // Layout: appKey, then each key directly followed by its value in sorted order, then
        // appKey again; caller pairs a=1 and b=2 would add "a1b2" just before the closing appKey.
        StringBuilder stringBuilder = new StringBuilder(param.get("_appkey"));
        for (Map.Entry<String, String> entry : param.entrySet()) {
            stringBuilder.append(entry.getKey()).append(entry.getValue());
        }
        stringBuilder.append(appKey);
        return md5Upper(stringBuilder.toString(), saltHash);
    }

    private static String md5Upper(String string, String salt) {
        StringBuffer stringBuffer = new StringBuffer(salt);
        // The signed text goes after the first four characters of the salt: salt "abcdefgh" and
        // text "X" give MD5 input "abcdXefgh".
        stringBuffer.insert(4, string);
        String md5 = StringUtils.md5(stringBuffer.toString());
        return md5.toUpperCase();
    }

    private static TreeMap<String, String> buildCommonParams(TreeMap<String, String> param) {
        // A new salt for each request; it also goes into the query as _saltHash.
        String saltHash = StringUtils.randomUuid().replace("-", "");

        // The comparator gives plain String order, the same as a default TreeMap. '_' sorts before
        // lowercase letters, so all common keys come before lowercase caller keys such as account.
        TreeMap<String, String> common = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String obj, String obj1) {
                return compareKeys(obj, obj1);
            }

            public int compareKeys(String s, String s2) {
                //TreeMap默认为升序,加-号则为降序
                return s.compareTo(s2);
            }
        });
        common.put("_userid", AppInfo.getInstance().getUserId());
        common.put("_pwd", AppInfo.getInstance().getPassword());
        common.put("_appkey", AppInfo.getInstance().getAppKey());
        common.put("_timestamp", String.valueOf(AppInfo.getInstance().getTimestamp()));
        common.put("_deviceid", AppInfo.getInstance().getDeviceId());
        common.put("_devicemodel", AppInfo.getInstance().getDeviceModel());
        common.put("_deviceversion", AppInfo.getInstance().getDeviceVersion());
        common.put("_apptype", String.valueOf(AppInfo.getInstance().getAppType()));
        common.put("_appid", AppInfo.getInstance().getAppId());
        common.put("_appversion", AppInfo.getInstance().getAppVersion());
        common.put("_saltHash", saltHash);

        if (param != null) {
            // Caller entries are put last, so a caller key equal to a common one replaces the
            // common value.
            for (Map.Entry<String, String> entry : param.entrySet()) {
                common.put(entry.getKey(), entry.getValue());
            }
        }
        return common;
    }
}
