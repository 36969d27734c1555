/*
 * Acts as the app's home screen. On a first start it opens the bootstrap screen and finishes;
 * otherwise it wires four tab labels to four lazily created fragments. The arrays fragments and
 * tabs share their index with TAB_IDS, and showTab keeps the selected label, the visible fragment
 * and the manager's tags in step. onCreate must fill both arrays before the first showTab call.
 * After that it starts a version check and a coupon request, and the cart badge is refreshed on
 * every resume.
 */
package com.torletec.b.app.business.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.torletec.app.common.AppContext;
import com.torletec.b.app.R;
import com.torletec.b.app.business.fragments.ChatFragment;
import com.torletec.b.app.business.fragments.HomePageFragment;
import com.torletec.b.app.business.fragments.MyFragment;
import com.torletec.b.app.business.fragments.ShoppingCartFragment;
import com.torletec.b.app.business.helper.UpdateChecker;
import com.torletec.b.app.business.popup.CouponIssuePopup;
import com.torletec.b.app.business.request.ApiRequest;
import com.torletec.b.app.entity.account.AccountCouponIssue;
import com.torletec.b.app.entity.cart.TransactionCart;
import com.torletec.b.app.util.XmlUtils;

/**
 * Home screen with four tabs: 0 home, 1 cart, 2 chat, 3 My. The int extra "intent_main" names the
 * tab to show, both at creation and when the activity is started again while it exists.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read by onCreate and onNewIntent; when the extra is absent the home tab, index 0, is shown.
     */
    public static final String INTENT_MAIN = "intent_main";

    /**
     * The order here fixes each tab's index, which createFragment, tabTag and both arrays below
     * all rely on.
     */
    private static final int[] TAB_IDS = {R.id.tab_home, R.id.tab_cart, R.id.tab_chat, R.id.tab_my};

    /**
     * A slot stays null until its tab is first shown or its fragment is found again by tag after a
     * re-creation.
     */
    private final Fragment[] fragments = new Fragment[TAB_IDS.length];
    private final TextView[] tabs = new TextView[TAB_IDS.length];
    private TextView cartBadge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 首次启动先显示引导页，引导页结束后再打开首页
        if (AppContext.getPreferences("BOOTSTRAP_PREFERENCES_TAG").getBoolean("IS_FIRST_START", true)) {
            startActivity(new Intent(this, BootstrapActivity.class));
            finish();
            // Returning here skips setContentView, so none of the views used below exist on this
            // path.
            return;
        }
        setContentView(R.layout.activity_main);

        // ColorStateList takes the first state set that matches, and the empty set matches
        // anything, so the selected entry must come first. Selected labels get colorMain and all
        // others widget_tab_normal.
        ColorStateList tabColors = new ColorStateList(
                new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{ContextCompat.getColor(this, R.color.colorMain), ContextCompat.getColor(this, R.color.widget_tab_normal)});
        FragmentManager manager = getSupportFragmentManager();
        for (int i = 0; i < TAB_IDS.length; i++) {
            tabs[i] = (TextView) findViewById(TAB_IDS[i]);
            tabs[i].setTextColor(tabColors);
            tabs[i].setOnClickListener(this);
            // After a re-creation the fragments already exist in the manager.
            fragments[i] = manager.findFragmentByTag(tabTag(i));
        }

        cartBadge = (TextView) findViewById(R.id.badge_cart);
        GradientDrawable badgeBackground = new GradientDrawable();
        badgeBackground.setColor(ContextCompat.getColor(this, R.color.color_ef564b));
        // Converts 8dp to pixels for the radius; at density 3 that is 24px.
        badgeBackground.setCornerRadius(getResources().getDisplayMetrics().density * 8);
        cartBadge.setBackground(badgeBackground);

        // Has to run after the loop above, because showTab reads both tabs and fragments.
        showTab(getIntent().getIntExtra(INTENT_MAIN, 0));

        // main_container also hosts the tab fragments; here it is the view the update and coupon
        // popups are shown against.
        View anchor = findViewById(R.id.main_container);
        new UpdateChecker(this, anchor).requestVersion();
        requestCouponIssue(anchor);
    }

    /**
     * 新优惠券发放提示
     */
    private void requestCouponIssue(final View anchor) {
        // Only a response listener is passed. The popup appears only when parsing returns a
        // non-null object that reports success.
        ApiRequest.getNewCouponIssue(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                AccountCouponIssue couponIssue = XmlUtils.parseXml(response, AccountCouponIssue.class);
                if (couponIssue != null && couponIssue.isSuccess()) {
                    new CouponIssuePopup(MainActivity.this, couponIssue).showAt(anchor);
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see this one rather than the launch
        // intent.
        setIntent(intent);
        // An intent without the extra switches back to the home tab, even if another tab was open.
        showTab(intent.getIntExtra(INTENT_MAIN, 0));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the activity comes back to the foreground, so the badge is recomputed
        // then.
        refreshCartCount();
    }

    @Override
    public void onClick(View v) {
        // A click from a view whose id is not in TAB_IDS changes nothing.
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (v.getId() == TAB_IDS[i]) {
                showTab(i);
            }
        }
    }

    /**
     * Shows tab index (an unknown index shows the home tab) and hides the others. A tab's fragment
     * is created and added the first time it is shown.
     */
    private void showTab(int index) {
        if (index < 0 || index >= TAB_IDS.length) {
            index = 0;
        }
        // A single transaction adds or shows the chosen fragment and hides every other existing
        // one.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (i == index) {
                if (fragments[i] == null) {
                    fragments[i] = createFragment(i);
                    // The tag lets onCreate find this fragment with findFragmentByTag after the
                    // activity is re-created, instead of adding a second copy.
                    transaction.add(R.id.main_container, fragments[i], tabTag(i));
                } else {
                    transaction.show(fragments[i]);
                }
            } else if (fragments[i] != null) {
                transaction.hide(fragments[i]);
            }
            // The selected state drives the label colour through the ColorStateList set in
            // onCreate.
            tabs[i].setSelected(i == index);
        }
        // A plain commit throws IllegalStateException after the state has been saved. This variant
        // lets showTab run from onNewIntent at such a time.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Index 0 and any other value not listed fall to the home fragment.
     */
    private static Fragment createFragment(int index) {
        switch (index) {
            case 1:
                return ShoppingCartFragment.newInstance(false);
            case 2:
                return ChatFragment.newInstance(false);
            case 3:
                return MyFragment.newInstance();
            default:
                return HomePageFragment.newInstance();
        }
    }

    private static String tabTag(int index) {
        // For example, tab 2 gets the tag "main_tab_2".
        return "main_tab_" + index;
    }

    /**
     * Shows the cart quantity on the cart tab: hidden at 0 or less, the number for 1 to 99,
     * label_cart_maximum above.
     */
    public void refreshCartCount() {
        // Passes the badge view to the inherited overload that does the counting and formatting.
        refreshCartCount(cartBadge);
    }
}
