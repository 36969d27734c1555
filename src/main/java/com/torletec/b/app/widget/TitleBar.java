/*
 * Provides a title bar inflated from a fixed layout, holding one title and three right-hand text
 * buttons. Callers set their text, icons and click listeners through separate setters.
 * setTitleAlpha and setFirstHideBar control how visible the bar is. All drawable setters go
 * through setViewDrawable.
 */
package com.torletec.b.app.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torletec.b.app.R;
import com.torletec.b.app.util.DensityUtil;

/**
 * 基本的头部自定义view
 */
public class TitleBar extends RelativeLayout {

    private TextView mTitle;
    private TextView mRightBtn01;
    private TextView mRightBtn02;
    private TextView mRightBtn03;
    /** 上下文 */
    private Context mContext;

    private boolean isShowTitleBar = false;

    public TitleBar(Context context) {
        super(context);
        init(context);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;

        LayoutInflater.from(mContext).inflate(R.layout.widget_title_bar, this);

        mTitle = (TextView) findViewById(R.id.wtb_title_text_01);
        mRightBtn01 = (TextView) findViewById(R.id.wtb_right_btn_01);
        mRightBtn02 = (TextView) findViewById(R.id.wtb_right_btn_02);
        mRightBtn03 = (TextView) findViewById(R.id.wtb_right_btn_03);
    }

    /**
     * A null or empty title is ignored and the previous text stays. A title longer than 7
     * characters keeps its first 6 plus "...", so a 10-character title is shown as 9 characters.
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)){
            if (title.length() > 7) {
                title = title.substring(0, 6) + "...";
            }

            mTitle.setText(title);
        }
    }

    public void setTitleAlpha(float alpha){
        // The argument is divided by 66 dp in pixels. At density 3 that is 198 px, so 99 becomes
        // 0.5 and the bar stays visible, while anything under 59.4 becomes GONE.
        alpha /= DensityUtil.dp2px(mContext, 66);
        if (alpha < 0.3){
            setVisibility(GONE);
        }else {
            setVisibility(VISIBLE);
        }

        setAlpha(alpha);
    }

    public void setRightBtnDrawable01(int id){
        setViewDrawable(mRightBtn01, id);
    }

    public void setRightBtnDrawable02(int id){
        setViewDrawable(mRightBtn02, id);
    }

    public void setRightBtnDrawable03(int id){
        setViewDrawable(mRightBtn03, id);
    }

    public void setRightBtn01Text(String text){
        mRightBtn01.setText(text);
    }

    public void setRightBtn02Text(String text){
        mRightBtn02.setText(text);
    }

    public void setRightBtn03Text(String text){
        mRightBtn03.setText(text);
    }

    public void setRightBtn01Click(View.OnClickListener listener){
        mRightBtn01.setOnClickListener(listener);
    }

    public void setRightBtn02Click(View.OnClickListener listener){
        mRightBtn02.setOnClickListener(listener);
    }

    public void setRightBtn03Click(View.OnClickListener listener){
        mRightBtn03.setOnClickListener(listener);
    }

    /**
     * setCompoundDrawables does not size the drawable itself, so bounds are set to its minimum
     * size first. The drawable is placed on the right of the text. A missing resource clears all
     * of the view's compound drawables.
     */
    private void setViewDrawable(TextView textView, int id){
        try {
            Drawable drawable = ActivityCompat.getDrawable(mContext, id);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            textView.setCompoundDrawables(null, null, drawable, null);
        } catch (Resources.NotFoundException e) {
            textView.setCompoundDrawables(null, null, null, null);
            e.printStackTrace();
        }
    }

    public boolean isShowTitleBar() {
        return isShowTitleBar;
    }

    /**
     * Only makes the bar transparent; its visibility is unchanged, so it keeps its layout space
     * until setTitleAlpha switches it to GONE.
     */
    public void setFirstHideBar(){
        setAlpha(0);
    }
}
