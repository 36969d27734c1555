/*
 * Draws a rounded progress bar with a centred label: a pale full-width track, a filled part whose
 * width follows a proportion, and white text on top. setTextProgress stores the label and the
 * proportion, then invalidates. onDraw rebuilds both rectangles from the measured size on every
 * pass, so the bar follows any size change.
 */
package com.torletec.b.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.app.ActivityCompat;
import android.util.AttributeSet;
import android.view.View;

import com.torletec.b.app.R;

public class GroupYellowProgressBar extends View {
    private Context mContext;
    private Paint mPaint;
    private Paint mSecondBarPaint;
    private Paint mTextPaint;
    private float mProportion;
    private RectF mProgressBarRect;
    private RectF mSecondBarRect;
    private String mText;

    public GroupYellowProgressBar(Context context) {
        super(context);
        init(context);

    }

    public GroupYellowProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public GroupYellowProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);

    }

    private void init(Context context) {
        this.mContext = context;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        // Both copies are made before any colour is set, so they share anti-aliasing and dithering
        // but each gets its own colour.
        mSecondBarPaint = new Paint(mPaint);
        mTextPaint = new Paint(mPaint);
        mPaint.setColor(ActivityCompat.getColor(mContext, R.color.colorMain));
        mSecondBarPaint.setColor(ActivityCompat.getColor(mContext, R.color.colorMainAlph));
        // Until setTextProgress runs, the bar is drawn full and shows the placeholder label.
        mProportion = 1.0f;
        mText = "TEXT";

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The fill width is the measured width times the proportion. With width 200 and proportion
        // 0.666, the fill ends at about 133.2.
        mProgressBarRect = new RectF(0, 0, getMeasuredWidth() * mProportion, getMeasuredHeight());
        mSecondBarRect = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
        // The corner radius is half the height, so both ends are round. The track is drawn first
        // so that the fill sits on top of it.
        canvas.drawRoundRect(mSecondBarRect, getMeasuredHeight() / 2, getMeasuredHeight() / 2, mSecondBarPaint);
        canvas.drawRoundRect(mProgressBarRect, getMeasuredHeight() / 2, getMeasuredHeight() / 2, mPaint);
        mTextPaint.setColor(ActivityCompat.getColor(mContext, R.color.text_white));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(getMeasuredHeight() / 2);
        //获得字体的高度
        Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
        // Font top is negative and bottom is positive, so subtracting their mean centres the
        // glyphs vertically. With height 40, top -19 and bottom 5, the baseline is 20 + 9.5 - 2.5,
        // which the cast turns into 27.
        int baseLine = (int) (getMeasuredHeight() / 2 - fontMetrics.top / 2 - fontMetrics.bottom / 2);
        // Align.CENTER makes x the middle of the text, so half the width centres it horizontally.
        canvas.drawText(mText, getMeasuredWidth() / 2, baseLine, mTextPaint);


    }

    /**
     * Expects a percentage. For example, 66.6 gives "已拼67%" and a proportion of 0.666. The bar is
     * redrawn with it.
     */
    public void setTextProgress(double progress) {
        mText = "已拼" + Math.round(progress) + "%";
        mProportion = (float) progress / 100;
        invalidate();
    }
}
