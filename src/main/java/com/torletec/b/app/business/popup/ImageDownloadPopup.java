/*
 * Offers to save the image at a URL. Choosing save starts a background download and closes the
 * popup right away, and any other click only closes it. The worker fetches the file through the
 * image loader and checks write-storage permission. If permission is granted, it copies the file
 * to a timestamp-named file in the app's root directory and notifies the media scanner. The task
 * keeps its outcome in fields set on the worker thread, and onPostExecute reads them on the main
 * thread to choose a toast: success, missing permission or failure.
 */
package com.torletec.b.app.business.popup;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torletec.b.app.R;
import com.torletec.app.common.BasePopupWindow;
import com.torletec.app.common.ImageLoaderUtils;
import com.torletec.b.app.util.DateUtils;
import com.torletec.b.app.util.FileUtils;
import com.torletec.b.app.util.ToastUtil;

import java.io.File;
import java.io.IOException;

/**
 * 保存图片弹出窗
 */

public class ImageDownloadPopup extends BasePopupWindow implements View.OnClickListener {

    /**
     * Used both to take the file extension and as the download source.
     */
    private String url;

    public ImageDownloadPopup(Context context, String url) {
        super(context);
        this.url = url;
    }

    @Override
    protected void initViews() {
        contentView = (ViewGroup) View.inflate(context, R.layout.popup_down_img, null);
        backgroundView = contentView.findViewById(R.id.popup_bg_view);
        TextView saveText = (TextView) contentView.findViewById(R.id.save_img);
        TextView quitText = (TextView) contentView.findViewById(R.id.quit_save);
        saveText.setOnClickListener(this);
        quitText.setOnClickListener(this);
    }

    /**
     * Nothing needs filling. The constructor does not call this method either.
     */
    @Override
    protected void setupContent() {

    }

    @Override
    public void onClick(View view) {
        // The quit option and any other view fall to the default branch and only close the popup.
        switch (view.getId()) {
            case R.id.save_img:
                downloadImage();
                // Closes without waiting. The task uses only the context, and its result appears
                // later as a toast.
                dismissWithAnimation();
                break;
            default:
                dismissWithAnimation();
                break;
        }
    }

    private void downloadImage() {
        // Everything from the last "." of the url's file name is kept as the extension, e.g.
        // "pic.jpg" gives ".jpg"; a file name without a "." gives none.
        String name = String.valueOf(Uri.parse(url).getLastPathSegment());
        String extension = name.contains(".") ? name.substring(name.lastIndexOf(".")) : "";
        // Uses the current time in milliseconds as the file name, so a ".jpg" image is saved as
        // that number followed by ".jpg".
        String fileName = String.valueOf(DateUtils.currentTimeMillis());
        String filePath = FileUtils.rootDir + File.separator + fileName + extension;
        // The argument string is handed to doInBackground, which does not read it.
        new DownloadTask(filePath, fileName).execute("downloadImage");
    }

    private class DownloadTask extends AsyncTask {

        private String filePath;
        private String fileName;
        private boolean success = false;
        /**
         * Starts as true, so a failed download reports a generic failure rather than a permission
         * problem.
         */
        private boolean hasPermission = true;

        public DownloadTask(String filePath, String fileName) {
            this.filePath = filePath;
            this.fileName = fileName;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            File downloadFile = ImageLoaderUtils.downloadFile(context, url);
            // A missing or empty downloaded file counts as failure before permission is checked.
            if (downloadFile != null && downloadFile.exists() && downloadFile.length() > 0) {
                try {
                    // Permission is only checked here, not requested. When it is denied,
                    // hasPermission becomes false and success stays false.
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        success = FileUtils.copyFile(downloadFile, new File(filePath));
                        if (success) {
                            // 发送广播，通知图库更新
                            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(filePath))));
                        }
                    } else {
                        hasPermission = false;
                    }
                } catch (IOException e) {
                    success = false;
                    e.printStackTrace();
                }
            } else {
                success = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object object) {
            // Success takes priority. Otherwise missing permission and other failures get
            // different messages.
            if (success) {
                ToastUtil.showToast(context, R.string.save_img_success);
            } else {
                if (!hasPermission) {
                    ToastUtil.showToast(context, R.string.permission_tip_toast);
                } else {
                    ToastUtil.showToast(context, R.string.save_img_failed);
                }
            }
        }
    }

}
