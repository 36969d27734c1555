/*
 * Draws a rounded progress bar with a caption, where the caption shows through the filled part as
 * a cut-out. Each onDraw paints a background and an outline first, then draws the caption and the
 * gradient bar into an offscreen layer so they combine only with each other. Sizes come from
 * onMeasure, so a measure pass must come before drawing. The setTextProgress overloads take a
 * percentage from 0 to 100 and store a 0–1 fraction. The String overload animates the change
 * through setProportion, which redraws on every frame.
 */
package com.torletec.b.app.widget;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.v4.app.ActivityCompat;
import android.util.AttributeSet;
import android.view.View;

import com.torletec.b.app.R;

/**
 * 自定义 view Paint#SetXfermode应用
 */

public class ProportionProgressBar extends View {
	/**
	 * Rebuilt in every onDraw from the current size and proportion, so these fields only hold the
	 * last frame's geometry.
	 */
	private RectF mProgressBarRect;
	private RectF mSecondBarRect;
	private RectF mStrokeRectF;
	private Paint mPaint;
	private Paint mSecondBarPaint;
	private Paint mStrokePaint;
	private LinearGradient mLinearGradient;
	/**
	 * Two gradient stops that run left to right across the full bar width, positioned by
	 * mColorProportions.
	 */
	private int[] mColors;
	private float[] mColorProportions;
	/** 控件的宽度 */
	private int mViewWidth;
	/** 控件的高度 */
	private int mViewHeight;
	/**
	 * Filled fraction of the bar, normally 0 to 1; the setters turn a percentage into this by
	 * dividing by 100.
	 */
	private float mProportion;
	/**
	 * Total inset in pixels: half of it is used as the left and top margin of every rect, and the
	 * whole of it is taken off the measured size.
	 */
	private int mOffset;
	/** 提示字符串 */
	private String mText;
	private boolean isGravityCenter;

	private Context mContext;

	public ProportionProgressBar(Context context) {
		super(context);
		init(context);
	}

	public ProportionProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ProportionProgressBar(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.mContext = context;

		mPaint = new Paint();
		// 抗锯齿
		mPaint.setAntiAlias(true);
		// 使用图像抖动处理
		mPaint.setDither(true);

		mSecondBarPaint = new Paint(mPaint);
		mStrokePaint = new Paint(mPaint);

		// 使用软件绘制图层，供 xfermode 使用
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		mSecondBarPaint.setColor(ActivityCompat.getColor(mContext, R.color.bwhite));
		mStrokePaint.setColor(ActivityCompat.getColor(mContext, R.color.colorAccent));
		mStrokePaint.setStyle(Paint.Style.STROKE);
		mStrokePaint.setStrokeWidth(1);

		mColors = new int[] {
				ActivityCompat.getColor(mContext, R.color.progressBar_two),
				ActivityCompat.getColor(mContext, R.color.progressBar_one),
		};

		mColorProportions = new float[] { 0f, 1.0f };
		mOffset = 4;
		mProportion = 0.0f;
		mText = "TEXT";
		isGravityCenter = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Example: a view measured at 204 x 44 gives a drawing area of 200 x 40, and the rects
		// then start at (2, 2).
		mViewWidth = getMeasuredWidth() - mOffset;
		mViewHeight = getMeasuredHeight() - mOffset;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.setDrawFilter(
				new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		// The right edge scales only the width. At proportion 0.5 and width 200 the fill ends at x
		// = 100, with a corner radius of mViewHeight / 2.
		mProgressBarRect = new RectF(mOffset / 2, mOffset / 2,
				mViewWidth * mProportion, mViewHeight);
		mStrokeRectF = new RectF(mOffset / 2, mOffset / 2, mViewWidth,
				mViewHeight);
		mSecondBarRect = new RectF(mOffset / 2, mOffset / 2, mViewWidth,
				mViewHeight);

        // 第一步 绘制底层控件剩下的背景图
        canvas.drawRoundRect(mSecondBarRect, mViewHeight / 2, mViewHeight / 2,
                mSecondBarPaint);

        // 第二步 绘制边框
        canvas.drawRoundRect(mStrokeRectF, mViewHeight / 2, mViewHeight / 2,
                mStrokePaint);

        // 第三步 保存图层
        int sc = canvas.saveLayer(0, 0, mViewWidth, mViewHeight, mSecondBarPaint, Canvas.ALL_SAVE_FLAG);

        // 第四步 绘制文本
        mPaint.setTextSize(mViewHeight / 2);
        mPaint.setColor(ActivityCompat.getColor(mContext, R.color.colorAccent));
        // The gradient from the previous frame is still on this paint, so it is cleared here to
        // draw the caption in a solid colour.
        mPaint.setShader(null);
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        // Subtracting the midpoint of top and bottom (top is negative) places the glyphs' vertical
        // centre on the bar's centre line.
        int baseline = (int) (mViewHeight / 2 - fontMetrics.top / 2 - fontMetrics.bottom / 2);
        if (isGravityCenter) {
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(mText, mViewWidth / 2, baseline, mPaint);
        } else {
            // Left-aligned mode starts the caption 10 px from the left edge.
            canvas.drawText(mText, 10, baseline, mPaint);
        }

        // 第五步 设置 XOR 模式
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
        // 从左到右，各个颜色线性渐变
        mLinearGradient = new LinearGradient(0, 0, mViewWidth, 0,
                mColors, mColorProportions,
                Shader.TileMode.CLAMP);
        mPaint.setShader(mLinearGradient);
        // Skipped at zero, so an empty bar draws no rounded shape at all.
        if (mProportion > 0) {
            canvas.drawRoundRect(mProgressBarRect, mViewHeight / 2, mViewHeight / 2,
                    mPaint);
        }

        // 第六步 清除 xfermode
        mPaint.setXfermode(null);

        // 第七步 恢复canvas
        canvas.restoreToCount(sc);
	}

	public String getText() {
		return mText;
	}
	
	/**
	 * Example: count 3 and 45.6 give the text "  已拼3件  46%" and a proportion of 0.456. The change
	 * does not redraw the view by itself and appears on the next redraw.
	 */
	public void setTextProgress(int productMakeCount, double proportion) {
		this.mText = "  已拼" + productMakeCount + "件" + "  "
				+ Math.round(proportion) + "%";
		this.mProportion = (float) proportion / 100;
	}
	
	@SuppressLint("ObjectAnimatorBinding")
	public void setTextProgress(String text, double proportion) {
		this.mText = text;
        // The old value is captured before it is overwritten so that the animation can run from
        // it.
        float start = mProportion;
		this.mProportion = (float) proportion / 100;
        // The property name "Proportion" resolves by reflection to getProportion and
        // setProportion. Each animation step sets the value and calls invalidate, moving from
        // start to the new value over 300 ms.
        ObjectAnimator.ofFloat(this, "Proportion", start, mProportion).setDuration(300).start();
	}

	public void setGravityCenter(boolean gravityCenter) {
		isGravityCenter = gravityCenter;
	}

    public float getProportion() {
        return mProportion;
    }

    /**
     * Used as the animator's setter; it calls invalidate so that each step is redrawn.
     */
    public void setProportion(float proportion) {
        this.mProportion = proportion;
        invalidate();
    }
}
