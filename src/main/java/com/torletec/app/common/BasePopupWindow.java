/*
 * Abstract full-screen popup that subclasses fill in through initViews, which must assign
 * backgroundView and contentView because the constructor calls setupWindow right after it.
 * setupWindow sets up only whichever of the two views is non-null. A tap on the background or a
 * released back key goes through canDismiss to dismissWithAnimation, which fades the background
 * out before closing. showAt places the popup at the bottom of a parent view.
 */
package com.torletec.app.common;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import com.torletec.b.app.R;

public abstract class BasePopupWindow extends PopupWindow {

    protected Context context;
    protected View backgroundView;
    protected ViewGroup contentView;

    public BasePopupWindow(Context context) {
        this.context = context;
        // setupWindow reads the views, so initViews must run first; both run inside this
        // constructor before a subclass's own field initializers, so subclass fields are still
        // unset here.
        this.initViews();
        this.setupWindow();
    }

    /**
     * 初始化界面
     */
    protected abstract void initViews();

    /**
     * 填充界面内容
     */
    protected abstract void setupContent();

    /**
     * 初始化PopupWindow窗口
     */
    protected void setupWindow() {
        this.setWidth(WindowManager.LayoutParams.FILL_PARENT);
        this.setHeight(WindowManager.LayoutParams.FILL_PARENT);
        this.applyAnimationStyle();
        this.setFocusable(true);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_in);

        if (backgroundView != null) {
            backgroundView.startAnimation(animation);
            backgroundView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (canDismiss()) {
                        dismissWithAnimation();
                    }
                }
            });
        }

        if (contentView != null) {
            this.setContentView(contentView);

            // Focus in touch mode lets the content view receive key events, so the back key
            // reaches the listener below.
            this.contentView.setFocusable( true );
            this.contentView.setFocusableInTouchMode( true );
            this.contentView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    boolean ret = false;
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if ( event.getAction() == KeyEvent.ACTION_UP) {
                            if (canDismiss()) {
                                dismissWithAnimation();
                            }
                        }
                        // Both the down and up events of the back key are consumed, but only the
                        // up event dismisses, so one press closes the popup once and default back
                        // handling never sees it.
                        ret = true;
                    }
                    return ret;
                }
            });
        }
    }

    /**
     * 是否可以进行回退操作
     */
    protected boolean canDismiss() {
        // Subclasses override this to block closing; the back key is still consumed when it
        // returns false, so back then does nothing.
        return true;
    }

    /**
     * 设置默认进入退出动画
     */
    protected void applyAnimationStyle() {
        this.setAnimationStyle(R.style.PopwindowAnimationStyle);
    }

    /**
     * 使用动画退出PopupWindow
     */
    protected void dismissWithAnimation() {
        if (this.backgroundView == null) {
            this.dismiss();
        }
        else {
            Animation animation = AnimationUtils.loadAnimation(
                    context, R.anim.fade_out);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Dismissal runs in a later pass of this thread's looper, after the animation
                    // end callback has returned.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            backgroundView.startAnimation(animation);
        }
    }

    /**
     * 显示到父窗口底部
     */
    public void showAt(View parent) {
        this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }
}
