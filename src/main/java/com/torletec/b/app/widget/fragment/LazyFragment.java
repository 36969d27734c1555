package com.torletec.b.app.widget.fragment;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Fragment that builds its views only when it is first shown to the user.
 * <p>
 * onCreateViewLazy runs once per view, at the first of: onCreateView while shown (added directly,
 * where getUserVisibleHint() is true by default), setUserVisibleHint(true) in a ViewPager, or
 * onHiddenChanged(false) when switched with show/hide. onResumeLazy then runs right after that
 * first creation while resumed, and on every resume or return to visibility afterwards, never
 * before the views exist. Subclasses call setContentView from onCreateViewLazy and look views up
 * with findViewById.
 */
public abstract class LazyFragment extends Fragment {

    private LayoutInflater inflater;
    // Returned from onCreateView; the content view is inflated into it.
    private FrameLayout container;
    private View contentView;
    private Bundle savedState;
    private boolean created;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        this.inflater = inflater;
        this.savedState = savedInstanceState;
        container = new FrameLayout(inflater.getContext());
        contentView = null;
        created = false;
        // onResume follows, which calls onResumeLazy.
        if (isShownToUser()) {
            createLazy();
        }
        return container;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            becameVisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            becameVisible();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (created && isShownToUser()) {
            onResumeLazy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A new view (ViewPager page re-created, back stack) gets onCreateViewLazy again.
        container = null;
        contentView = null;
        created = false;
    }

    private void becameVisible() {
        if (container == null || !isShownToUser()) {
            return;
        }
        if (!created) {
            createLazy();
        }
        if (isResumed()) {
            onResumeLazy();
        }
    }

    private void createLazy() {
        created = true;
        onCreateViewLazy(savedState);
    }

    private boolean isShownToUser() {
        return getUserVisibleHint() && !isHidden();
    }

    /**
     * Builds the views; runs once per view, when the fragment is first shown.
     */
    protected void onCreateViewLazy(Bundle savedInstanceState) {
    }

    /**
     * Runs after the first onCreateViewLazy and on every resume / return to visibility. Safe to
     * call at any time.
     */
    protected void onResumeLazy() {
    }

    protected void setContentView(@LayoutRes int layoutRes) {
        container.removeAllViews();
        contentView = inflater.inflate(layoutRes, container, false);
        container.addView(contentView);
    }

    public View findViewById(int id) {
        return contentView == null ? null : contentView.findViewById(id);
    }
}
