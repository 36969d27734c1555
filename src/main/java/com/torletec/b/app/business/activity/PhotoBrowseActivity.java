/*
 * Opens a full-screen pager of images. start stores the caller's listener in a static field, puts
 * the urls and start index into the intent, and launches with a scale-up animation from the tapped
 * view when that view has a size. onCreate copies the static listener into this instance and
 * clamps the index. The adapter then builds one ImageView per page. Each page change updates the
 * "n/total" label and is forwarded to the listener. onDestroy clears the static field only while
 * it still holds this screen's listener, so a later start is not undone.
 */
package com.torletec.b.app.business.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torletec.app.common.ImageLoaderUtils;
import com.torletec.b.app.R;
import com.torletec.b.app.business.popup.ImageDownloadPopup;
import com.torletec.b.app.business.request.ApiUrl;
import com.torletec.b.app.util.StringUtils;

import java.util.ArrayList;

/**
 * Full-screen image pager. Tap closes it, long-press offers to save the shown picture.
 */
public class PhotoBrowseActivity extends BaseActivity {

    /**
     * Intent keys shared by start and onCreate.
     */
    private static final String EXTRA_URLS = "photo_urls";
    private static final String EXTRA_INDEX = "photo_index";

    // The listener is not Parcelable, so it is held here and cleared in onDestroy.
    private static PageChangeListener pageChangeListener;

    /**
     * Told of every page change.
     */
    public static abstract class PageChangeListener {
        /**
         * An empty default, so a subclass overrides only the callback it needs.
         */
        public void onPageSelected(int position) {
        }
    }

    private ViewPager viewPager;
    private TextView indexText;
    private ArrayList<String> urls;
    /**
     * This copy is fixed at onCreate, so a later start with another listener does not change what
     * this screen reports to.
     */
    private PageChangeListener listener;

    /**
     * Opens the urls (relative or full) at index. from (the tapped view, may be null) is where the
     * zoom animation starts; listener may be null.
     */
    public static void start(Activity activity, ArrayList<String> urls, int index, View from, PageChangeListener listener) {
        // Nothing is launched and the stored listener is left unchanged.
        if (activity == null || urls == null || urls.isEmpty()) {
            return;
        }
        // Set even when listener is null, which drops any listener kept from an earlier start.
        pageChangeListener = listener;
        Intent intent = new Intent(activity, PhotoBrowseActivity.class);
        intent.putStringArrayListExtra(EXTRA_URLS, urls);
        intent.putExtra(EXTRA_INDEX, index);
        // A view that is not laid out yet has width or height 0 and falls back to a plain start
        // without animation.
        if (from != null && from.getWidth() > 0 && from.getHeight() > 0) {
            // The animation grows from the view's top-left corner over its full width and height.
            ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(from, 0, 0, from.getWidth(), from.getHeight());
            ActivityCompat.startActivity(activity, intent, options.toBundle());
        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_browse);
        listener = pageChangeListener;
        urls = getIntent().getStringArrayListExtra(EXTRA_URLS);
        if (urls == null) {
            urls = new ArrayList<>();
        }
        // Clamps the index to the list. With 5 urls, 7 becomes 4 and -2 becomes 0. With an empty
        // list the upper bound is -1, so the result is still 0.
        int index = Math.max(0, Math.min(getIntent().getIntExtra(EXTRA_INDEX, 0), urls.size() - 1));

        viewPager = (ViewPager) findViewById(R.id.photo_browse_pager);
        indexText = (TextView) findViewById(R.id.photo_browse_index);
        viewPager.setAdapter(new PhotoAdapter());
        // Passing false jumps straight to the page without a smooth scroll.
        viewPager.setCurrentItem(index, false);
        showIndex(index);
        // Added after the first page is set, so only the user's page changes are reported.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
                if (listener != null) {
                    listener.onPageSelected(position);
                }
            }
        });
    }

    private void showIndex(int position) {
        // Position 0 of 3 urls shows "1/3"; an empty list shows nothing.
        indexText.setText(urls.isEmpty() ? "" : (position + 1) + "/" + urls.size());
    }

    private void showDownload(String url) {
        // A relative url is prefixed with ApiUrl.baseUrl so the popup always gets a full address.
        String fullUrl = StringUtils.isHttpUrl(url) ? url : ApiUrl.baseUrl + url;
        // Only a picture whose file name has an extension is offered for saving.
        if (fullUrl.lastIndexOf('.') > fullUrl.lastIndexOf('/')) {
            // For example, ".../img/a.jpg" passes because its last '.' follows its last '/', while
            // ".../v1.2/photo" is rejected.
            new ImageDownloadPopup(this, fullUrl).showAt(viewPager);
        }
    }

    @Override
    protected void onDestroy() {
        // If a later start has already stored a different listener, it is kept.
        if (pageChangeListener == listener) {
            pageChangeListener = null;
        }
        listener = null;
        super.onDestroy();
    }

    private class PhotoAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // urls is set in onCreate before the adapter is attached, so the count never reads
            // null.
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its ImageView itself, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final String url = urls.get(position);
            ImageView imageView = new ImageView(PhotoBrowseActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageLoaderUtils.displayImage(PhotoBrowseActivity.this, url, imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showDownload(url);
                    // Returning true consumes the long press, so the click that would close the
                    // screen does not also fire.
                    return true;
                }
            });
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages scrolled out of the pager's range are removed and are rebuilt by
            // instantiateItem when needed.
            container.removeView((View) object);
        }
    }
}
