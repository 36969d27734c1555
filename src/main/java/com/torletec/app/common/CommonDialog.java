/*
 * Shared message dialog with a fluent setup. getInstance returns one lazily created object, and
 * create builds a fresh translucent, dimmed Dialog from the common_dialog layout and binds its
 * text and two buttons. The setters and hideCancel then adjust that dialog before show. Every
 * setter uses views assigned in create, so create must be called first each time.
 */
package com.torletec.app.common;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.torletec.b.app.R;

/**
 * 显示系统消息及操作的对话框
 */
public class CommonDialog {

    private Context context;
    private Dialog dialog;
    private TextView messageView;
    private TextView confirmButton;
    private TextView cancelButton;

    /**
     * One shared object: each create call replaces the context, dialog and views it holds, so only
     * one dialog can be set up at a time.
     */
    private static CommonDialog instance;

    public static CommonDialog getInstance() {
        if( instance == null ) {
            instance = new CommonDialog();
        }

        return instance;
    }

    /**
     * 创建对话框对象
     */
    public CommonDialog create( Context context ) {
        this.context = context;
        this.dialog = new Dialog(this.context, android.R.style.Theme_Translucent_NoTitleBar);
        WindowManager.LayoutParams params = this.dialog.getWindow().getAttributes();
        // Takes effect only with FLAG_DIM_BEHIND, added below; 0.0 would leave the background
        // undimmed and 1.0 would make it fully dark.
        params.dimAmount = 0.3f;
        params.alpha = 1.0f;
        this.dialog.getWindow().setAttributes(params);
        this.dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        this.dialog.setContentView(R.layout.common_dialog);

        this.messageView = (TextView) this.dialog.findViewById(R.id.common_dialog_text);
        this.cancelButton = (TextView) this.dialog.findViewById(R.id.common_dialog_cancel);
        this.confirmButton = (TextView) this.dialog.findViewById(R.id.common_dialog_confirm);
        // By default both buttons only close the dialog; setConfirmListener and setConfirm replace
        // the confirm listener, so a custom listener must call dismiss itself if the dialog should
        // close.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        this.cancelButton.setOnClickListener(listener);
        this.confirmButton.setOnClickListener(listener);

        return instance;
    }

    /**
     * 设置对话框消息内容
     */
    public CommonDialog setMessage( String message ) {
        this.messageView.setText(message);

        return instance;
    }

    /**
     * 设置确定操作监听
     */
    public CommonDialog setConfirmListener( View.OnClickListener listener ) {
        this.confirmButton.setOnClickListener(listener);

        return instance;
    }

    public CommonDialog setConfirm( String confirm, View.OnClickListener listener) {
        this.confirmButton.setText(confirm);
        this.confirmButton.setOnClickListener(listener);

        return instance;
    }

    public CommonDialog dismiss() {
        this.dialog.dismiss();

        return instance;
    }

    public CommonDialog hideCancel() {
        this.cancelButton.setVisibility(View.GONE);
        // With cancel hidden, the confirm button alone gets a red strip background.
        this.confirmButton.setBackground(ActivityCompat.getDrawable(context, R.drawable.button_background_red_strip));

        return instance;
    }

    /**
     * 显示消息对话框
     */
    public void show() {
        this.dialog.show();
    }
}
