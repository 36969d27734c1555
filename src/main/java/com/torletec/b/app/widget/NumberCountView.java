/*
 * A counter with minus and plus images around a number text. Clicks keep mCount between 0 and
 * 1000, update the text, swap the minus icon drawable and notify an optional callback.
 * setNumberCount sets the value directly and never calls the callback.
 */
package com.torletec.b.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torletec.b.app.R;

public class NumberCountView extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    private ImageView mGoodsReduce;
    private TextView mGoodsCount;
    private ImageView mGoodsIncrease;
    private NumberCountCallBack mNumberCountCallBack;


    /**
     * Clicks keep this value between 0 and 1000, but setNumberCount stores any value without a
     * check.
     */
    private int mCount = 0;

    public NumberCountView(Context context) {
        super(context);
        init(context);

    }

    public NumberCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public NumberCountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);

    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.view_number_count, this);
        mGoodsReduce = (ImageView) findViewById(R.id.item_goods_reduce);
        mGoodsCount = (TextView) findViewById(R.id.item_goods_count);
        mGoodsIncrease = (ImageView) findViewById(R.id.item_goods_increase);
        mGoodsReduce.setOnClickListener(this);
        mGoodsIncrease.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.item_goods_reduce:
                // At 0 a minus click changes nothing and fires no callback.
                if (mCount > 0) {
                    mCount--;
                    mGoodsCount.setText(mCount + "");
                    if (mNumberCountCallBack != null) {
                        mNumberCountCallBack.callback(mCount);
                    }
                }
                // This runs even when nothing changed, so the minus icon shows
                // btn_less_press_press whenever the count is 0 or below.
                if (mCount <= 0) {
                    mGoodsReduce.setImageResource(R.drawable.btn_less_press_press);
                }
                break;
            case R.id.item_goods_increase:
                // At 1000 a plus click changes nothing and fires no callback.
                if (mCount < 1000) {
                    mCount++;
                    mGoodsCount.setText(mCount + "");
                    if (mNumberCountCallBack != null) {
                        mNumberCountCallBack.callback(mCount);
                    }
                }
                // Every plus click, even one capped at 1000, sets the minus icon to
                // btn_less_press.
                mGoodsReduce.setImageResource(R.drawable.btn_less_press);
                break;
        }
    }

    public int getNumberCount() {
        return mCount;
    }

    /**
     * A count of 3 shows "3" with btn_less_press, while 0 or a negative value shows
     * btn_less_press_press. The callback is not called.
     */
    public void setNumberCount(int count) {
        mCount = count;
        mGoodsCount.setText(count + "");
        if (mCount > 0) {
            mGoodsReduce.setImageResource(R.drawable.btn_less_press);
        } else {
            mGoodsReduce.setImageResource(R.drawable.btn_less_press_press);
        }
    }

    public void setCountCallback(NumberCountCallBack callback) {
        mNumberCountCallBack = callback;
    }


    /**
     * Receives the new count after each click that changes it.
     */
    public interface NumberCountCallBack {
        void callback(int count);
    }
}
