/*
 * Runs a swipeable first-launch guide. Four drawables are decoded, scaled to screen width and
 * cropped to at most the screen height, then shown one per page in a ViewPager with a row of
 * indicator dots. The bitmaps list is built once in onCreate and read by both the adapter and the
 * dot row, so pages and dots always match in number. Selecting a page moves the selected dot. The
 * last page shows a start button that saves a flag marking the guide as seen, opens MainActivity
 * and closes this screen with no transition.
 */
package com.torletec.b.app.business.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torletec.b.app.R;
import com.torletec.app.common.AppContext;
import com.torletec.b.app.util.DensityUtil;
import com.torletec.b.app.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class BootstrapActivity extends BaseActivity {

    private ViewPager viewPager;
    /**
     * Filled once in onCreate. Its size fixes both the page count and the number of dots.
     */
    private List<Bitmap> bitmaps;
    private LinearLayout indicatorLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bootstrap);
        viewPager = (ViewPager) findViewById(R.id.bootstrapViewPager);
        indicatorLayout = (LinearLayout) findViewById(R.id.indicatorLayout);
        bitmaps = loadBitmaps();
        viewPager.setAdapter(new GuidePagerAdapter(bitmaps));
        // Must follow loadBitmaps and setAdapter, because it reads bitmaps.size() and the pager's
        // current item.
        initIndicators();
    }

    private List<Bitmap> loadBitmaps() {
        List<Integer> ids = new ArrayList<>();
        List<Bitmap> images = new ArrayList<>();

        ids.add(R.drawable.guideone_zh);
        ids.add(R.drawable.guidetwo_zh);
        ids.add(R.drawable.guidefour_zh);
        ids.add(R.drawable.guideiv_zh);

        // 按屏幕宽度等比缩放，再截取屏幕高度的部分；比屏幕矮的图片整张保留
        for (int id : ids) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), id);
            // Keeps the aspect ratio at screen width. For example, a 720x1600 image on a 1080-wide
            // screen gives round(1600*1080f/720) = 2400. The 1f turns the expression into a float
            // before dividing, so the result is not truncated by integer division.
            int realHeight = Math.round(bitmap.getHeight() * DensityUtil.getScreenWidth() * 1f / bitmap.getWidth());
            int realWidth = DensityUtil.getScreenWidth();
            // Passing false scales without bilinear filtering.
            Bitmap zoomBitmap = Bitmap.createScaledBitmap(bitmap, realWidth, realHeight, false);
            int screenHeight = DensityUtil.getScreenHeight();
            int zoomBitmapHeight = zoomBitmap.getHeight();
            int offset = 0;
            // When the scaled image is taller than the screen, offset is the surplus. Otherwise
            // the crop height shrinks to the image height, so createBitmap stays inside the
            // bitmap.
            if (zoomBitmapHeight > screenHeight) {
                offset = zoomBitmapHeight - screenHeight;
            } else {
                screenHeight = zoomBitmapHeight;
            }
            // The crop starts at 20 percent of the surplus, so the other 80 percent is trimmed
            // from the bottom. For example, 2400 rows on a 1920 screen gives offset 480, keeping
            // rows 96 to 2015. With offset 0 the whole image is kept.
            zoomBitmap = Bitmap.createBitmap(zoomBitmap, 0, (int) (offset * 0.2), zoomBitmap.getWidth(), screenHeight);
            images.add(zoomBitmap);
        }
        return images;
    }

    private void initIndicators() {
        // Starts from an empty row so the dots map one-to-one to bitmaps.
        indicatorLayout.removeAllViews();
        for (int i = 0; i < bitmaps.size(); i++) {
            View indicator = LayoutInflater.from(this).inflate(R.layout.widget_indicator, indicatorLayout, false);
            // Only the dot for the pager's current page starts selected. Right after setAdapter,
            // that is page 0.
            if (i == viewPager.getCurrentItem()) {
                indicator.setSelected(true);
            }
            // Puts an 8dp gap to the right of every dot except the last, so the row has no
            // trailing space.
            if (i < bitmaps.size() - 1) {
                ViewUtil.setMargins(indicator, 0, 0, DensityUtil.dp2px(this, 8), 0);
            }
            indicatorLayout.addView(indicator);
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void updateIndicator(int position) {
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            indicatorLayout.getChildAt(i).setSelected(false);
        }
        // A position with no matching dot leaves every dot cleared.
        if (position < indicatorLayout.getChildCount()) {
            indicatorLayout.getChildAt(position).setSelected(true);
        }
    }

    /**
     * An inner class so its pages can inflate with the activity and start MainActivity from it.
     */
    class GuidePagerAdapter extends PagerAdapter {

        private List<Bitmap> images;

        public GuidePagerAdapter(List<Bitmap> images) {
            this.images = images;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by their root view, because instantiateItem returns that view as the
            // key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page inflates activity_bootstrap again and uses only its image and start
            // button. With a null parent no layout params come from inflation, so the addView call
            // below supplies MATCH_PARENT.
            RelativeLayout layout = (RelativeLayout) LayoutInflater.from(BootstrapActivity.this).inflate(R.layout.activity_bootstrap, null);
            ImageView imageView = (ImageView) layout.findViewById(R.id.bootstrapImage);
            imageView.setImageBitmap(images.get(position));
            // Only the last page shows and wires the start button.
            if (images.size() - 1 == position) {
                TextView btnStart = (TextView) layout.findViewById(R.id.startButton);
                btnStart.setVisibility(View.VISIBLE);
                btnStart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stores the flag in the BOOTSTRAP_PREFERENCES_TAG file through the
                        // application context. apply writes to disk asynchronously, so opening
                        // MainActivity is not held up.
                        SharedPreferences.Editor editor = AppContext.getAppContext().getSharedPreferences("BOOTSTRAP_PREFERENCES_TAG", MODE_PRIVATE).edit();
                        editor.putBoolean("IS_FIRST_START", false);
                        editor.apply();
                        startActivity(new Intent(BootstrapActivity.this, MainActivity.class));
                        finish();
                        // Zero enter and exit animations, set right after finish, make the switch
                        // to MainActivity immediate.
                        overridePendingTransition(0, 0);
                    }
                });
            }
            container.addView(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the page view that instantiateItem added and returned.
            container.removeView((View) object);
        }
    }
}
