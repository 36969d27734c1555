/*
 * Popup for choosing a sort order: price descending (value 0) or price ascending (value 1). The
 * constructor stores the initial selection and the listener, creates the item list, and then calls
 * setupContent. setupContent uses the views found by initViews to fill the list and check the row
 * whose value matches the selection. Tapping a row makes it the only checked one. Confirm reports
 * that row's value to OnSortSelectedListener before closing, and Cancel only closes.
 */
package com.torletec.b.app.business.popup;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torletec.b.app.R;
import com.torletec.app.common.BasePopupWindow;
import com.torletec.b.app.widget.recylcer.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SortDialog extends BasePopupWindow implements View.OnClickListener {

    private PullLoadMoreRecyclerView recyclerView;
    private TextView titleText;
    private TextView confirmButton;
    private TextView cancelButton;

    /**
     * Value to check at start; any value other than 0 or 1 leaves every row unchecked.
     */
    private int initialSelection;
    private OnSortSelectedListener listener;

    private SortAdapter adapter;
    private List<SortItem> items;

    public SortDialog(Context context, int selection, OnSortSelectedListener listener) {
        super(context);

        this.initialSelection = selection;
        this.listener = listener;

        // The list has to exist before setupContent runs, because setupContent adds the rows to
        // it.
        items = new ArrayList<>();

        setupContent();
    }

    @Override
    protected void initViews() {
        contentView = (ViewGroup) View.inflate(context, R.layout.dialog_segmented_list, null);
        backgroundView = contentView.findViewById(R.id.dim_layout_popup_segmented_list);
        // Taps on the content panel reach onClick but match no case, so they do nothing.
        contentView.findViewById(R.id.layout_popup_segmented_list_content).setOnClickListener(this);
        titleText = (TextView) contentView.findViewById(R.id.text_view_popup_selector_title);
        confirmButton = (TextView) contentView.findViewById(R.id.text_view_popup_selector_confirm);
        cancelButton = (TextView) contentView.findViewById(R.id.text_view_popup_selector_cancel);
        recyclerView = (PullLoadMoreRecyclerView) contentView.findViewById(R.id.pull_load_more_recycler_view);
        // Set up as a plain list, with no swipe refresh, no scroll image and a linear layout.
        recyclerView.setIsAddSwipeRefresh(false);
        recyclerView.setShowScrollImg(false);
        recyclerView.setLinearLayout();

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected void setupContent() {
        titleText.setText(context.getResources().getString(R.string.sort_by));
        adapter = new SortAdapter();
        // The adapter keeps no copy of the rows; it reads the dialog's items list for both the
        // count and the binding.
        recyclerView.setAdapter(adapter);

        String[] sorts = new String[]{
                context.getResources().getString(R.string.price_descending),
                context.getResources().getString(R.string.price_ascending)
        };
        // Parallel to sorts by index, so index 0 (price descending) maps to value 0 and index 1
        // (price ascending) maps to value 1.
        int[] values = new int[]{0, 1};
        for (int i = 0; i < sorts.length; i++) {
            SortItem item = new SortItem();
            item.text = sorts[i];
            item.value = values[i];
            // For example, a selection of 1 checks only the price-ascending row.
            if (this.initialSelection == item.value) {
                item.selected = true;
            }
            items.add(item);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_view_popup_selector_cancel:
                dismissWithAnimation();
                break;
            case R.id.text_view_popup_selector_confirm:
                confirmSelection();
                break;
            default:
                break;
        }
    }

    private void confirmSelection() {
        // -1 means no row is checked. The loop keeps the last checked index, and selectItem keeps
        // at most one row checked.
        int selected = -1;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).selected) {
                selected = i;
            }
        }
        // With no row checked, confirm closes the dialog as cancel does.
        if (selected != -1)
            listener.onSelected(items.get(selected).value);
        dismissWithAnimation();

    }

    /**
     * One row: the value sent to the listener, its label, and whether it is checked.
     */
    class SortItem {
        int value;
        String text;
        boolean selected;
    }

    class SortAdapter extends RecyclerView.Adapter {

        public SortViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_popup_selector_list, parent, false);
            return new SortViewHolder(view);
        }

        /**
         * The click handler captures the position given at bind time and passes it to selectItem.
         */
        public void bindViewHolder(SortViewHolder holder, final int position) {
            holder.label.setText(items.get(position).text);
            holder.checkIcon.setSelected(items.get(position).selected);

            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectItem(position);
                }
            });
        }

        /**
         * Single choice: every flag is cleared before the tapped row is set, and all rows are
         * redrawn so the old check mark disappears.
         */
        private void selectItem(int position) {
            for (SortItem item : items) {
                item.selected = false;
            }
            items.get(position).selected = true;

            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class SortViewHolder extends RecyclerView.ViewHolder {

            private RelativeLayout itemLayout;
            private ImageView checkIcon;
            private TextView label;

            public SortViewHolder(View itemView) {
                super(itemView);

                itemLayout = (RelativeLayout) itemView.findViewById(R.id.layout_selector_row);
                checkIcon = (ImageView) itemView.findViewById(R.id.image_view_selector_row);
                label = (TextView) itemView.findViewById(R.id.text_view_selector_row);
            }

        }

        /**
         * Passes the holder to the typed bind helper; every holder comes from inflateViewHolder,
         * so the cast holds.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((SortViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }
    }

    /**
     * Receives the chosen row's value (0 or 1), not its list index.
     */
    public interface OnSortSelectedListener {
        void onSelected(int selection);
    }
}
