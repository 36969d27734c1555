/*
 * Shows the logged-in member's avatar, account id, nickname, sex and QQ from the UserManager cache
 * and lets the user change them. Taps on nickname or QQ open AccountEditActivity for a result,
 * with request codes 1 and 2 that equal its edit types, and onActivityResult writes the returned
 * text into the matching row. Sex is changed in place through an options picker and updateField,
 * and the avatar is picked from a photo popup and sent by uploadAvatar. Each tap first checks that
 * a cached member exists and shows an error toast otherwise.
 */
package com.torletec.b.app.business.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bigkoo.pickerview.OptionsPickerView;
import com.torletec.b.app.R;
import com.torletec.b.app.business.activity.BaseActivity;
import com.torletec.b.app.business.request.ApiRequest;
import com.torletec.b.app.util.ToastUtil;
import com.torletec.b.app.util.XmlUtils;
import com.torletec.app.common.GalleryHelper;
import com.torletec.app.common.ImageLoaderUtils;
import com.torletec.app.common.UserManager;
import com.torletec.b.app.entity.account.AccountMember;
import com.torletec.b.app.widget.CircleImageView;
import com.torletec.b.app.widget.SettingItemLayout;
import com.torletec.b.app.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心-账户信息
 */
public class AccountInfoActivity extends BaseActivity implements View.OnClickListener {

