/*
 * Checks the chat web page shown in ChatActivity and in the main screen's chat tab. The tests read
 * back the URL and extra headers the WebView last loaded, fetch that page themselves through page,
 * and drive the WebViewClient with links that link finds in it. The image test follows one path:
 * an upload link opens a popup, the gallery choice sends the image through a javascript call, the
 * page reloads, and the image link opens a viewer activity.
 */
package com.torletec.b.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

import com.torletec.b.app.R;
import com.torletec.b.app.business.activity.MainActivity;
import com.torletec.b.app.business.activity.PhotoBrowseActivity;
import com.torletec.b.app.business.activity.user.ChatActivity;
import com.torletec.b.app.util.FileUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatTest extends AccountTestBase {

    /** The page the WebView shows, as the stand-in serves it for the URL and headers the WebView loaded. */
    private static String page(String url, Map<String, String> headers) throws Exception {
        // Setting the same request headers the WebView sent makes the server return the page this
        // account would see.
        URLConnection connection = new URL(url).openConnection();
        headers.forEach(connection::setRequestProperty);
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String link(String page, String contains) {
        // Finds the first double-quoted href value that contains the given text, with
        // Pattern.quote keeping characters such as '$' literal; the assertion message is the whole
        // page, so a failure shows what was served.
        Matcher href = Pattern.compile("href=\"([^\"]*" + Pattern.quote(contains) + "[^\"]*)\"").matcher(page);
        assertTrue(page, href.find());
        return href.group(1);
    }

    @Test
    public void chatPageSendsAPickedImageAndOpensItInTheViewer() throws Exception {
        login("13700137017");
        // Copies a sample image into FileUtils.imageDir under a fixed name, replacing any copy
        // left by an earlier run.
        File photo = new File(FileUtils.imageDir, "chat.png");
        Files.copy(Paths.get("stubs/server/images/p001.png"), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
        WebView webView = chat.findViewById(R.id.web_view_fragment_im);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.bar_title).getVisibility());
        String chatUrl = shadowOf(webView).getLastLoadedUrl();
        Map<String, String> headers = shadowOf(webView).getLastAdditionalHttpHeaders();
        String page = page(chatUrl, headers);
        // The greeting names the user by the last four digits of the login mobile, 7017 here.
        assertTrue(page, page.contains("您好，用户7017"));
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // Passing the upload link to the client, as if the page had navigated to it, is what opens
        // the picker popup.
        client.shouldOverrideUrlLoading(webView, link(page, "upload"));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_select_gallery).performClick();
        // The send completes asynchronously; the wait ends when the WebView loads a javascript:
        // URL that calls sendImage.
        waitUntil(() -> shadowOf(webView).getLastLoadedUrl().startsWith("javascript:sendImage('"));
        // The groups capture the uploaded image URL and two numbers; matches requires the whole
        // loaded URL to take this form.
        Matcher sent = Pattern.compile("javascript:sendImage\\('(http[^']*)','(\\d+)','(\\d+)'\\)")
                .matcher(shadowOf(webView).getLastLoadedUrl());
        assertTrue(sent.matches());

        // the page the WebView reloads now holds the image, linked for the viewer
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        // The page is fetched again with the same URL and headers; its image link must end with a
        // '$' followed by the sent URL.
        String image = link(page(chatUrl, headers), "imageUrl");
        assertTrue(image, image.endsWith("$" + sent.group(1)));
        client.shouldOverrideUrlLoading(webView, image);
        Intent viewer = shadowOf(chat).getNextStartedActivity();
        assertEquals(PhotoBrowseActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer receives the sent image URL as the first entry of its photo_urls list.
        assertEquals(sent.group(1), viewer.getStringArrayListExtra("photo_urls").get(0));
    }

    @Test
    public void chatTabShowsThePageWithoutTitle() throws Exception {
        login("13700137018");
        // Setting MainActivity.INTENT_MAIN to 2 opens the chat tab directly.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra(MainActivity.INTENT_MAIN, 2)).setup().get();
        // Inside the main screen the chat hides its title bar and shows the placeholder text view.
        assertEquals(View.GONE, main.findViewById(R.id.bar_title).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.text_view_fragment_im_placeholder).getVisibility());
        WebView webView = main.findViewById(R.id.web_view_fragment_im);
        assertTrue(page(shadowOf(webView).getLastLoadedUrl(), shadowOf(webView).getLastAdditionalHttpHeaders()).contains("您好，用户7018"));
    }

    @Test
    public void chatScreenRecreatedHoldsOneChat() {
        login("13700137162");
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class).setup();
        // recreate destroys and rebuilds the activity, so a chat fragment added again on top of
        // the restored one would make the count 2.
        chat.recreate();
        assertEquals(1, chat.get().getSupportFragmentManager().getFragments().size());
    }
}
