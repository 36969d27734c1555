/*
 * Signs the user in with a phone number and an SMS verification code. Before any request is sent,
 * both buttons hide the keyboard and check that the phone is non-empty and in mobile format; login
 * also requires a non-empty code. A successful SMS send starts a 60-second countdown that locks
 * the get-code button. A successful login stores the phone and code through UserManager and closes
 * the screen with back navigation.
 */
package com.torletec.b.app.business.activity.user;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torletec.b.app.R;
import com.torletec.b.app.business.activity.BaseActivity;
import com.torletec.b.app.business.request.ApiRequest;
import com.torletec.app.common.UserManager;
import com.torletec.b.app.entity.account.AccountAppUser;
import com.torletec.b.app.entity.account.SystemTemplate;
import com.torletec.b.app.util.StringUtils;
import com.torletec.b.app.util.ToastUtil;
import com.torletec.b.app.util.XmlUtils;

// 登录
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText phoneEdit, codeEdit;
    private TextView getCodeText, loginButton;

    /**
     * Stays null until a code has been sent successfully, which is why onDestroy checks it before
     * cancelling.
     */
    private CountDownTimer countDownTimer;// 获取验证码倒计时

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
    }

    private void initView() {
        phoneEdit = (EditText) findViewById(R.id.phoneEdit);
        codeEdit = (EditText) findViewById(R.id.codeEdit);
        getCodeText = (TextView) findViewById(R.id.getCodeText);
        loginButton = (TextView) findViewById(R.id.loginButton);
        loginButton.setOnClickListener(this);
        getCodeText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden for any click before the button is identified.
        hideKeyboard();
        switch (v.getId()) {
        case R.id.getCodeText:
            requestCode();
            break;
        case R.id.loginButton:
            login();
            break;
        default:
            break;
        }
    }

    private void requestCode() {
        // The raw, untrimmed text is checked, so leading or trailing spaces go through the
        // mobile-number check as typed.
        String phone = phoneEdit.getText().toString();
        if (!TextUtils.isEmpty(phone)) {
            if (StringUtils.isMobileNumber(phone)) {
                // 发送验证码
                sendVerifyCode(phone);
            } else {
                Toast.makeText(this, R.string.tip_phone_from, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, R.string.tip_phone, Toast.LENGTH_SHORT).show();
        }
    }

    private void startCountDown() {
        // The button is disabled for the whole countdown, so no second code request can start
        // until onFinish.
        getCodeText.setEnabled(false);
        getCodeText.setSelected(true);
        // The countdown runs 60000 ms in 1000 ms ticks. The label shows whole seconds left, so
        // 45500 ms remaining displays as "45S".
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getCodeText.setText(millisUntilFinished / 1000 + "S");
            }

            @Override
            public void onFinish() {
                getCodeText.setEnabled(true);
                getCodeText.setSelected(false);
                getCodeText.setText(getResources().getString(R.string.action_get_code));
            }
        };
        countDownTimer.start();
    }

    private void login() {
        final String phone = phoneEdit.getText().toString();
        final String code = codeEdit.getText().toString();
        if (!TextUtils.isEmpty(phone)) {
            if (StringUtils.isMobileNumber(phone)) {
                if (!TextUtils.isEmpty(code)) {
                    // 网络请求
                    doLogin(phone, code);
                } else {
                    Toast.makeText(this, R.string.tip_code, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, R.string.tip_phone_from, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, R.string.tip_phone, Toast.LENGTH_SHORT).show();
        }
    }

    /************************************************************************************
     * 发送验证码请求
     ************************************************************************************/
    private void sendVerifyCode(final String phone) {
        // The loading indicator is dismissed in both the success and error callbacks. If the
        // response cannot be parsed, nothing else happens.
        showLoading();
        ApiRequest.sendSmsCode(phone, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissLoading();
                SystemTemplate systemApiMessage = XmlUtils.parseXml(response, SystemTemplate.class);
                if (systemApiMessage != null) {
                    if (systemApiMessage.isSuccess()) {
                        // The countdown starts only after the server confirms it sent the code,
                        // not when the button is tapped.
                        startCountDown();
                    } else {
                        ToastUtil.showToast(LoginActivity.this, systemApiMessage.getMessageApi());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoading();
                ToastUtil.showNetworkError(LoginActivity.this);
            }
        });
    }

    /************************************************************************************
     * 登录请求
     ************************************************************************************/
    private void doLogin(final String phone, final String code) {
        showLoading();
        ApiRequest.login(phone, code, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissLoading();
                AccountAppUser accountAppUser = XmlUtils.parseXml(response,
                        AccountAppUser.class);
                if (accountAppUser != null) {
                    if (accountAppUser.isApiIsSuccess()) {
                        // 存储用户信息
                        UserManager.getInstance().saveLogin(phone, code);
                        // Back navigation returns to whichever screen opened the login.
                        onBackPressed();
                    } else {
                        // A rejected login shows the server's message and keeps the inputs so the
                        // user can correct them.
                        Toast.makeText(LoginActivity.this, accountAppUser.getApi_Message(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoading();
                ToastUtil.showNetworkError(LoginActivity.this);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A countdown still running when the screen closes stops with it.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

}
