/*
 * Shows a popup announcing an issued coupon. The coupon's end time, when present, is formatted and
 * shown after a localized prefix. The use button opens the coupon list screen and closes the
 * popup, and the close button only closes it. The constructor stores the coupon before calling
 * setupContent, because setupContent reads it.
 */
package com.torletec.b.app.business.popup;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torletec.b.app.R;
import com.torletec.b.app.business.activity.user.CouponsActivity;
import com.torletec.app.common.BasePopupWindow;
import com.torletec.b.app.entity.account.AccountCouponIssue;
import com.torletec.b.app.util.DateUtils;

/**
 * 优惠券开启弹出窗
 */

public class CouponIssuePopup extends BasePopupWindow implements View.OnClickListener {

    private ImageView iconView;
    private ImageView useButton;
    private TextView expireText;
    private ImageView closeButton;
    /**
     * May be null. In that case setupContent leaves the expiry text as the layout defines it.
     */
    private AccountCouponIssue couponIssue;

    public CouponIssuePopup(Context context, AccountCouponIssue couponIssue) {
        super(context);
        this.couponIssue = couponIssue;
        setupContent();
    }

    @Override
    protected void initViews() {
        contentView = (ViewGroup) View.inflate(context, R.layout.popup_coupon_issue, null);
        backgroundView = contentView.findViewById(R.id.popup_coupon_bg_view);
        // Taps on the bottom view go to this class's onClick, which is empty, so they have no
        // effect.
        contentView.findViewById(R.id.popup_coupon_bottom_view).setOnClickListener(this);
        iconView = (ImageView) contentView.findViewById(R.id.popup_coupon_icon);
        useButton = (ImageView) contentView.findViewById(R.id.popup_coupon_use);
        closeButton = (ImageView) contentView.findViewById(R.id.popup_coupon_close);
        expireText = (TextView) contentView.findViewById(R.id.popup_coupon_expire_date);
    }

    @Override
    protected void setupContent() {
        // A null coupon or an empty end time skips formatting, which leaves the expiry text at its
        // layout default.
        if (couponIssue != null && !TextUtils.isEmpty(couponIssue.getEndTime())) {
            String endTime = DateUtils.formatChineseDate(couponIssue.getEndTime());
            expireText.setText(context.getResources().getString(R.string.coupon_expire_date) + endTime);
        }
        useButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the coupon list from this popup's context and then closes the popup, so
                // the user does not come back to it.
                context.startActivity(new Intent(context, CouponsActivity.class));
                dismissWithAnimation();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissWithAnimation();
            }
        });
    }

    /**
     * Only the bottom view is routed here, and nothing is done for it.
     */
    @Override
    public void onClick(View view) {

    }

    @Override
    protected void applyAnimationStyle() {
        setAnimationStyle(R.style.FadeInFadeOutPopupWindow);
    }
}
