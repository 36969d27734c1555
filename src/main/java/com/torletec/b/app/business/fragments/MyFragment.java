/*
 * Shows the account page: a header with the member's avatar and nickname, plus entries that open
 * the orders list (all, or one of four states), addresses, replenishment, favorites, coupons and
 * settings. When the lazy view is created, the layout is inflated and this fragment is registered
 * as click listener on every entry. Each time the fragment resumes, loadUserInfo asks UserManager
 * for the member and then redraws the header from UserManager's cached member. Every entry click
 * checks login first and sends a logged-out user to LoginActivity.
 */
package com.torletec.b.app.business.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.torletec.b.app.R;
import com.torletec.b.app.business.activity.orders.MyOrdersActivity;
import com.torletec.b.app.business.activity.user.AccountInfoActivity;
import com.torletec.b.app.business.activity.user.AddressActivity;
import com.torletec.b.app.business.activity.user.CouponsActivity;
import com.torletec.b.app.business.activity.user.FavoriteActivity;
import com.torletec.b.app.business.activity.user.GoodsReplenishActivity;
import com.torletec.b.app.business.activity.user.LoginActivity;
import com.torletec.b.app.business.activity.user.SettingActivity;
import com.torletec.app.common.ImageLoaderUtils;
import com.torletec.app.common.UserManager;
import com.torletec.b.app.entity.account.AccountMember;
import com.torletec.b.app.util.XmlUtils;
import com.torletec.b.app.widget.CircleImageView;
import com.torletec.b.app.widget.SettingItemLayout;
import com.torletec.b.app.widget.fragment.LazyFragment;

public class MyFragment extends LazyFragment implements View.OnClickListener {

    private ImageView settingsButton;
    private CircleImageView avatarView;
    private TextView nicknameView;

    private SettingItemLayout allOrdersItem;
    private SettingItemLayout favoriteItem;
    private SettingItemLayout addressItem;
    private SettingItemLayout couponsItem;
    private SettingItemLayout replenishItem;

    private LinearLayout pendingPayLayout;
    private LinearLayout pendingDeliveryLayout;
    private LinearLayout pendingReceiveLayout;
    private LinearLayout pendingCommentLayout;

    public MyFragment() {
    }

    /**
     * Takes no arguments, so nothing is put in the fragment's arguments bundle.
     */
    public static MyFragment newInstance() {
        MyFragment myFragment = new MyFragment();
        return myFragment;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        // The super call runs first, and initViews runs only after setContentView, because the
        // findViewById lookups need the inflated layout.
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.my_fragment_layout);

        initViews();
    }

    /**
     * Binds the views by id and sends all ten clickable views to onClick, which tells them apart
     * by view id.
     */
    private void initViews() {
        settingsButton = (ImageView) findViewById(R.id.iv_settings);

        avatarView = (CircleImageView) findViewById(R.id.civ_user_head);
        nicknameView = (TextView) findViewById(R.id.tv_nickname);

        // order settings
        allOrdersItem = (SettingItemLayout) findViewById(R.id.sil_all_order);

        // payment
        pendingPayLayout = (LinearLayout) findViewById(R.id.ll_pending_pay);

        // delivery
        pendingDeliveryLayout = (LinearLayout) findViewById(R.id.ll_pending_delivery);

        // receive
        pendingReceiveLayout = (LinearLayout) findViewById(R.id.ll_pending_receive);

        // comment
        pendingCommentLayout = (LinearLayout) findViewById(R.id.ll_pending_comment);

        favoriteItem = (SettingItemLayout) findViewById(R.id.sil_favorites);
        addressItem = (SettingItemLayout) findViewById(R.id.sil_addresses);
        couponsItem = (SettingItemLayout) findViewById(R.id.sil_coupons);
        replenishItem = (SettingItemLayout) findViewById(R.id.sil_replenish);

        allOrdersItem.setOnClickListener(this);
        favoriteItem.setOnClickListener(this);
        addressItem.setOnClickListener(this);
        replenishItem.setOnClickListener(this);
        couponsItem.setOnClickListener(this);
        settingsButton.setOnClickListener(this);

        pendingPayLayout.setOnClickListener(this);
        pendingDeliveryLayout.setOnClickListener(this);
        pendingReceiveLayout.setOnClickListener(this);
        pendingCommentLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The login check is made on every click, so a user who logs out elsewhere is sent to
        // login instead of the target screen.
        if (UserManager.getInstance().isLoggedIn()) {
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.sil_all_order:
                    // The list entry and the four pending layouts map to intentType 0 to 4; for
                    // example, tapping the pending-receive layout opens MyOrdersActivity with
                    // intentType 3.
                    openOrders(0);
                    break;
                case R.id.ll_pending_pay:
                    openOrders(1);
                    break;
                case R.id.ll_pending_delivery:
                    openOrders(2);
                    break;
                case R.id.ll_pending_receive:
                    openOrders(3);
                    break;
                case R.id.ll_pending_comment:
                    openOrders(4);
                    break;

                case R.id.sil_addresses:
                    intent.setClass(getContext(), AddressActivity.class);
                    startActivity(intent);
                    break;
                case R.id.sil_replenish:
                    intent.setClass(getContext(), GoodsReplenishActivity.class);
                    startActivity(intent);
                    break;
                case R.id.sil_favorites:
                    intent.setClass(getContext(), FavoriteActivity.class);
                    startActivity(intent);
                    break;
                case R.id.sil_coupons:
                    intent.setClass(getContext(), CouponsActivity.class);
                    startActivity(intent);
                    break;
                case R.id.iv_settings:
                    intent.setClass(getContext(), SettingActivity.class);
                    startActivity(intent);
                    break;
            }
        } else {
            startActivity(new Intent(getContext(), LoginActivity.class));
        }
    }

    /**
     * itemType is passed unchanged as the "intentType" extra; this class only ever calls it with 0
     * to 4.
     */
    private void openOrders(int itemType) {
        Intent intent = new Intent();
        intent.setClass(getContext(), MyOrdersActivity.class);
        intent.putExtra("intentType", itemType);
        startActivity(intent);
    }

    /**
     * Reads the member cached in UserManager rather than a response argument, so it shows whatever
     * member is cached when it runs.
     */
    private void updateUserInfo() {
        AccountMember member = UserManager.getInstance().getMember();
        if (member != null) {
            nicknameView.setText(member.getNick());
            ImageLoaderUtils.displaySafe(getContext(), member.getImage(), avatarView);
            // The avatar opens AccountInfoActivity only while a member is present; this listener
            // is separate from onClick and has no login check of its own.
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getContext(), AccountInfoActivity.class));
                }
            });
        } else {
            // With no member, a fixed placeholder nickname and an empty image URL are shown.
            nicknameView.setText("NAME");
            ImageLoaderUtils.displaySafe(getContext(), "", avatarView);
            // Removing the listener stops a stale account-info link from staying active after the
            // member is gone.
            avatarView.setOnClickListener(null);
        }
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        // Reloading on every resume lets changes made on other screens, such as account info, show
        // when the user returns.
        loadUserInfo();
    }

    public void loadUserInfo() {
        UserManager.getInstance().requestMember(new Response.Listener<String>() {
            @Override
            public void onResponse(String str) {
                AccountMember member = XmlUtils.parseXml(str, AccountMember.class);
                // Only a parsed, successful member replaces the cached one, so a failed or
                // unparseable response keeps the previous member.
                if (member != null && member.isSuccess()) {
                    UserManager.getInstance().setMember(member);
                }
                // Runs in every case, so the header is redrawn even when the cached member was not
                // replaced.
                updateUserInfo();
            }
        });
    }
}
