/*
 * Shows a left text and a right text from an inflated row layout for one goods parameter. Callers
 * set each text and can hide the right one.
 */
package com.torletec.b.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torletec.b.app.R;

public class GoodsParameterView extends LinearLayout {

    private Context mContext;
    private TextView mLeftText;
    private TextView mRightText;

    public GoodsParameterView(Context context) {
        super(context);
        init(context);

    }

    public GoodsParameterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public GoodsParameterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);

    }

    /**
     * Every constructor ends here, so the two text views are looked up right after inflation,
     * before any setter can run.
     */
    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.view_goods_parameter, this);
        mLeftText = (TextView) findViewById(R.id.item_goods_parameter_left);
        mRightText = (TextView) findViewById(R.id.item_goods_parameter_right);
    }

    public void setLeftText(String text) {
        mLeftText.setText(text);
    }

    public void setRightText(String text) {
        mRightText.setText(text);
    }

    /**
     * Sets the right text to GONE, so it takes no space and the row holds only the left text. No
     * method here makes it visible again.
     */
    public void setTakeUpLine() {
        mRightText.setVisibility(View.GONE);
    }
}
