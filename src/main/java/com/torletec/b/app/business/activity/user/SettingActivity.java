/*
 * Settings screen that shows the member's nickname and avatar, the cache size, and entries for
 * account info, about, clearing the cache and logging out. Each time the screen resumes it
 * requests the member from the server. On success it stores the member in UserManager and redraws
 * the header. The cache size is the sum of the image disk cache folder and FileUtils.rootDir.
 * Clearing deletes on a background AsyncTask and then recomputes the size on the main thread. The
 * logout prompt appears only when a user is logged in; confirming clears the user data and returns
 * to MainActivity.
 */
package com.torletec.b.app.business.activity.user;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.torletec.b.app.R;
import com.torletec.b.app.business.activity.AboutActivity;
import com.torletec.b.app.business.activity.BaseActivity;
import com.torletec.b.app.business.activity.MainActivity;
import com.torletec.app.common.AppContext;
import com.torletec.app.common.CommonDialog;
import com.torletec.app.common.ImageLoaderUtils;
import com.torletec.app.common.UserManager;
import com.torletec.b.app.entity.account.AccountMember;
import com.torletec.b.app.util.FileUtils;
import com.torletec.b.app.util.XmlUtils;
import com.torletec.b.app.widget.CircleImageView;
import com.torletec.b.app.widget.SettingItemLayout;
import com.torletec.b.app.widget.TitleBar;

import java.io.File;

// 设置
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private TitleBar titleBar;
    private RelativeLayout accountInfoLayout;
    private CircleImageView avatarView;
    private TextView nickText;
    private SettingItemLayout cacheLayout, aboutLayout;
    private TextView logoutText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
    }

    private void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        accountInfoLayout = (RelativeLayout) findViewById(R.id.accountInfoLayout);
        avatarView = (CircleImageView) findViewById(R.id.avatarView);
        nickText = (TextView) findViewById(R.id.nickText);
        cacheLayout = (SettingItemLayout) findViewById(R.id.cacheLayout);
        aboutLayout = (SettingItemLayout) findViewById(R.id.aboutLayout);
        logoutText = (TextView) findViewById(R.id.logoutText);

        // 监听
        accountInfoLayout.setOnClickListener(this);
        cacheLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        logoutText.setOnClickListener(this);
        // 相关设置
        titleBar.setTitle(getResources().getString(R.string.action_setting));

        // The user header is not filled in here; it is drawn once loadUserInfo succeeds from
        // onResume.
        refreshCacheSize();
    }

    private void refreshUserInfo() {
        final AccountMember member = UserManager.getInstance().getMember();
        if (member != null) {
            nickText.setText(member.getNick());
            ImageLoaderUtils.displaySafe(this, member.getImage(), avatarView);
        } else {
            // Without a stored member, the header shows the literal "NAME" and an empty image
            // path.
            nickText.setText("NAME");
            ImageLoaderUtils.displaySafe(this, "", avatarView);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.accountInfoLayout:
            startActivity(new Intent(this, AccountInfoActivity.class));
            break;
        case R.id.cacheLayout:
            showClearCacheDialog();
            break;
        case R.id.aboutLayout:
            startActivity(new Intent(this, AboutActivity.class));
            break;
        case R.id.logoutText:
            showLogoutDialog();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadUserInfo();
    }

    // 显示清除缓冲对话框
    private void showClearCacheDialog() {
        // The dialog is a shared instance that create binds to this activity before the message
        // and listener are set.
        final CommonDialog dialog = CommonDialog.getInstance();
        dialog.create(this).setMessage(getResources().getString(R.string.tip_clear_cache)).setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 进行缓存清除
                clearCache();
                dialog.dismiss();
            }
        }).show();
    }

    private void clearCache() {
        new AsyncTask<Void, Integer, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // 清除图片加载缓存
                Glide.get(SettingActivity.this).clearDiskCache();
                // 清除硬盘缓存
                FileUtils.deleteFile(FileUtils.rootDir, true);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // Runs on the main thread once the background deletion finishes. The size is
                // recomputed only after both clearing steps are done.
                FileUtils.clearCache(AppContext.getAppContext());
                refreshCacheSize();
            }
        }.execute();
    }

    private void refreshCacheSize() {
        // 获取到的图片缓存和硬盘缓存
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // image_manager_disk_cache is Glide's default disk cache folder under the app
                // cache directory. Its size is added to the size of FileUtils.rootDir.
                long cacheSize = FileUtils.getFolderSize(new File(getCacheDir() + File.separator
                        + "image_manager_disk_cache")) + FileUtils.getFolderSize(new File(FileUtils.rootDir));
                cacheLayout.setExplain(FileUtils.formatFileSize(cacheSize));
            }
        });
    }

    // 显示退出对话框
    private void showLogoutDialog() {
        // When no one is logged in, tapping logout does nothing.
        if (UserManager.getInstance().isLoggedIn()) {
            final CommonDialog dialog = CommonDialog.getInstance();
            dialog.create(SettingActivity.this).setMessage(getResources().getString(R.string.tip_logout)).setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 移除用户信息
                    UserManager.getInstance().logout();
                    dialog.dismiss();
                    // MainActivity is started before this screen closes itself with back
                    // navigation.
                    Intent intent = new Intent(SettingActivity.this, MainActivity.class);
                    intent.putExtra("intent_main", 0);
                    startActivity(intent);
                    onBackPressed();
                }
            }).show();
        }
    }

    /************************************************************************************
     * 获取用户信息请求
     ************************************************************************************/
    private void loadUserInfo() {
        UserManager.getInstance().requestMember(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                AccountMember member = XmlUtils.parseXml(response, AccountMember.class);
                // A failed parse or an unsuccessful response keeps the previously shown header and
                // the stored member.
                if (member != null && member.isSuccess()) {
                    // 保存用户信息
                    UserManager.getInstance().setMember(member);
                    refreshUserInfo();
                }
            }
        });
    }

}
