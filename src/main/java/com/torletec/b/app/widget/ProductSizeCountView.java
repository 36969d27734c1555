/*
 * A row that pairs a size name with a NumberCountView found by id in its inflated layout. The
 * count methods pass straight through to that counter, so its 0 to 1000 click range, icon changes
 * and callback rules apply unchanged. As with the counter, setNumberCount here fires no callback.
 */
package com.torletec.b.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torletec.b.app.R;

public class ProductSizeCountView extends RelativeLayout {


    private Context mContext;
    private TextView mSizeName;
    private NumberCountView mNumberCountView;

    public ProductSizeCountView(Context context) {
        super(context);
        init(context);

    }

    public ProductSizeCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public ProductSizeCountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);

    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.view_product_size_count, this);
        mSizeName = (TextView) findViewById(R.id.product_size_name);
        // The layout must contain a NumberCountView under this id, because every count method
        // relies on it.
        mNumberCountView = (NumberCountView) findViewById(R.id.product_number_count);
    }

    public void setSizeName(String sizeName) {
        mSizeName.setText(sizeName);

    }

    /**
     * Returns the counter's current value, including any value set through setNumberCount.
     */
    public int getCountNumber() {
        return mNumberCountView.getNumberCount();
    }

    public void setCountCallback(NumberCountView.NumberCountCallBack callback) {
        mNumberCountView.setCountCallback(callback);
    }

    public void setNumberCount(int count) {
        mNumberCountView.setNumberCount(count);
    }

}
