/*
 * Shows a customer-service chat page in a WebView and connects it to native photo features.
 * onCreateViewLazy sets the layout. Then initTitleBar reads the "isShowTitle" argument stored by
 * newInstance, and initWebView loads the chat URL with the auth headers from RequestQuery. The
 * page asks for native actions by navigating, and ChatWebViewClient intercepts those URLs to open
 * the gallery or a photo browser. A picked photo goes through uploadImage, and a successful upload
 * passes its URL and size back to the page through a javascript: call to sendImage.
 */
package com.torletec.b.app.business.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.torletec.b.app.R;
import com.torletec.app.common.GalleryHelper;
import com.torletec.b.app.business.activity.BaseActivity;
import com.torletec.b.app.business.activity.PhotoBrowseActivity;
import com.torletec.b.app.business.request.ApiRequest;
import com.torletec.b.app.business.request.ApiUrl;
import com.torletec.b.app.network.RequestQuery;
import com.torletec.b.app.entity.account.IMChatImage;
import com.torletec.b.app.util.ToastUtil;
import com.torletec.b.app.util.XmlUtils;
import com.torletec.b.app.widget.TitleBar;
import com.torletec.b.app.widget.fragment.LazyFragment;

import java.util.ArrayList;
import java.util.List;

public class ChatFragment extends LazyFragment {

    private TitleBar titleBar;
    private WebView webView;
    private TextView placeholderText;
    /**
     * Set in initTitleBar from the arguments; it stays false when no arguments bundle exists.
     */
    private boolean showTitle;

    /**
     * The flag is kept in the arguments bundle under "isShowTitle" rather than a field, so it is
     * still there when the framework re-creates the fragment.
     */
    public static ChatFragment newInstance(boolean showTitle) {
        ChatFragment chatFragment = new ChatFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isShowTitle", showTitle);
        chatFragment.setArguments(bundle);
        return chatFragment;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        // The layout must be set before the two init methods, because both look up their views
        // with findViewById.
        setContentView(R.layout.fragment_im);
        initTitleBar();
        initWebView();
    }

    private void initTitleBar() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            showTitle = bundle.getBoolean("isShowTitle", false);
        }
        titleBar = (TitleBar) findViewById(R.id.bar_title);
        placeholderText = (TextView) findViewById(R.id.text_view_fragment_im_placeholder);
        titleBar.setTitle(getResources().getString(R.string.customer_service));
        // Exactly one of the title bar and the placeholder text is visible: the title bar when
        // showTitle is true, the placeholder otherwise.
        if (showTitle) {
            titleBar.setVisibility(View.VISIBLE);
            placeholderText.setVisibility(View.GONE);
        } else {
            titleBar.setVisibility(View.GONE);
            placeholderText.setVisibility(View.VISIBLE);
        }
    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.web_view_fragment_im);
        webView.getSettings().setJavaScriptEnabled(true);
        // Back steps through the page history while there is any; returning false once the history
        // is empty leaves the key to the host activity.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
                }
                return false;
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new ChatWebViewClient());

        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(false);

        webView.loadUrl(ApiUrl.imUrl(), RequestQuery.getInstance().getAuthHeaders());
    }

    /**
     * Opens a photo picker popup anchored on the fragment's root layout; a successful pick is
     * uploaded, and a failed pick does nothing.
     */
    private void openGallery() {
        GalleryHelper.initGalleryFinal(getContext());

        FunctionConfig functionConfig = new FunctionConfig.Builder()
                .d(false)
                .a(true)
                .b(true)
                .f(false)
                .e(false)
                .c(true)
                .g(false)
                .build();

        GalleryHelper.showPhotoPopup(getContext(), findViewById(R.id.layout_fragment_im), new cn.finalteam.galleryfinal.GalleryFinal.OnHanlderResultCallback() {
            @Override
            public void onHanlderSuccess(int requestCode, List<PhotoInfo> list) {
                // Only the first photo in the result list is uploaded.
                String image = list.get(0).getPhotoPath();
                uploadImage(image);
            }

            @Override
            public void onHanlderFailure(int requestCode, String errorMsg) {

            }
        }, functionConfig);
    }

    /**
     * The host activity shows a loading indicator until the upload ends, and both the response and
     * the error path dismiss it. The context is cast to BaseActivity, so the fragment has to be
     * hosted in one.
     */
    private void uploadImage(String filePath) {
        final BaseActivity activity = (BaseActivity) getContext();
        ((BaseActivity) getContext()).showLoading();

        ApiRequest.uploadChatImage(filePath, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // A response that fails to parse and one whose isSuccess is false both end in the
                // same upload-failure toast.
                IMChatImage chatImage = XmlUtils.parseXml(response, IMChatImage.class);
                activity.dismissLoading();
                if (chatImage != null) {
                    if (chatImage.isSuccess()) {
                        // Calls the page's sendImage function with the URL, width and height as
                        // quoted strings, then reloads. For example, URL pic.jpg with width 200
                        // and height 100 becomes javascript:sendImage('pic.jpg','200','100').
                        webView.loadUrl("javascript:sendImage('" + chatImage.getUrl() + "','" + chatImage.getWidth() + "','" +
                                chatImage.getHeight() + "')");
                        webView.reload();

                    } else {
                        ToastUtil.showToast(getContext(), R.string.upload_fail);
                    }
                } else {
                    ToastUtil.showToast(getContext(), R.string.upload_fail);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                activity.dismissLoading();
                ToastUtil.showNetworkError(getContext());
            }
        });
    }

    /**
     * Intercepts every navigation from the chat page instead of letting the WebView follow it.
     */
    class ChatWebViewClient extends WebViewClient {

        // The page requests uploads and image previews through navigation URLs
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!TextUtils.isEmpty(url)) {
                if (url.contains("upload")) {
                    openGallery();
                } else if (url.contains("imageUrl")) {
                    // A preview link carries the image address after a '$'. For example,
                    // "imageUrl$pic.jpg" splits into ["imageUrl", "pic.jpg"], and index 1 opens
                    // alone in the photo browser at position 0. Any text after a second '$' is
                    // dropped.
                    String[] result = url.split("\\$");
                    if (result != null && result.length >= 2) {
                        ArrayList<String> urlList = new ArrayList<>();
                        urlList.add(result[1]);
                        PhotoBrowseActivity.start((Activity) getContext(), urlList, 0, null, null);
                    }
                } else {
                    // Any other URL is not followed; the current chat page is reloaded instead.
                    webView.reload();
                }
            }
            // Returning true for every URL, empty ones included, keeps the WebView on the chat
            // page.
            return true;
        }
    }

}
