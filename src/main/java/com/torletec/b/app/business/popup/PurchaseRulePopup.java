/*
 * Shows a purchase rule made of a title and "|"-separated contents, with each part on its own
 * line. "No remind" saves in preferences that the tip is turned off, along with the rule's
 * version. Then, like "detail", it closes the popup and asks GoodsDetailActivity to show its spec
 * dialog. Both buttons cast the context to GoodsDetailActivity, so the popup must be built from
 * that activity.
 */
package com.torletec.b.app.business.popup;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torletec.b.app.R;
import com.torletec.b.app.business.activity.commodity.GoodsDetailActivity;
import com.torletec.app.common.AppContext;
import com.torletec.app.common.BasePopupWindow;
import com.torletec.b.app.entity.product.CrRule;

/**
 * 购买规则弹出窗
 */

public class PurchaseRulePopup extends BasePopupWindow implements View.OnClickListener {
    private TextView titleText;
    private TextView contentText;
    private TextView noRemindButton;
    private TextView detailButton;
    private CrRule rule;

    public PurchaseRulePopup(Context context, CrRule rule) {
        super(context);
        this.rule = rule;
        setupContent();
    }

    @Override
    protected void initViews() {
        contentView = (ViewGroup) View.inflate(context, R.layout.popup_purchase_rule, null);
        RelativeLayout container = (RelativeLayout) contentView.findViewById(R.id.popup_rule_container);
        backgroundView = contentView.findViewById(R.id.popup_rule_background_view);
        titleText = (TextView) contentView.findViewById(R.id.popup_rule_title);
        contentText = (TextView) contentView.findViewById(R.id.popup_rule_content);
        noRemindButton = (TextView) contentView.findViewById(R.id.popup_rule_no_remind);
        detailButton = (TextView) contentView.findViewById(R.id.popup_rule_detail);
        // Clicks on the container reach the default branch and do nothing.
        container.setOnClickListener(this);
        noRemindButton.setOnClickListener(this);
        detailButton.setOnClickListener(this);
    }

    @Override
    protected void setupContent() {
        // Without a rule the popup closes and no views are filled.
        if (rule == null) {
            dismiss();
            return;
        }
        titleText.setText(rule.getTitle());
        String ruleContent = "";
        // The pipe is escaped because split takes a regex. Example: "a|b" becomes "a\nb\n", and
        // every part, including the last, ends with a newline.
        String[] rules = rule.getContents().split("\\|");
        for (String content : rules) {
            ruleContent += content + "\n";
        }
        contentText.setText(ruleContent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.popup_rule_no_remind:
                // The rule version is stored next to the flag, so the saved choice is tied to the
                // version of the rule shown.
                SharedPreferences preferences = AppContext.getPreferences("GOODS_DETAIL_PREFERENCES_TAG");
                final SharedPreferences.Editor edit = preferences.edit();
                edit.putBoolean("IS_SHOW_BUY_TIP", false);
                edit.putLong("SHOW_BUY_VERSION", rule.getVersion());
                edit.apply();
                // 保存后同样关闭弹窗并显示规格
            case R.id.popup_rule_detail:
                // Both buttons reach here: the popup closes, then the goods detail screen opens
                // its spec dialog.
                dismissWithAnimation();
                ((GoodsDetailActivity) context).showSpecDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void applyAnimationStyle() {
        setAnimationStyle(R.style.FadeInFadeOutPopupWindow);
    }

    @Override
    protected boolean canDismiss() {
        return false;
    }
}
