/*
 * Hosts a ChatFragment in the R.id.chatFragment container and calls
 * KeyboardResizeHelper.assistActivity on the screen once its layout is set.
 */
package com.torletec.b.app.business.activity.user;

import android.os.Bundle;

import com.torletec.b.app.R;
import com.torletec.b.app.business.activity.BaseActivity;
import com.torletec.b.app.business.fragments.ChatFragment;
import com.torletec.b.app.util.KeyboardResizeHelper;

/**
 * 客服咨询页
 */
public class ChatActivity extends BaseActivity {

    /**
     * Either the fragment restored by the fragment manager or the one created in onCreate.
     */
    private ChatFragment chatFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        KeyboardResizeHelper.assistActivity(this);

        // A recreated screen gets its chat back from the fragment manager; only a new one adds it.
        chatFragment = (ChatFragment) getSupportFragmentManager().findFragmentById(R.id.chatFragment);
        if (chatFragment == null) {
            chatFragment = ChatFragment.newInstance(true);
            getSupportFragmentManager().beginTransaction().add(R.id.chatFragment, chatFragment).commit();
        }

    }


}
