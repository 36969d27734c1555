/*
 * Shows the about screen with a title bar and a logo, and counts taps on the logo. Once the count
 * has reached seven, each further tap fills a hidden, scrollable text view with a dump of the
 * service address and of device, app, screen, network, storage and root details. The tap count
 * lives on the activity instance, so it starts again from zero each time the activity is created.
 * onCreate sets the layout before initViews looks up the logo and text views, because those
 * lookups need the inflated layout.
 */
package com.torletec.b.app.business.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torletec.b.app.R;
import com.torletec.b.app.business.request.ApiUrl;
import com.torletec.b.app.business.request.AppInfo;
import com.torletec.b.app.util.DensityUtil;
import com.torletec.b.app.util.DeviceInfoUtils;
import com.torletec.b.app.widget.TitleBar;

public class AboutActivity extends BaseActivity {

    private ImageView logo;
    private TextView versionText;
    /**
     * Logo taps so far. It rises from 0 and stops at 7, so the eighth tap and every tap after it
     * reach showDeviceInfo.
     */
    private int clickCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ((TitleBar) findViewById(R.id.title)).setTitle(getResources().getString(R.string.about));
        initViews();
    }

    private void initViews() {
        logo = (ImageView) findViewById(R.id.logo);
        versionText = (TextView) findViewById(R.id.versionText);
        // Lets the text view scroll its own content when the multi-line dump is taller than the
        // view.
        versionText.setMovementMethod(new ScrollingMovementMethod());
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps one to seven only raise the count from 0 to 7. From the eighth tap on, the
                // count stays at 7 and each tap rebuilds and shows the info again.
                if (clickCount < 7) {
                    ++clickCount;
                } else {
                    showDeviceInfo();
                }
            }
        });
    }

    private void showDeviceInfo() {
        // Shown before the text is built, so the view appears even when building the text throws.
        versionText.setVisibility(View.VISIBLE);
        String deviceInfo = "";
        // Any exception in the chained lookups leaves deviceInfo at its initial value, so no
        // partial dump is shown. Only element 0 of the CPU info array is printed.
        try {
            deviceInfo = new StringBuffer()
                    .append("SDBService : ").append(ApiUrl.baseUrl)
                    .append("\nDeviceId : ").append(AppInfo.getInstance().getDeviceId())
                    .append("\nDeviceBrand : ").append(Build.BRAND)
                    .append("\nDeviceModel : ").append(AppInfo.getInstance().getDeviceModel())
                    .append("\nDeviceVersion : ").append(AppInfo.getInstance().getDeviceVersion())
                    .append("\nAppVersion : ").append(AppInfo.getInstance().getAppVersion())
                    .append("\nAppChannel : ").append(AppInfo.getInstance().getChannel())
                    .append("\nDensityWidth : ").append(DensityUtil.getScreenWidth())
                    .append("\nDensityHeight : ").append(DensityUtil.getScreenHeight())
                    .append("\nNetWord : ").append(DeviceInfoUtils.getNetworkType(AboutActivity.this))
                    .append("\nLanguage : ").append(DeviceInfoUtils.getLanguage(AboutActivity.this))
                    .append("\nCpuMode : ").append(DeviceInfoUtils.getCpuInfo()[0])
                    .append("\nSDTotalSize : ").append(DeviceInfoUtils.getTotalExternalStorage(AboutActivity.this))
                    .append("\nSDAvailableSize : ").append(DeviceInfoUtils.getAvailableExternalStorage(AboutActivity.this))
                    .append("\nRomTotalSize : ").append(DeviceInfoUtils.getTotalDataStorage(AboutActivity.this))
                    .append("\nRomAvailableSize : ").append(DeviceInfoUtils.getAvailableDataStorage(AboutActivity.this))
                    .append("\nisRoot : ").append(DeviceInfoUtils.isRooted())
                    .toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        versionText.setText(deviceInfo);
    }
}
