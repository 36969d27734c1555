/*
 * Process-wide holder of the login state. The lazily created singleton reads the stored account
 * and user code from the USER_INFORMATION preferences when it is built, and saveLogin writes both
 * back and marks the user logged in. logout clears the fields, the shared request query parameters
 * and the whole preference file. The member profile lives only in memory: getMember starts
 * fetchMember when none is held, and the parsed XML is stored only on success.
 */
package com.torletec.app.common;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.volley.Response;
import com.torletec.b.app.business.request.ApiRequest;
import com.torletec.b.app.entity.account.AccountMember;
import com.torletec.b.app.util.XmlUtils;
import com.torletec.b.app.network.RequestQuery;

/**
 * 用户信息管理类
 */
public class UserManager {

    private static UserManager instance;

    /* 标记用户登录状态 */
    private boolean loggedIn = false;
    /* 用户账号 */
    private String account = "";
    /* 用户登录凭证 */
    private String userCode = "";
    /* 用户信息 */
    private AccountMember member;

    /**
     * Reading preferences here needs AppContext to exist already, so getInstance must not be
     * called before the application's onCreate.
     */
    private UserManager() {
        this.loadLoginInfo();
    }

    public static UserManager getInstance() {
        if(instance == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // creating an instance.
            synchronized (UserManager.class) {
                if(instance == null) {
                    instance = new UserManager();
                }
            }
        }

        return instance;
    }

    /**
     * @return 用户登录状态
     */
    public boolean isLoggedIn() {
        return this.loggedIn;
    }

    /**
     * 用户登录时，保存登录信息
     */
    public void saveLogin(String account, String userCode) {
        this.loggedIn = true;
        this.account = account;
        this.userCode = userCode;

        SharedPreferences infoSharedPreferences = AppContext.getPreferences("USER_INFORMATION");
        SharedPreferences.Editor infoEditor = infoSharedPreferences.edit();
        infoEditor.putString("USER_ACCOUNT", this.account);
        infoEditor.putString("USER_CODE", this.userCode);
        // apply writes to disk in the background; the fields above are already set, so isLoggedIn
        // returns true at once.
        infoEditor.apply();
    }

    /**
     * 保存用户信息
     */
    public void setMember(AccountMember member) {
        // A null member is ignored and the previous one stays; only logout clears it.
        if( member != null ) {
            this.member = member;
        }
    }

    /**
     * 加载用户登录信息
     */
    public void loadLoginInfo() {
        SharedPreferences infoSharedPreferences = AppContext.getPreferences("USER_INFORMATION");
        this.account = infoSharedPreferences.getString("USER_ACCOUNT", "");
        this.userCode = infoSharedPreferences.getString("USER_CODE", "");

        // Marks logged in only when both account and code are non-empty; otherwise the flag is
        // left as it was.
        if( !TextUtils.isEmpty(this.account) && !TextUtils.isEmpty(this.userCode) ) {
		  this.loggedIn = true;
        }
    }

    /**
     * 用户退出登录时，清除用户登录信息
     */
    public void logout() {
        this.account = "";
        this.userCode = "";
        this.loggedIn = false;
        this.member = null;
        // 请求队列清除公用参数
        RequestQuery.getInstance().clearQuery();
        // 用户注销清除用户登录信息
        SharedPreferences infoSharedPreferences = AppContext.getPreferences("USER_INFORMATION");
        // clear removes every key in USER_INFORMATION, not just the two written by saveLogin.
        infoSharedPreferences.edit().clear().apply();
    }

    /**
     * 从网络获取用户信息
     */
    public void fetchMember() {
        this.requestMember(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                AccountMember member = XmlUtils.parseXml(response, AccountMember.class);

                if( member != null && member.isSuccess() ) {
                    setMember(member);
                }
            }
        });
    }

    public void requestMember(Response.Listener<String> listener) {
        ApiRequest.getAccountInfo(listener);
    }

    public String getAccount() {
        return this.account;
    }
    public String getUserCode() {return this.userCode; }
    public AccountMember getMember() {
        // With no member held this starts a fetch and still returns the current value, which can
        // be null.
        if( this.member == null ) {
            fetchMember();
        }
        return this.member;
    }
}
