/*
 * Builds one settings row by inflating a fixed layout into this RelativeLayout and filling in its
 * icon, title and explanation from XML attributes. Only the explanation can change later, through
 * setExplain.
 */
package com.torletec.b.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torletec.b.app.R;

public class SettingItemLayout extends RelativeLayout {

	private String mOptionName;
	private CharSequence mExplain;
	private int mImageId;
	private boolean mArrow;
	private Context mContext;
	private TextView mExplainView;

	public SettingItemLayout(Context context) {
		super(context);
		init(context, null, 0);
	}

	public SettingItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public SettingItemLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {

		this.mContext = context;

		try {
			TypedArray a = context.obtainStyledAttributes(attrs,
					R.styleable.SettingItemLayout, defStyle, 0);
			// A value of -1 marks the icon as absent; when the attribute is missing the ImageView
			// is hidden instead of being set.
			mImageId = a.getResourceId(R.styleable.SettingItemLayout_image_src,
					-1);
			mOptionName = a
					.getString(R.styleable.SettingItemLayout_option_name);
			mExplain = a.getString(R.styleable.SettingItemLayout_option_explain);
			// The arrow defaults to shown; only an explicit false changes the row.
			mArrow = a.getBoolean(R.styleable.SettingItemLayout_show_arrow, true);
			a.recycle();
		} catch (Exception e) {
			e.printStackTrace();
		}

		LayoutInflater.from(mContext).inflate(R.layout.layout_setting_item,
				this);
		ImageView imageView = (ImageView) findViewById(R.id.iv_layout_setting_item);
        TextView titleView = (TextView) findViewById(R.id.tv_layout_setting_item_title);
        mExplainView = (TextView) findViewById(R.id.tv_layout_setting_item_explain);
		if (mImageId != -1) {
			imageView.setImageResource(mImageId);
		} else {
			imageView.setVisibility(View.GONE);
		}

		if (!mArrow) {
            // Removes all compound drawables from the explanation text, not only the one on the
            // right.
            mExplainView.setCompoundDrawables(null, null, null, null);
		}

        titleView.setText(mOptionName);
        mExplainView.setText(mExplain);
	}

	/**
	 * Depends on init having looked up mExplainView, which each constructor does.
	 */
	public void setExplain(CharSequence explain) {
		this.mExplain = explain;
		mExplainView.setText(mExplain);
	}
}
