/*
 * Shows a price split over three text views from an inflated layout: the digits before the point,
 * the point or unit text, and the fraction, so the parts can differ in size. The sizes, the colour
 * and whether the fraction shows are read once from styled attributes while the view is built.
 * setPriceText then splits a double into the two digit parts, and setTextColor recolours all three
 * views.
 */
package com.torletec.b.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torletec.b.app.R;
import com.torletec.b.app.util.DensityUtil;

public class GoodsHumpPriceView extends LinearLayout {

    private Context mContext;
    private TextView mPointMoney;//.号，或者单位
    private TextView mBeforePointPrice;//.号前面的价格
    private TextView mAfterPointPrice;//.号后面的价格

    /**
     * Both sizes are held in pixels. 0 means the attribute was absent, and the layout's own size
     * is kept.
     */
    private float mBeforeTextSize;
    private float mAfterTextSize;
    private int mTextColor;
    /**
     * False hides the fraction view. The attribute defaults to true.
     */
    private boolean isDouble;

    public GoodsHumpPriceView(Context context) {
        super(context);
        init(context, null, 0);

    }

    public GoodsHumpPriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);

    }

    public GoodsHumpPriceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);

    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        try {
            // All three constructors end here. With null attrs the defaults apply: both sizes 0,
            // colour 0 and isDouble true.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GoodsHumpPriceView, defStyleAttr, 0);
            mBeforeTextSize = a.getDimension(R.styleable.GoodsHumpPriceView_before_text_size, 0);
            mAfterTextSize = a.getDimension(R.styleable.GoodsHumpPriceView_after_text_size, 0);
            mTextColor = a.getColor(R.styleable.GoodsHumpPriceView_text_color, 0);
            isDouble = a.getBoolean(R.styleable.GoodsHumpPriceView_is_double, true);
            a.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }

        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.view_goods_hump_price, this);
        mPointMoney = (TextView) findViewById(R.id.point);
        mBeforePointPrice = (TextView) findViewById(R.id.before_tv);
        mAfterPointPrice = (TextView) findViewById(R.id.after_tv);
        // getDimension returns pixels, but TextView.setTextSize(float) expects sp, so each size is
        // converted back to sp first.
        if (mBeforeTextSize > 0) {
            mBeforePointPrice.setTextSize(DensityUtil.px2sp(mContext, mBeforeTextSize));
        }
        if (mAfterTextSize > 0) {
            // The point text takes the after size so that it matches the fraction.
            mPointMoney.setTextSize(DensityUtil.px2sp(mContext, mAfterTextSize));
            mAfterPointPrice.setTextSize(DensityUtil.px2sp(mContext, mAfterTextSize));
        }
        // A colour of 0 counts as unset, so the colours from the layout remain. This step must
        // come after the views are found, because setTextColor uses all three.
        if (mTextColor != 0) {
            setTextColor(mTextColor);
        }
        if (!isDouble) {
            mAfterPointPrice.setVisibility(GONE);
        }

    }

    public void setPriceText(double price) {
        // String.valueOf gives the shortest decimal form. For example, 12.5 becomes "12.5", which
        // splits into "12" and "5".
        String string = String.valueOf(price);
        if (!TextUtils.isEmpty(string)) {
            String[] parts = string.split("\\.");
            if (parts.length >= 1) {
                mBeforePointPrice.setText(parts[0]);
            }
            if (parts.length >= 2) {
                String fraction = parts[1];
                // A one-digit fraction is padded to two digits, so 12.5 shows "12" and ".50", and
                // 12.0 shows ".00". Longer fractions, such as 12.345, are shown as they come.
                if (fraction.length() == 1) {
                    fraction += "0";
                }
                mAfterPointPrice.setText("." + fraction);
            }
        }
    }

    /**
     * Replaces only the digits before the point and leaves the point and fraction texts as they
     * were.
     */
    public void setBeforePriceText(String priceString) {
        mBeforePointPrice.setText(priceString);
    }

    public void setTextColor(int color) {
        mPointMoney.setTextColor(color);
        mBeforePointPrice.setTextColor(color);
        mAfterPointPrice.setTextColor(color);
    }
}
