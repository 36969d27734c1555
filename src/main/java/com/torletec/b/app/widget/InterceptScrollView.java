/*
 * A scroll view that, on every intercept check, tells its parent whether the parent may take the
 * touch stream. It claims the gesture only when its content is taller than itself.
 */
package com.torletec.b.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class InterceptScrollView extends ScrollView {

    public InterceptScrollView(Context context) {
        super(context);

    }

    public InterceptScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public InterceptScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Reads the single content child of the ScrollView, which must exist for this call to
        // work.
        int scrollHeight = getChildAt(0).getMeasuredHeight();
        int parentHeight = getMeasuredHeight();
        if (scrollHeight > parentHeight) {
            getParent().requestDisallowInterceptTouchEvent(true);//滚动的时候禁止拦截事件
        } else {
            getParent().requestDisallowInterceptTouchEvent(false);//不滚动的时候允许拦截事件
        }
        // The return value still comes from ScrollView, so its own drag detection is unchanged.
        return super.onInterceptTouchEvent(ev);
    }
}
