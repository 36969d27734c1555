/*
 * Shows a banner's detail page. The banner ID comes from the launching Intent, and one API request
 * fetches the banner as XML. The banner's name becomes the title, and every image source found in
 * its detail HTML is loaded into its own ImageView in a vertical container. Missing Intent extras,
 * an unparsable response or a network error each show a load-failed toast and leave through
 * onBackPressed.
 */
package com.torletec.b.app.business.activity.commodity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torletec.b.app.R;
import com.torletec.b.app.business.activity.BaseActivity;
import com.torletec.b.app.business.request.ApiRequest;
import com.torletec.app.common.ImageLoaderUtils;
import com.torletec.b.app.entity.product.OperationAd;
import com.torletec.b.app.util.StringUtils;
import com.torletec.b.app.util.ToastUtil;
import com.torletec.b.app.util.XmlUtils;
import com.torletec.b.app.widget.TitleBar;

import java.util.List;

public class BannerDetailActivity extends BaseActivity {

    private TitleBar titleBar;

    private LinearLayout imageContainer;

    /**
     * Read from the "banner" extra in loadFromIntent and sent as the only argument of the getAd
     * request.
     */
    private String bannerId;

    // 解析Intent传递的参数，并获取网络数据显示界面
    private void loadFromIntent() {
        // Views are looked up here rather than in onCreate, so this must run after setContentView,
        // and showBanner relies on both fields being set.
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        imageContainer = (LinearLayout) findViewById(R.id.image_container);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            bannerId = bundle.getString("banner");

            fetchBanner();
        } else {
            ToastUtil.showLoadFailed(this);
            onBackPressed();
        }
    }

    private void showBanner(OperationAd banner) {
        titleBar.setTitle(banner.getName());

        String detailHtml = banner.getDetail();
        // A null or empty detail leaves the container untouched, so only the title changes.
        if (!TextUtils.isEmpty(detailHtml)) {
            List<String> images = StringUtils.extractImageSources(detailHtml);
            // Clearing first means a repeated call replaces the earlier images instead of
            // appending to them.
            imageContainer.removeAllViews();
            // 逐一下载详情图显示
            for (String image : images) {
                // Inflating with the container as parent but attachToRoot false gives each row the
                // container's layout params; the row is then added explicitly two lines below.
                ImageView imageView = (ImageView) LayoutInflater.from(this).inflate(R.layout.common_image_item, imageContainer, false);
                ImageLoaderUtils.displayFit(this, image, imageView);
                imageContainer.addView(imageView);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner_detail);
        loadFromIntent();
    }

    // 根据ID获取Banner相关信息
    private void fetchBanner() {
        this.showLoading();
        ApiRequest.getAd(bannerId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Loading is dismissed before parsing, so the spinner closes on both the success
                // branch and the parse-failure branch.
                BannerDetailActivity.this.dismissLoading();
                OperationAd banner = XmlUtils.parseXml(response, OperationAd.class);
                if (banner != null) {
                    showBanner(banner);
                } else {
                    ToastUtil.showLoadFailed(BannerDetailActivity.this);
                    onBackPressed();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showLoadFailed(BannerDetailActivity.this);
                onBackPressed();
            }
        });
    }
}