    private TitleBar titleBar;
    private RelativeLayout avatarLayout;
    private CircleImageView avatarImage;
    /**
     * idItem gets no click listener; it only displays the account.
     */
    private SettingItemLayout idItem, nickItem, sexItem, qqItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_info);

        initViews();
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setTitle(getResources().getString(R.string.account_info));

        avatarLayout = (RelativeLayout) findViewById(R.id.avatarLayout);
        avatarImage = (CircleImageView) findViewById(R.id.avatarImage);
        idItem = (SettingItemLayout) findViewById(R.id.idItem);
        nickItem = (SettingItemLayout) findViewById(R.id.nickItem);
        sexItem = (SettingItemLayout) findViewById(R.id.sexItem);
        qqItem = (SettingItemLayout) findViewById(R.id.qqItem);

        fillData();

        avatarLayout.setOnClickListener(this);
        nickItem.setOnClickListener(this);
        sexItem.setOnClickListener(this);
        qqItem.setOnClickListener(this);
    }

    //填充数据
    private void fillData() {
        AccountMember member = UserManager.getInstance().getMember();
        // With no cached member the rows keep their layout defaults.
        if (member != null) {
            ImageLoaderUtils.displaySafe(this, member.getImage(), avatarImage);
            idItem.setExplain(UserManager.getInstance().getAccount());
            nickItem.setExplain(member.getNick());
            // Sex code 1 shows as male; any other value, including 2 and 0, shows as female.
            sexItem.setExplain(member.getSex() == 1 ? getResources().getString(R.string.sex_male) : getResources().getString(R.string.sex_female));
            // An empty QQ leaves the row's default explanation text in place.
            if (!TextUtils.isEmpty(member.getQQ())) {
                qqItem.setExplain(member.getQQ());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Re-read on each tap, since the cache can change after the screen was filled, for example
        // after updateField.
        AccountMember member = UserManager.getInstance().getMember();
        if (member != null) {
            switch (v.getId()) {
                case R.id.avatarLayout:
                    pickAvatar();
                    break;
                case R.id.nickItem:
                    Intent intent1 = new Intent(this, AccountEditActivity.class);
                    intent1.putExtra("intent_edit_type", 1);
                    // Request code 1 matches edit type 1, so onActivityResult knows the result is
                    // a nickname.
                    startActivityForResult(intent1, 1);
                    break;
                case R.id.sexItem:
                    pickSex();
                    break;
                case R.id.qqItem:
                    Intent intent2 = new Intent(this, AccountEditActivity.class);
                    intent2.putExtra("intent_edit_type", 2);
                    // Request code 2 matches edit type 2, so the result lands in the QQ row.
                    startActivityForResult(intent2, 2);
                    break;
                default:
                    break;
            }
        }
        else {
            ToastUtil.showError(this);
        }
    }

    //拍照头像
    private void pickAvatar() {
        GalleryHelper.initGalleryFinal(this);
        FunctionConfig config = new FunctionConfig.Builder()
                .d(false)
                .a(true)
                .b(true)
                .f(true)
                .e(true)
                .c(true)
                .g(false)
                .build();
        GalleryHelper.showPhotoPopup(this, findViewById(R.id.rootLayout), new GalleryFinal.OnHanlderResultCallback() {
            @Override
            public void onHanlderSuccess(int i, List<PhotoInfo> list) {
                // Only the first returned photo is uploaded.
                uploadAvatar(list.get(0).getPhotoPath());
            }

            @Override
            public void onHanlderFailure(int i, String s) {

            }
        }, config);
    }

    //选择性别
    private void pickSex() {
        // Index 0 is male and index 1 female; the listener maps the picked string back to sex code
        // 1 or 2.
        final List<String> options = new ArrayList<>();
        options.add(getResources().getString(R.string.sex_male));
        options.add(getResources().getString(R.string.sex_female));

        final OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3, View v) {
                AccountMember member = UserManager.getInstance().getMember();
                // Compares the picked text, not its index, with the male string; anything else
                // sends code 2.
                if (options.get(option1).equals(getResources().getString(R.string.sex_male))) {
                    // Nickname and QQ are resent unchanged from the cache because the update call
                    // always takes all three fields.
                    updateField(member.getNick(), 1, member.getQQ());
                }
                else {
                    updateField(member.getNick(), 2, member.getQQ());
                }
            }
        })
                .build();

        pvOptions.setPicker(options);
        pvOptions.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled edit returns without RESULT_OK and leaves the rows as they are.
        if (resultCode == RESULT_OK && data != null) {
            // Holds the trimmed text that AccountEditActivity sent under "data_for_result".
            String result = data.getExtras().getString("data_for_result");
            switch (requestCode) {
                case 1:
                    nickItem.setExplain(result);
                    break;
                case 2:
                    qqItem.setExplain(result);
                    break;
                default:
                    break;
            }
        }
    }

    //上传头像
    private void uploadAvatar(String imgPath) {
        // The loading indicator is dismissed in both the success and the error callback.
        showLoading();
        ApiRequest.uploadMemberImage(imgPath, new Response.Listener<String>() {
            @Override
            public void onResponse(String res) {
                dismissLoading();
                // Parsed as an AccountMember so the new image address can be read through
                // getImage.
                AccountMember member = XmlUtils.parseXml(res, AccountMember.class);
                if (member != null) {
                    if (member.isSuccess()) {
                        // The avatar view shows the image the server returned, not the local file.
                        ImageLoaderUtils.displaySafe(AccountInfoActivity.this, member.getImage(), avatarImage);
                        ToastUtil.showToast(AccountInfoActivity.this, R.string.upload_avatar_success);
                    }
                    else {
                        ToastUtil.showToast(AccountInfoActivity.this, R.string.upload_avatar_fail);
                    }
                }
                else {
                    // A response that cannot be parsed is reported like a failed upload.
                    ToastUtil.showToast(AccountInfoActivity.this, R.string.upload_avatar_fail);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                dismissLoading();
                ToastUtil.showNetworkError(AccountInfoActivity.this);
            }
        });
    }

    /**
     * sex is final so the callback can label the row with the value that was sent.
     */
    private void updateField(String nick, final int sex, String qq) {
        ApiRequest.updateAccountInfo(nick, sex, qq, new Response.Listener<String>() {

            @Override
            public void onResponse(String res) {
                AccountMember member = XmlUtils.parseXml(res, AccountMember.class);
                if (member != null && member.isSuccess()) {
                    // The server's member replaces the cached one, so later edits start from the
                    // new sex.
                    UserManager.getInstance().setMember(member);
                    ToastUtil.showToast(AccountInfoActivity.this, R.string.edit_success);
                    // The row changes only after success; e.g. picking female sends 2, and once
                    // the server agrees the female string is shown.
                    sexItem.setExplain(sex == 1 ? getResources().getString(R.string.sex_male) : getResources().getString(R.string.sex_female));
                }
                else {
                    ToastUtil.showError(AccountInfoActivity.this);
                }
            }
        });
    }
}
