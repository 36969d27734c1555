/*
 * Draws the image as a circle. onDraw measures the padded content square, reuses or rebuilds a
 * BitmapShader holding a centre-cropped bitmap, then fills a circle with it. The shader is cached
 * against the drawable instance and the square size, in fields shared with buildShader. When no
 * bitmap can be made, the shader is cleared and the normal ImageView drawing is used instead.
 */
package com.torletec.b.app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that draws its drawable cropped to a circle (centre crop), used for avatars.
 */
public class CircleImageView extends ImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();
    // The drawable and size the shader was built for; a change of either rebuilds it.
    private Drawable shaderDrawable;
    private int shaderSize;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The circle fits the shorter side of the content area inside the padding.
        int size = Math.min(width, height);
        if (drawable == null || size <= 0) {
            return;
        }
        if (drawable != shaderDrawable || size != shaderSize) {
            buildShader(drawable, size);
        }
        // A null shader means toBitmap failed, so the plain ImageView drawing is used.
        if (paint.getShader() == null) {
            super.onDraw(canvas);
            return;
        }
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        canvas.save();
        // Moves the origin to the square's corner. Example: a 200x100 content area with no padding
        // gives size 100 and a shift of (50, 0).
        canvas.translate(cx - size / 2f, cy - size / 2f);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        canvas.restore();
    }

    private void buildShader(Drawable drawable, int size) {
        shaderDrawable = drawable;
        shaderSize = size;
        Bitmap bitmap = toBitmap(drawable, size);
        if (bitmap == null) {
            paint.setShader(null);
            return;
        }
        // Centre crop: scale the shorter side to the circle's diameter, centre the longer one.
        float scale = Math.max(size / (float) bitmap.getWidth(), size / (float) bitmap.getHeight());
        // Example: a 300x150 bitmap in a 100 circle gives scale max(0.33, 0.67) = 0.67, so the
        // bitmap becomes 200x100, shifted by (-50, 0).
        shaderMatrix.setScale(scale, scale);
        shaderMatrix.postTranslate((size - bitmap.getWidth() * scale) / 2f,
                (size - bitmap.getHeight() * scale) / 2f);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(shaderMatrix);
        paint.setShader(shader);
    }

    private static Bitmap toBitmap(Drawable drawable, int size) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            // The drawable's own bitmap is used as it is, without copying.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Other drawables (colours, shapes, Glide's own drawables) are drawn once into a bitmap.
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : size;
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : size;
        try {
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Rect bounds = new Rect(drawable.getBounds());
            // The drawable is drawn at the bitmap size and its bounds are then restored, so its
            // layout in the view is unchanged.
            drawable.setBounds(0, 0, w, h);
            drawable.draw(new Canvas(bitmap));
            drawable.setBounds(bounds);
            return bitmap;
        } catch (OutOfMemoryError e) {
            // On OutOfMemoryError, null goes back to buildShader, which clears the shader.
            return null;
        }
    }
}
