/*
 * Reads device and app facts from system services, build constants, the file system and the app's
 * package info, each in its own static method with no shared state. Most methods fall back instead
 * of throwing: "NONE" for no network, Build.HARDWARE for unreadable cpuinfo, "" for an unknown
 * version name. Only the device id method writes, storing a generated id in private preferences.
 */
package com.torletec.b.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Formatter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;
import java.util.UUID;

/**
 * 设备信息
 */
public class DeviceInfoUtils {

    /** WIFI、移动网络子类型名（如 LTE）或 NONE */
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        // Any non-WIFI connection reports its subtype name, which for mobile data is a radio
        // technology name such as LTE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : info.getSubtypeName();
    }

    /** 如 zh-CN */
    public static String getLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // A locale with no country leaves a trailing dash, e.g. "en-".
        return locale.getLanguage() + "-" + locale.getCountry();
    }

    /** {CPU 型号, 指令集}，型号取自 /proc/cpuinfo */
    public static String[] getCpuInfo() {
        String model = Build.HARDWARE;
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            for (String line; (line = reader.readLine()) != null; ) {
                // Only lines with a letter after the colon count, so "processor : 0" is skipped,
                // and the last matching line wins. Example: "Hardware : abc" gives "abc".
                if (line.matches("(?i)^(hardware|model name|processor)\\s*:.*[a-z].*")) {
                    model = line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (IOException e) {
            // keep Build.HARDWARE
        }
        // The first supported ABI is the device's preferred one, and "" is returned when the list
        // is empty.
        return new String[]{model, Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : ""};
    }

    public static String getTotalExternalStorage(Context context) {
        // Byte counts are turned into locale-formatted text with units, so the four storage
        // methods return display strings, not numbers.
        return Formatter.formatFileSize(context, new StatFs(Environment.getExternalStorageDirectory().getPath()).getTotalBytes());
    }

    public static String getAvailableExternalStorage(Context context) {
        return Formatter.formatFileSize(context, new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes());
    }

    public static String getTotalDataStorage(Context context) {
        return Formatter.formatFileSize(context, new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes());
    }

    public static String getAvailableDataStorage(Context context) {
        return Formatter.formatFileSize(context, new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes());
    }

    /** 系统中有 su 时视为已 root */
    public static boolean isRooted() {
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/", "/vendor/bin/"}) {
            // Only the existence of a file named su in these five directories is checked.
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    /** Stable device id: ANDROID_ID, or a UUID made once and kept in the preferences. */
    public static String getDeviceId2(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        SharedPreferences preferences = context.getSharedPreferences("DEVICE_PREFERENCES_TAG", Context.MODE_PRIVATE);
        String id = preferences.getString("DEVICE_ID", null);
        if (id == null) {
            // The id is a random UUID without dashes, 32 hex characters. apply updates the
            // in-memory preferences at once, so later calls return this id while the app data is
            // kept.
            id = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("DEVICE_ID", id).apply();
        }
        return id;
    }

    /** 应用版本名，如 1.0.0 */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
