/*
 * A label that shows a colour name and, beside it, a number in brackets. Selecting it marks the
 * container and both texts as selected together.
 */
package com.torletec.b.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torletec.b.app.R;

public class ProductColorLabelView extends LinearLayout {

    private Context mContext;
    private TextView mColorName;
    private TextView mNumber;

    public ProductColorLabelView(Context context) {
        super(context);
        init(context);

    }

    public ProductColorLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public ProductColorLabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);

    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.view_product_color_label, this);
        mColorName = (TextView) findViewById(R.id.product_color_name);
        mNumber = (TextView) findViewById(R.id.product_color_count);

    }

    public void setColorName(String name) {
        mColorName.setText(name);

    }

    /**
     * Only positive numbers show: 4 gives "(4)", while 0 or a negative value clears the text.
     */
    public void setNumber(int number) {
        if (number > 0)
            mNumber.setText("(" + number + ")");
        else
            mNumber.setText("");
    }

    /**
     * Selection is set on all three views, so any state-based drawable or colour on each of them
     * follows the same state.
     */
    public void setLabelSelected(boolean select) {
        setSelected(select);
        mColorName.setSelected(select);
        mNumber.setSelected(select);
    }
}
