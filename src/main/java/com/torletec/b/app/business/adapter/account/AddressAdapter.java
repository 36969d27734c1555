/*
 * Shows a user's saved addresses in a RecyclerView, one row per AccountAddress, with edit and
 * delete actions on every row. The adapter owns its list: setAddresses replaces its contents,
 * clearAddresses empties it, and both then redraw every row. Edit starts AddressUpdateActivity
 * with the row's address as an extra. Delete asks for confirmation, calls ApiRequest.deleteAddress
 * and, when the parsed reply reports success, has the hosting AddressActivity reload. In select
 * mode, tapping a row hands that address's ID back to AddressActivity as its result and closes it.
 */
package com.torletec.b.app.business.adapter.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torletec.b.app.R;
import com.torletec.b.app.business.activity.user.AddressActivity;
import com.torletec.b.app.business.activity.user.AddressUpdateActivity;
import com.torletec.b.app.business.request.ApiRequest;
import com.torletec.app.common.CommonDialog;
import com.torletec.b.app.entity.account.AccountAddress;
import com.torletec.b.app.util.ToastUtil;
import com.torletec.b.app.util.XmlUtils;

import java.util.ArrayList;
import java.util.List;

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.AddressHolder> {

    private Context context;

    private List<AccountAddress> addresses;

    /**
     * Set once in the constructor; when true, rows also act as pickers that return an address ID
     * to the caller.
     */
    private boolean selectMode;

    public AddressAdapter(Context context, boolean selectMode) {
        this.context = context;
        this.selectMode = selectMode;
        // Starts empty, so getItemCount returns 0 until setAddresses supplies data.
        this.addresses = new ArrayList<>();
    }

    @Override
    public AddressHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(AddressHolder holder, int position) {
        bindAddress(holder, position);
    }

    @Override
    public int getItemCount() {
        return this.addresses.size();
    }

    public AddressHolder inflateHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.list_item_address, parent, false);
        return new AddressHolder(itemView);
    }

    public void bindAddress(AddressHolder holder, final int position) {
        final AccountAddress address = addresses.get(position);
        // Receiver and mobile are separated by two spaces, while location and street address on
        // the next line are joined with no separator.
        holder.receiverText.setText(address.getReceiver() + "  " + address.getMobile());
        holder.addressText.setText(address.getLocation() + address.getAddress());
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddressUpdateActivity.class);
                // The address is read from the list when the click happens, so the extra holds
                // whatever item sits at this position at that moment.
                intent.putExtra("intent_address", addresses.get(position));
                context.startActivity(intent);
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion runs only after the user confirms in the dialog, and the dialog is
                // dismissed right after the request is sent, before any reply arrives.
                final CommonDialog dialog = CommonDialog.getInstance().create(context);
                dialog.setMessage(context.getResources().getString(R.string.account_address_delete_confirm))
                        .setConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteAddress(addresses.get(position).getAddressID());
                                dialog.dismiss();
                            }
                        }).show();
            }
        });
        // In select mode, tapping an address returns its ID to the calling activity
        if (selectMode) {
            // selectMode never changes after construction, so in select mode every row gets this
            // listener and otherwise none does; recycled rows therefore need no reset.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // Only the ID goes back, under the key address_result, together with
                    // RESULT_OK.
                    intent.putExtra("address_result", addresses.get(position).getAddressID());
                    ((AddressActivity) context).setResult(Activity.RESULT_OK, intent);
                    ((AddressActivity) context).finish();
                }
            });
        }
    }

    /**
     * Copies the given items into the adapter's own list instead of holding the caller's list, so
     * later changes to the caller's list don't show until this is called again.
     */
    public void setAddresses(List<AccountAddress> addresses) {
        this.addresses.clear();
        this.addresses.addAll(addresses);
        notifyDataSetChanged();
    }

    public void clearAddresses() {
        this.addresses.clear();
        notifyDataSetChanged();
    }

    /**
     * The XML reply is parsed into an AccountAddress, which is used only for its success flag. On
     * success a toast is shown and the host reloads its list; on a failed flag a failure toast
     * appears; a null parse result shows nothing; a Volley error shows the network-error toast.
     */
    private void deleteAddress(String id) {
        ApiRequest.deleteAddress(id, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                AccountAddress result = XmlUtils.parseXml(response, AccountAddress.class);
                if (result != null) {
                    if (result.isSuccess()) {
                        ToastUtil.show(context, R.string.toast_address_delete_success);
                        ((AddressActivity) context).loadAddresses();
                    } else {
                        ToastUtil.showFailure(context);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showNetworkError(context);
            }
        });
    }

    /**
     * Looks up the row's views once, when the row is inflated, so binding doesn't search for them
     * again.
     */
    class AddressHolder extends RecyclerView.ViewHolder {

        private LinearLayout itemLayout;

        private TextView receiverText;

        private TextView addressText;

        private TextView editButton;

        private TextView deleteButton;

        public AddressHolder(View itemView) {
            super(itemView);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.list_item_address_layout);
            receiverText = (TextView) itemView.findViewById(R.id.list_item_address_receiver_text);
            addressText = (TextView) itemView.findViewById(R.id.list_item_address_text);
            editButton = (TextView) itemView.findViewById(R.id.list_item_address_edit_button);
            deleteButton = (TextView) itemView.findViewById(R.id.list_item_address_delete_button);
        }
    }
}
