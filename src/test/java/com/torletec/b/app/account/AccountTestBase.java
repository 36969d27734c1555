package com.torletec.b.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.torletec.b.app.R;
import com.torletec.b.app.ShopTestBase;
import com.torletec.b.app.business.request.ApiRequest;
import com.torletec.b.app.entity.account.AccountMember;
import com.torletec.b.app.util.XmlUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Helpers shared by the account tests. */
public abstract class AccountTestBase extends ShopTestBase {

    protected static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void awaitToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The CommonDialog on screen: checks its message and taps its confirm button. */
    protected static void confirm(String message) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            if (dialog.isShowing() && dialog.findViewById(R.id.common_dialog_text) != null) {
                assertEquals(message, text(dialog.getWindow().getDecorView(), R.id.common_dialog_text));
                dialog.findViewById(R.id.common_dialog_confirm).performClick();
                return;
            }
        }
        throw new AssertionError("no dialog showing " + message);
    }

    /** The screen the activity started last, checked by class and started with its intent. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The list inside a PullLoadMoreRecyclerView. */
    protected static RecyclerView list(View pullLoadMore) {
        return pullLoadMore.findViewById(R.id.plmrv_recycler_view);
    }

    /** Row pos of a list, made and bound by its adapter. */
    protected static View row(RecyclerView list, int pos) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(pos));
        adapter.bindViewHolder(holder, pos);
        return holder.itemView;
    }

    /** Sets the columns of the options picker on screen and taps its confirm button. */
    protected static void pick(int... values) {
        ViewGroup root = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<View> views = new ArrayList<>();
        collect(root, views);
        int column = 0;
        for (View view : views) {
            if (view instanceof NumberPicker && column < values.length) {
                NumberPicker wheel = (NumberPicker) view;
                wheel.setValue(values[column++]);
                // as a finger's turn, it tells the picker, which refills the columns linked to it
                if (shadowOf(wheel).getOnValueChangeListener() != null) {
                    shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, 0, wheel.getValue());
                }
            }
        }
        for (View view : views) {
            if (view instanceof Button && ((Button) view).getText().toString().equals("确定")) {
                view.performClick();
            }
        }
    }

    private static void collect(View view, List<View> into) {
        into.add(view);
        if (view instanceof ViewGroup && !(view instanceof NumberPicker)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    /** The member as the server now has it. */
    protected static AccountMember member() {
        final String[] reply = new String[1];
        ApiRequest.getAccountInfo(r -> reply[0] = r);
        waitUntil(() -> reply[0] != null);
        return XmlUtils.parseXml(reply[0], AccountMember.class);
    }

    /** Lays the screen out at the display's size and scrolls the list to its end, as a fling would. */
    protected static void scrollToEnd(RecyclerView list) {
        layOut(list);
        list.scrollBy(0, 100000);
    }

    /** Lays the screen out and drags a finger up over the list, then holds it still and lifts it. */
    protected static void dragUp(RecyclerView list) {
        layOut(list);
        long down = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        float y = list.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, x, y - 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 1000, MotionEvent.ACTION_UP, x, y - 300, 0));
    }

    private static void layOut(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        View root = list.getRootView();
        DisplayMetrics screen = list.getResources().getDisplayMetrics();
        root.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, screen.widthPixels, screen.heightPixels);
    }

    /** Scrolls past the last page: the footer shows while page n+1 is asked for, and the rows stay. */
    protected static void assertNoMorePages(View screen, RecyclerView list) {
        int rows = count(list);
        scrollToEnd(list);
        View footer = screen.findViewById(R.id.plmrv_footer);
        assertEquals(View.VISIBLE, footer.getVisibility());
        waitUntil(() -> footer.getVisibility() == View.GONE);
        assertEquals(rows, count(list));
    }

    protected static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }
}
