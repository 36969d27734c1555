package com.torletec.b.app.shopping;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torletec.b.app.R;
import com.torletec.b.app.ShopTestBase;

import com.android.volley.Response;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BiConsumer;

/** Small helpers shared by the shopping tests. */
public abstract class ShoppingTest extends ShopTestBase {

    /** Starts the activity with the intent a caller built, as far as resumed and visible. */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static Intent intent(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    /** The next activity the given one started (null if none). */
    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The inner RecyclerView of the screen's first PullLoadMoreRecyclerView, laid out. */
    static RecyclerView list(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.plmrv_recycler_view);
        layout(list);
        return list;
    }

    static void layout(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        View root = view.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    /** The holder shown for the adapter position, after scrolling to it. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        layout(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** Scrolls from the top to the end, as a fling would, which asks for the next page. */
    static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(0);
        layout(list);
        list.scrollBy(0, 100000);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Sends one of the app's requests as setup and waits for its reply ("" on a network error). */
    static String send(BiConsumer<Response.Listener<String>, Response.ErrorListener> request) {
        final String[] reply = new String[1];
        request.accept(r -> reply[0] = r, e -> reply[0] = "");
        waitUntil(() -> reply[0] != null);
        return reply[0];
    }

    /** The popup window shown last, as a user sees it. */
    static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** WeChat is not installed here: the SDK's sendReq logs that it sent nothing. */
    static boolean sdkSendReqReached() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10")) {
            if (item.msg.startsWith("sendReq")) {
                return true;
            }
        }
        return false;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
