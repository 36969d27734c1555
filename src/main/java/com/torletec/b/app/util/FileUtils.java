/*
 * Holds the app's storage paths and small file helpers. The static block fixes every directory
 * under the external storage root when the class first loads and creates two of them, so reading
 * any path runs that setup first. Reading and copying share one stream copy loop, and cache
 * clearing combines Glide's memory cache with the recursive delete.
 */
package com.torletec.b.app.util;

import android.content.Context;
import android.os.Environment;

import com.bumptech.glide.Glide;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

/**
 * 文件与目录工具。目录都在外部存储根目录下，类加载时创建。
 */
public class FileUtils {

    private static final String APP_DIR = "Torletec";

    /** 应用根目录，保存下载的图片，"清除缓存"清空它 */
    public static String rootDir;
    /** 相对外部存储根目录的文件目录：DownloadManager 只收标准公共目录 */
    public static String relativeFileDir;
    /** 崩溃日志和安装包目录 = 外部存储根目录/relativeFileDir */
    public static String fileDir;
    /** 拍照目录 */
    public static String imageDir;
    /** 图片编辑缓存目录 */
    public static String imageCacheDir;

    static {
        File external = Environment.getExternalStorageDirectory();
        relativeFileDir = Environment.DIRECTORY_DOWNLOADS;
        rootDir = new File(external, APP_DIR).getPath();
        fileDir = new File(external, relativeFileDir).getPath();
        imageDir = rootDir + File.separator + "image";
        imageCacheDir = imageDir + File.separator + "cache";
        // mkdirs also creates the missing parents imageDir and rootDir, and its result is not
        // checked.
        for (String dir : new String[]{fileDir, imageCacheDir}) {
            new File(dir).mkdirs();
        }
    }

    /** assets 中的文本文件（UTF-8）；读不到时为 null */
    public static String readAssetFile(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            // The whole asset is buffered before decoding, so characters split across buffer reads
            // decode correctly.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Deletes the files in a folder, and with recursive those of its sub folders too. The folders
     * themselves stay, because crash logs and downloads are written into them without mkdirs.
     */
    public static void deleteFile(String path, boolean recursive) {
        File[] children = path == null ? null : new File(path).listFiles();
        // null covers a null path, a missing folder and a path that is a file, and in each case
        // the method just returns.
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                if (recursive) {
                    deleteFile(child.getPath(), true);
                }
            } else {
                child.delete();
            }
        }
    }

    /** 主线程调用：清除图片内存缓存和外部缓存目录 */
    public static void clearCache(Context context) {
        // Glide requires clearMemory on the main thread. In the external cache folder the sub
        // folders stay and only their files go.
        Glide.get(context).clearMemory();
        File externalCache = context.getExternalCacheDir();
        if (externalCache != null) {
            deleteFile(externalCache.getPath(), true);
        }
    }

    /** 文件或目录的总字节数，不存在时为 0 */
    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        File[] children = file.listFiles();
        if (children == null) {
            // listFiles is null for a plain file, whose length is then counted, and folders add up
            // their children recursively.
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getFolderSize(child);
        }
        return size;
    }

    /** 如 0B、12.50KB、3.00MB */
    public static String formatFileSize(long size) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double value = size;
        int unit = 0;
        // Divides by 1024 until the value is under 1024 or the unit is TB. Example: 12800 becomes
        // 12.5, giving 12.50KB, while 500 stays 500B with no decimals.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return unit == 0 ? size + units[0] : new DecimalFormat("0.00").format(value) + units[unit];
    }

    /** 复制文件，目标目录不存在时创建 */
    public static boolean copyFile(File src, File dst) throws IOException {
        File parent = dst.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        // FileOutputStream replaces any existing dst, and both streams are closed before the
        // lengths are compared.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            copy(in, out);
        }
        // Returns true only when the sizes match. The content itself is not compared.
        return dst.length() == src.length();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // Streams 8 KB at a time and closes neither stream, so callers own both.
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
    }
}
