/*
 * Holds the device, app and user values that RequestSigner puts into every signed request, as one
 * lazily created process-wide instance. The constructor collects them once from UserManager,
 * preferences, Build, DeviceInfoUtils and the channel.txt asset. getUserId, getPassword and
 * getTimestamp re-read their sources on each call, so a later login or the current time is
 * reflected. The other getters return the values captured at creation.
 */
package com.torletec.b.app.business.request;

import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Build;
import android.text.TextUtils;

import com.torletec.b.app.util.DateUtils;
import com.torletec.b.app.util.DeviceInfoUtils;
import com.torletec.b.app.util.StringUtils;
import com.torletec.app.common.AppContext;
import com.torletec.app.common.UserManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AppInfo {
    /**
     * volatile makes the double-checked creation below publish a fully constructed object to other
     * threads.
     */
    private static volatile AppInfo instance;
    private String userId;
    private String password;
    private String appKey;
    private long timestamp;
    private String deviceId;
    private String deviceModel;
    private String deviceVersion;
    private int appType;
    private String appId;
    private String appVersion;
    private String channel;

    public static AppInfo getInstance(){
        if (instance == null){
            // The lock is the UserManager class object, so any code that also locks it waits while
            // the instance is created.
            synchronized (UserManager.class){
                if (instance == null){
                    instance = new AppInfo();
                }
            }
        }
        return instance;
    }

    private AppInfo(){
        userId = UserManager.getInstance().getAccount();
        password = UserManager.getInstance().getUserCode();
        // The app key stays the same across launches because it is stored in preferences.
        appKey = loadAppKey();
        timestamp = DateUtils.currentTimeMillis();
        deviceId = DeviceInfoUtils.getDeviceId2(AppContext.getAppContext());
        deviceModel = Build.MODEL;
        deviceVersion = Build.VERSION.RELEASE;
        // appType is fixed at 0 and appId at the package name; RequestSigner sends both as text.
        appType = 0;
        appId = "com.torletec.b.app";
        appVersion = DeviceInfoUtils.getVersionName(AppContext.getAppContext());

        AssetManager assetManager = AppContext.getAppContext().getAssets();
        try {
            InputStreamReader isReader = new InputStreamReader(assetManager.open("channel.txt"));
            BufferedReader bufReader = new BufferedReader(isReader);
            // Only the first line of channel.txt is used; an empty file makes readLine return
            // null.
            channel = bufReader.readLine();
            isReader.close();
            bufReader.close();
        } catch (IOException e) {
            e.printStackTrace();
            // A missing or unreadable asset falls back to "default".
            channel = "default";
        }
    }

    private String loadAppKey() {
        SharedPreferences preferences = AppContext.getPreferences("APPKEY_PREFERENCES_TAG");
        String appKey = preferences.getString("APPKEY_STRING", "");
        // On first run, or after the preferences are cleared, a new key is made as the MD5 of a
        // random UUID and saved asynchronously with apply. If md5 returns empty, nothing is saved
        // and the empty key is returned, so the next launch tries again.
        if (TextUtils.isEmpty(appKey)){
            String uuid = StringUtils.randomUuid();
            appKey = StringUtils.md5(uuid);
            if (!TextUtils.isEmpty(appKey)){
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("APPKEY_STRING", appKey);
                editor.apply();
            }
        }
        return appKey;
    }

    public String getUserId() {
        // Re-read on each call, so a login after the instance was created is picked up.
        userId = UserManager.getInstance().getAccount();
        return userId;
    }

    public String getPassword() {
        password = UserManager.getInstance().getUserCode();
        return password;
    }

    public String getAppKey() {
        return appKey;
    }

    public long getTimestamp() {
        // Refreshed on every call, so each signed request gets the current time.
        timestamp = DateUtils.currentTimeMillis();
        return timestamp;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDeviceVersion() {
        return deviceVersion;
    }

    public int getAppType() {
        return appType;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getChannel() {
        return channel;
    }


}
