/*
 * Edits one field of the logged-in member, either nickname or QQ, chosen by the "intent_edit_type"
 * int extra (1 or 2). initViews binds the views and then runs initData, which reads the cached
 * member from UserManager, fills the title and input, and wires the save button. submit trims the
 * input, rejects empty text and calls requestUpdate, which sends nickname, sex and QQ together,
 * taking the two untouched fields from the cached member. On success the returned member replaces
 * the cached one, and the new text goes back to the caller as "data_for_result" with RESULT_OK.
 */
package com.torletec.b.app.business.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.torletec.b.app.R;
import com.torletec.b.app.business.activity.BaseActivity;
import com.torletec.b.app.business.request.ApiRequest;
import com.torletec.b.app.util.ToastUtil;
import com.torletec.b.app.util.XmlUtils;
import com.torletec.app.common.UserManager;
import com.torletec.b.app.entity.account.AccountMember;
import com.torletec.b.app.widget.TitleBar;

/**
 * 会员编辑页
 */
public class AccountEditActivity extends BaseActivity {

    private TitleBar titleBar;
    private EditText inputView;
    private TextView tipView, saveButton;
    /**
     * Holds the "intent_edit_type" extra: 1 edits the nickname and 2 edits the QQ, while any other
     * value ends the screen through finishWithError; getInt yields 0 when the key is absent.
     */
    private int editType;
    /**
     * Cached member read in initData; submit takes the fields that are not being edited from it.
     */
    private AccountMember member;
    /**
     * Kept as a field so the response callback in requestUpdate returns exactly the text that was
     * sent.
     */
    private String inputText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_edit);
        initViews();
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        inputView = (EditText) findViewById(R.id.editText);
        tipView = (TextView) findViewById(R.id.textViewTip);
        saveButton = (TextView) findViewById(R.id.textViewSave);

        initData();
    }

    //获取编辑类型数据
    private void initData() {
        Bundle b = getIntent().getExtras();
        if (b == null) {
            // Without extras there is no edit type, so the screen closes with an error toast.
            finishWithError();
        }
        else {
            editType = b.getInt("intent_edit_type");
            member = UserManager.getInstance().getMember();
            if (member != null) {
                switch (editType) {
                    case 1: //昵称
                        titleBar.setTitle(getResources().getString(R.string.account_name));
                        inputView.setText(member.getNick());
                        break;
                    case 2: //QQ
                        titleBar.setTitle(getResources().getString(R.string.account_qq_title));
                        // The tip view stays visible only in nickname mode.
                        tipView.setVisibility(View.GONE);
                        inputView.setText(member.getQQ());
                        break;
                    default:
                        finishWithError();
                        break;
                }
            }
            else {
                // With no cached member there is nothing to prefill, so UserManager's fetchMember
                // is called and the screen closes.
                UserManager.getInstance().fetchMember();
                finishWithError();
            }

            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submit();
                }
            });
        }
    }

    //保存-提交
    private void submit() {
        inputText = inputView.getText().toString().trim();
        // trim runs first, so input made only of spaces counts as empty and nothing is sent.
        if (TextUtils.isEmpty(inputText)) {
            ToastUtil.showToast(this, R.string.no_save_empty);
        }
        else {
            switch (editType) {
                case 1:
                    // Only the edited field takes the new text; e.g. changing the nickname to
                    // "Tom" sends ("Tom", cached sex, cached QQ).
                    requestUpdate(inputText, member.getSex(), member.getQQ());
                    break;
                case 2:
                    requestUpdate(member.getNick(), member.getSex(), inputText);
                    break;
                default:
                    break;
            }
        }
    }

    //提交会员信息修改
    private void requestUpdate(String nick, int sex, String qq) {
        ApiRequest.updateAccountInfo(nick, sex, qq, new Response.Listener<String>() {
            @Override
            public void onResponse(String res) {
                AccountMember backMember = XmlUtils.parseXml(res, AccountMember.class);
                if (backMember != null && backMember.isSuccess()) {
                    // The member returned by the server, not the local input, becomes the cached
                    // member.
                    UserManager.getInstance().setMember(backMember);
                    ToastUtil.showToast(AccountEditActivity.this, R.string.edit_success);
                    Intent intent = new Intent();
                    // AccountInfoActivity reads this key in onActivityResult to refresh the
                    // matching row without reloading.
                    intent.putExtra("data_for_result", inputText);
                    AccountEditActivity.this.setResult(RESULT_OK, intent);
                    finish();
                }
                else {
                    ToastUtil.showError(AccountEditActivity.this);
                }
            }
        });
    }

    private void finishWithError() {
        ToastUtil.showError(this);
        // Shows the error toast first, then leaves the screen as the back key would.
        onBackPressed();
    }

}
