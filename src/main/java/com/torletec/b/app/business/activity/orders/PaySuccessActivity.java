/*
 * Shows a payment-success screen: an overlay that fades in after half a second and fades out when
 * its timer finishes or when tapped, a progress strip fixed at the paid step, and the receiver,
 * address and due amount from a TransactionCheckBill passed in the "INTENT_PAY_SUCCESS" extra. The
 * back key and the home button start MainActivity with "intent_main" 0 and then leave this screen.
 * The view-orders button opens MyOrdersActivity and finishes this screen.
 */
package com.torletec.b.app.business.activity.orders;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torletec.b.app.R;
import com.torletec.b.app.business.activity.BaseActivity;
import com.torletec.b.app.business.activity.MainActivity;
import com.torletec.b.app.entity.orders.TransactionCheckBill;
import com.torletec.b.app.util.DensityUtil;
import com.torletec.b.app.widget.TitleBar;

/**
 * 支付成功
 */
public class PaySuccessActivity extends BaseActivity implements View.OnClickListener {

    private TitleBar  titleBar;
    private ImageView stepIcon1;
    private ImageView stepIcon2;
    private ImageView stepIcon3;
    private ImageView stepIcon4;
    private TextView  stepText1;
    private TextView   receiverText; //收货人
    private TextView   addressText; //快递地址
    private TextView   amountText;  //合计金额
    private TextView   viewOrdersButton;
    private TextView   backHomeButton;
    private RelativeLayout successLayout;
    private TransactionCheckBill checkBill; // 支付结果
    private CountDownTimer hideTimer; // fades the overlay out at 4 s; cancelled in onDestroy

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);

        initViews();
    }

    private void initViews() {
        // Runs first because it is the only place successLayout and hideTimer are assigned;
        // onClick and onDestroy use them without null checks.
        scheduleHide();
        initTitleBar();
        initStepViews();
        initAddressViews();
        amountText      = (TextView) findViewById(R.id.pay_success_amount);
        viewOrdersButton = (TextView) findViewById(R.id.view_orders);
        backHomeButton = (TextView) findViewById(R.id.back_home);
        bindCheckBill();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("intent_main", 0);
        startActivity(intent);
        // MainActivity is started before the default back handling finishes this screen. The home
        // button reaches this path through onClick's default branch.
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Cancelling keeps onFinish from starting a fade animation after the activity is gone.
        hideTimer.cancel();
        super.onDestroy();
    }

//    ---------------------------------  TitleBar  --------------------------------------------

    private void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBar.setTitle(getResources().getString(R.string.pay_success));
    }

//    ---------------------------------  Steps  --------------------------------------------

    private void initStepViews() {
        stepIcon1 = (ImageView) findViewById(R.id.order_step_icon_1);
        stepIcon2 = (ImageView) findViewById(R.id.order_step_icon_2);
        stepIcon3 = (ImageView) findViewById(R.id.order_step_icon_3);
        stepIcon4 = (ImageView) findViewById(R.id.order_step_icon_4);
        stepText1 = (TextView) findViewById(R.id.order_step_text_1);

        setImageWidth(stepIcon1, 2.0f);
        setImageWidth(stepIcon2, 2.8f);
        setImageWidth(stepIcon3, 2.8f);
        setImageWidth(stepIcon4, 2.0f);
        // The strip is fixed at the paid state, which matches what the detail screen's updateSteps
        // shows for status 1.
        stepIcon2.setImageResource(R.drawable.step_completed_wide);
        stepText1.setTextColor(ActivityCompat.getColor(PaySuccessActivity.this, R.color.color_006bc5));
    }

//    ---------------------------------  Address  --------------------------------------------

    private void initAddressViews() {
        receiverText = (TextView) findViewById(R.id.order_address_receiver);
        addressText = (TextView) findViewById(R.id.order_address);
    }

    //    ---------------------------------  Pay Result  --------------------------------------------

    /**
     * 显示支付成功弹层，4秒后自动隐藏
     */
    private void scheduleHide() {
        successLayout = (RelativeLayout) findViewById(R.id.layout_success);
        successLayout.setOnClickListener(this);

        animateSuccessPanel(true);
        // The one-second tick interval is unused, since onTick is empty. The visibility check in
        // onFinish skips the fade-out when a tap has already hidden the panel.
        hideTimer = new CountDownTimer(4000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if (successLayout.getVisibility() == View.VISIBLE)
                    animateSuccessPanel(false);
            }
        }.start();
    }

    private void animateSuccessPanel(final boolean show) {
        ObjectAnimator animator;
        if (show) {
            // Fade-in starts after a 500 ms delay and lasts 300 ms, so the panel is fully opaque
            // at about 800 ms.
            animator = ObjectAnimator.ofFloat(successLayout, "alpha", 0f, 1f);
            animator.setStartDelay(500);
        } else {
            animator = ObjectAnimator.ofFloat(successLayout, "alpha", 1f, 0f);
        }
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Visibility is set when either animation starts, so the panel is laid out before
                // its alpha rises; only the hide animation sets it to GONE when it ends.
                successLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!show) {
                    successLayout.setVisibility(View.GONE);
                }
            }
        });
        animator.setDuration(300).start();
    }

//    ---------------------------------  Data Bind  --------------------------------------------


    private void bindCheckBill() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            checkBill = (TransactionCheckBill) bundle.getSerializable("INTENT_PAY_SUCCESS");
        }
        // With no check bill, the texts keep their layout defaults and neither button gets a
        // listener. The overlay's own click handler is set separately in scheduleHide.
        if (checkBill != null) {
            receiverText.setText(
                    getResources().getString(R.string.order_address_receiver) + checkBill.getAddress().getReceiver() +
                    "   " + checkBill.getAddress().getMobile()
            );
            String address = checkBill.getAddress().getLocation() + " " + checkBill.getAddress().getAddress();
            addressText.setText(address);
            String amount = getResources().getString(R.string.payment_success_amount);
            // start marks where the currency sign and due amount begin, so only that suffix is
            // coloured red.
            int start = amount.length();
            amount += getResources().getString(R.string.RMB) + checkBill.getDueAmount();
            CharSequence amountFormatText = new SpannableString(amount);
            ((SpannableString) amountFormatText).setSpan(new ForegroundColorSpan(ActivityCompat.getColor(PaySuccessActivity.this, R.color.color_ef564b)), start, amount.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            amountText.setText(amountFormatText);

            viewOrdersButton.setOnClickListener(this);
            backHomeButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // The default branch covers the home button and any other view registered with this
        // listener, routing them through onBackPressed to the main screen.
        switch (v.getId()) {
            case R.id.layout_success:
                animateSuccessPanel(false);
                break;
            case R.id.view_orders:
                Intent intent = new Intent(this, MyOrdersActivity.class);
                // Unlike the home path, this finishes directly instead of going through
                // onBackPressed, so MainActivity is not started.
                intent.putExtra("intentType", 0);
                startActivity(intent);
                finish();
                break;
            default:
                onBackPressed();
                break;
        }
    }

//    ---------------------------------  Utils  --------------------------------------------

    private void setImageWidth(ImageView imageStep, float weight) {
        ViewGroup.LayoutParams params = imageStep.getLayoutParams();
        // Same sizing as the order detail screen: weight tenths of (screen width minus 20dp),
        // truncated to whole pixels.
        params.width = (int) ((DensityUtil.getScreenWidth() - DensityUtil.dp2px(this, 20.0f)) / 10 * weight);
        imageStep.setLayoutParams(params);
    }

}
