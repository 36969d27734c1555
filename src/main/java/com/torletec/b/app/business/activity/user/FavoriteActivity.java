/*
 * Shows the account's favorites in a pull-to-refresh list that has an edit mode for selecting and
 * deleting entries. The title bar's right button toggles the adapter's edit mode, and edit mode
 * also shows the bottom panel with the select-all and delete actions. Delete first asks for
 * confirmation in a dialog and then sends the selected IDs to the server. After a successful
 * delete the screen leaves edit mode and reloads the whole list. Each request returns the full
 * list, so load-more only ends the loading indicator.
 */
package com.torletec.b.app.business.activity.user;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torletec.b.app.R;
import com.torletec.b.app.business.adapter.account.FavoriteAdapter;
import com.torletec.b.app.business.request.ApiRequest;
import com.torletec.b.app.business.activity.BaseActivity;
import com.torletec.app.common.CommonDialog;
import com.torletec.b.app.entity.account.AccountFavorite;
import com.torletec.b.app.entity.account.ArrayOfAccountFavorite;
import com.torletec.b.app.util.DensityUtil;
import com.torletec.b.app.util.ToastUtil;
import com.torletec.b.app.util.XmlUtils;
import com.torletec.b.app.widget.TitleBar;
import com.torletec.b.app.widget.recylcer.PullLoadMoreRecyclerView;

import java.util.ArrayList;

public class FavoriteActivity extends BaseActivity implements View.OnClickListener {

    private PullLoadMoreRecyclerView recyclerView;
    private FavoriteAdapter adapter;

    private TitleBar titleBar;
    private RelativeLayout bottomLayout;
    private TextView selectAllText, deleteText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        initTitleBar();
        initView();
    }

    private void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setTitle(getResources().getString(R.string.header_title_list_favorite));
        titleBar.setRightBtnDrawable01(R.mipmap.header_edit_icon);
        titleBar.setRightBtn01Click(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both entering and leaving edit mode go through updateEditState, so the adapter,
                // the bottom panel and the title button change together.
                updateEditState();
            }
        });
    }

    private void initView() {
        // 底部操作面板
        bottomLayout = (RelativeLayout) findViewById(R.id.resultLayout);
        selectAllText = (TextView) findViewById(R.id.selectAllText);
        deleteText = (TextView) findViewById(R.id.deleteText);
        // 列表
        recyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLinearLayout();
        recyclerView.setShowScrollImg(false);
        adapter = new FavoriteAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {

            @Override
            public void onRefresh() {
                loadFavorites();
            }

            @Override
            public void onLoadMore() {
                // No paging is used here, so a load-more gesture only needs its spinner stopped.
                recyclerView.setPullLoadMoreCompleted();
            }
        });
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds 44dp of space below the last row, and only while edit mode is on, which is
                // when the bottom action panel can be visible. Outside edit mode, or for any other
                // row, the offsets stay as the parent set them.
                if (parent.getChildAdapterPosition(view) == adapter.getItemCount() - 1 && adapter.isEditMode()) {
                    outRect.bottom = DensityUtil.dp2px(FavoriteActivity.this, 44f);
                }
            }
        });
        // Listeners are attached after the first request is sent. The request's callbacks run
        // later, so the order makes no difference to the result.
        loadFavorites();
        selectAllText.setOnClickListener(this);
        deleteText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.selectAllText:
            // The label's own selected state is the source of truth for select-all. Each tap
            // inverts it, pushes the new value to every adapter item, and then stores it back on
            // the label.
            boolean selected = !selectAllText.isSelected();
            adapter.setAllChecked(selected);
            selectAllText.setSelected(selected);
            break;
        case R.id.deleteText:
            deleteSelected();
            break;
        default:
            break;
        }
    }

    /**
     * The adapter is toggled first, and the branch then reads the new state. If the list is empty,
     * the adapter still enters edit mode but the panel and the title button stay unchanged, so the
     * next tap leaves edit mode again.
     */
    private void updateEditState() {
        adapter.toggleEditMode();
        if (adapter.isEditMode()) {
            if (adapter.getItemCount() > 0) {
                bottomLayout.setVisibility(View.VISIBLE);
                // Passing 0 clears the edit icon so the button shows the done text.
                titleBar.setRightBtnDrawable01(0);
                titleBar.setRightBtn01Text(getResources().getString(R.string.action_done));
            }
        } else {
            bottomLayout.setVisibility(View.GONE);
            titleBar.setRightBtnDrawable01(R.mipmap.header_edit_icon);
            titleBar.setRightBtn01Text("");
        }
    }

    private void deleteSelected() {
        // An empty result means nothing is checked. In that case only an informational dialog
        // appears, with its cancel button hidden, and no request is sent.
        final String selectedIds = adapter.getSelectedIds();
        final CommonDialog dialog = CommonDialog.getInstance().create(this);
        if (TextUtils.isEmpty(selectedIds)) {
            dialog.setMessage(getResources().getString(R.string.tip_delete_product_favorite_invalid)).hideCancel().show();
        } else {
            dialog.setMessage(getResources().getString(R.string.tip_delete_product_favorite)).setConfirmListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The IDs are captured when the dialog opens, so changing the checks while the
                    // dialog is showing does not change what gets deleted.
                    deleteFavorite(selectedIds);
                    dialog.dismiss();
                }
            }).show();
        }
    }

    /**
     * Public so the select-all label can be set from outside this class without touching the
     * adapter.
     */
    public void setAllSelected(boolean selected) {
        selectAllText.setSelected(selected);
    }

    /*************************************************************************************
     * 获取收藏列表请求
     *************************************************************************************/
    private void loadFavorites() {
        ApiRequest.getFavorites(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The spinner and the empty view are reset before parsing, so they clear even when
                // the response cannot be parsed.
                recyclerView.setPullLoadMoreCompleted();
                recyclerView.hideEmptyLayout();
                ArrayOfAccountFavorite favoriteList = XmlUtils.parseXml(response,
                        ArrayOfAccountFavorite.class);
                // A null parse result leaves the current list as it is.
                if (favoriteList != null) {
                    if (favoriteList.getAccountFavoriteList() != null) {
                        adapter.setFavorites(favoriteList.getAccountFavoriteList());
                        // After a reload the select-all label returns to unselected.
                        selectAllText.setSelected(false);
                    } else {
                        // A response with no favorites list empties the adapter and shows
                        // empty-layout variant 5.
                        adapter.setFavorites(new ArrayList<AccountFavorite>());
                        recyclerView.showEmptyLayout(5);
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                recyclerView.setPullLoadMoreCompleted();
                // On a network error the current items stay, and empty-layout variant 1 is shown
                // with a retry action that calls loadFavorites again.
                recyclerView.showEmptyLayout(1, new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        loadFavorites();
                    }
                });
            }
        });
    }

    /*************************************************************************************
     * 取消收藏请求
     *************************************************************************************/
    private void deleteFavorite(String productIds) {
        ApiRequest.deleteFavorite(productIds, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                AccountFavorite accountFavorite = XmlUtils.parseXml(response, AccountFavorite.class);
                if (accountFavorite != null) {
                    // On success the screen leaves edit mode (delete is reached from the edit
                    // panel) and refetches the list. On failure the server's message is shown as a
                    // toast.
                    if (accountFavorite.isApi_IsSuccess()) {
                        updateEditState();
                        loadFavorites();
                    } else {
                        ToastUtil.showToast(FavoriteActivity.this, accountFavorite.getApi_Message());
                    }
                }
            }
        });
    }
}
