/*
 * Runs the checkout screen. It sends the cart id from the launching intent to
 * ApiRequest.checkBill, parses the XML reply into a TransactionCheckBill, and binds the address,
 * line items, coupon, pay type and totals. A change of address, coupon, pay type or line specs
 * updates a selection field and calls loadBill again. That request sends all current fields and
 * rebinds the whole screen from the new bill. The submit button checks the cart, address, pay type
 * and WeChat availability. It then posts the order and passes the reply to PaymentHelper, which
 * leads either to PaySuccessActivity or to MyOrdersActivity.
 */
package com.torletec.b.app.business.activity.orders;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torletec.b.app.R;
import com.torletec.app.common.ImageLoaderUtils;
import com.torletec.b.app.business.activity.BaseActivity;
import com.torletec.b.app.business.activity.MainActivity;
import com.torletec.b.app.business.activity.user.AddressActivity;
import com.torletec.b.app.business.helper.PaymentHelper;
import com.torletec.b.app.business.popup.CouponSelectPopup;
import com.torletec.b.app.business.popup.GroupBuySpecsPopup;
import com.torletec.b.app.business.popup.SortDialog;
import com.torletec.b.app.business.request.ApiRequest;
import com.torletec.b.app.common.wechat.WeChatPayManager;
import com.torletec.b.app.entity.account.AccountCoupon;
import com.torletec.b.app.entity.cart.TransactionCart;
import com.torletec.b.app.entity.orders.CheckBillAddress;
import com.torletec.b.app.entity.orders.TransactionCheckBill;
import com.torletec.b.app.entity.product.JSpecsInfo;
import com.torletec.b.app.entity.product.OperationGroupBuyItem;
import com.torletec.b.app.util.NumberFormatUtils;
import com.torletec.b.app.util.ToastUtil;
import com.torletec.b.app.util.XmlUtils;
import com.torletec.b.app.widget.SettingItemLayout;
import com.torletec.b.app.widget.TitleBar;

import java.util.List;

public class SubmitOrdersActivity extends BaseActivity {
	
    private TitleBar titleBar;
    private RelativeLayout addressSelector;
    private RelativeLayout addressInfoLayout;
	private TextView receiverText;
    private TextView addressDetailText;
    private TextView addressEmptyText;
    private LinearLayout itemsContainer;
    private EditText remarkInput;
    private SettingItemLayout couponItem;
	private SettingItemLayout payTypeItem;
	private SettingItemLayout freightItem;
	private SettingItemLayout amountItem;
	private SettingItemLayout discountItem;
    private TextView submitButton;
	private TextView dueAmountText;
	
    /**
     * Last bill bound to the screen; submitOrder forwards this same object to the success screen.
     */
    private TransactionCheckBill bill;
    /**
     * Read once from the intent in onCreate and sent unchanged with every bill and submit request.
     */
    private String cartId;
	/**
	 * Set from each bill, then replaced by the popup choice just before a reload; the first
	 * request sends it as null because no bill has been bound yet.
	 */
	private String memberCouponId;
	/**
	 * Empty when the bill has no address, which makes submitOrder refuse to submit until one is
	 * chosen.
	 */
	private String addressId;
	/**
	 * Together with selectedSpecsId, this holds a one-shot specs change: showGroupBuySpecs sets
	 * both, and bindBill clears them once the resulting bill arrives.
	 */
	private String selectedCartId;
	private String selectedSpecsId;
	/**
	 * Starts at 0, overwritten by each bill's pay type, and changed by the pay-type dialog before
	 * a reload; submitOrder rejects negative values.
	 */
	private int payType;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit_orders);

		initTitleBar();
        initViews();

        Bundle extras = getIntent().getExtras();
        // Without extras there is no cart to price, so the screen shows an error and closes
        // instead of sending a request.
        if (extras != null) {
            cartId = extras.getString("INTENT_CART_ID");
            loadBill();
        } else {
            ToastUtil.showDataError(this);
            onBackPressed();
        }
    }
	
	private void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(getResources().getString(R.string.submit_orders));
    }
	
    private void initViews() {
        addressSelector = (RelativeLayout) findViewById(R.id.address_selector);
        addressInfoLayout = (RelativeLayout) findViewById(R.id.address_info);
		receiverText = (TextView) findViewById(R.id.receiver_text);
        addressDetailText = (TextView) findViewById(R.id.address_detail_text);
        addressEmptyText = (TextView) findViewById(R.id.address_empty_text);
        itemsContainer = (LinearLayout) findViewById(R.id.line_item_container);
        remarkInput = (EditText) findViewById(R.id.remarks_input);
        couponItem = (SettingItemLayout) findViewById(R.id.coupon_layout);
		payTypeItem = (SettingItemLayout) findViewById(R.id.pay_type_layout);
		freightItem = (SettingItemLayout) findViewById(R.id.freight_layout);
		amountItem = (SettingItemLayout) findViewById(R.id.amount_layout);
		discountItem = (SettingItemLayout) findViewById(R.id.discount_layout);
        submitButton = (TextView) findViewById(R.id.btn_submit_pay);
		dueAmountText = (TextView) findViewById(R.id.due_amount_text);
    }

    /**
     * The bill is stored first because each bind method reads the field rather than a parameter.
     */
    private void bindBill(TransactionCheckBill bill) {
        this.bill = bill;
		selectedCartId = "";
		selectedSpecsId = "";
        bindAddress();
        bindItems();
		bindPriceInfo();
    }
	
	/**
	 * The submit listener is attached only once a bill exists, so the button does nothing before
	 * the first successful load.
	 */
	private void bindPriceInfo() {
		if (bill != null) {
			bindCoupon();
			bindPayType();
			freightItem.setExplain(getResources().getString(R.string.money_symbol) + NumberFormatUtils.formatTwoDecimals(bill.getFreight()));
			amountItem.setExplain(getResources().getString(R.string.money_symbol) + NumberFormatUtils.formatTwoDecimals(bill.getAmount()));
			discountItem.setExplain(getResources().getString(R.string.money_symbol) + NumberFormatUtils.formatTwoDecimals(bill.getDiscount()));
			dueAmountText.setText(getResources().getString(R.string.money_symbol) + NumberFormatUtils.formatTwoDecimals(bill.getDueAmount()));
			
			submitButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					submitOrder();
				}
			});
		}
	}
	
	/**
	 * The server's pay type replaces the local one, so a change the server rejects is reverted on
	 * rebind. 0 shows the offline label, 1 the WeChat label, and any other value the third label.
	 */
	private void bindPayType() {
		payType = bill.getPayType();
		switch(bill.getPayType()) {
			case 0:
				payTypeItem.setExplain(getResources().getString(R.string.pay_type_offline));
				break;
			case 1:
				payTypeItem.setExplain(getResources().getString(R.string.pay_type_wechat));
				break;
			default:
				payTypeItem.setExplain(getResources().getString(R.string.pay_type_trips));
				break;
		}
		
		payTypeItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The dialog opens on the current type, and a reload happens only when the user
				// picks a different one.
				new SortDialog(SubmitOrdersActivity.this,
						payType, new SortDialog.OnSortSelectedListener() {
					@Override
					public void onSelected(int paytype) {
						if (payType != paytype) {
							payType = paytype;
							loadBill();
						}
					}
				}).showAt(findViewById(R.id.line_top));
			}
		});
	}
	
	/**
	 * Handles three cases in priority order. A coupon suggestion shows a tip that links to
	 * MainActivity. A coupon list shows the selected coupon and opens a picker. With neither, the
	 * row is hidden.
	 */
	private void bindCoupon() {
		memberCouponId = bill.getMemberCouponID();
		// Shown again for a bill with coupons after one without them hid it.
		couponItem.setVisibility(View.VISIBLE);
		if ((!TextUtils.isEmpty(bill.getCouponSuggestion()))) {
			String couponTip = bill.getCouponSuggestion() + "\n" + getResources().getString(R.string.coupon_tip);
			SpannableString spanString = new SpannableString(couponTip);
			ForegroundColorSpan span = new ForegroundColorSpan(ActivityCompat.getColor(this, R.color.selected_color));
			// Colours only the last three characters of the combined text, which come from the end
			// of the coupon_tip resource.
			spanString.setSpan(span, couponTip.length() - 3, couponTip.length(),
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			
			couponItem.setExplain(spanString);
			couponItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(SubmitOrdersActivity.this, MainActivity.class);
					intent.putExtra("intent_main", 0);
					startActivity(intent);
				}
			});
		} else if (bill.getCoupon() != null) {
			final List<AccountCoupon> coupons = bill.getCoupon().getCouponList();
			// If no coupon id matches the bill's id, setExplain is not called and the row keeps
			// whatever text it showed before.
			for (AccountCoupon coupon : coupons) {
				if (coupon.getMemberCouponID().equals(bill.getMemberCouponID())) {
					couponItem.setExplain(coupon.getDescription());
				}
			}
			
			couponItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					new CouponSelectPopup(SubmitOrdersActivity.this, coupons,
							bill.getMemberCouponID(), new CouponSelectPopup.CouponSelectListener() {
						@Override
						public void onCouponSelected(String couponId) {
							// Reloads only when a different coupon is picked, so reselecting the
							// current one sends no request.
							if (!memberCouponId.equals(couponId)) {
								memberCouponId = couponId;
								loadBill();
							}
						}
					}).showAt(findViewById(R.id.line_top));
				}
			});
		} else {
			couponItem.setVisibility(View.GONE);
		}
	}

    /**
     * Stores the bill's address id so the next checkBill and submitOrder send it, or an empty
     * string when there is none.
     */
    private void bindAddress() {
        if (bill != null) {
            CheckBillAddress address = bill.getAddress();
            if (address != null) {
				addressId = address.getAddressID();
                addressInfoLayout.setVisibility(View.VISIBLE);
                addressEmptyText.setVisibility(View.GONE);
                receiverText.setText(getResources().getString(R.string.name_label) + address.getReceiver() + "   " +
                        getResources().getString(R.string.phone_label) + address.getMobile());
                addressDetailText.setText(address.getLocation() + " " + address.getAddress());
            } else {
				addressId = "";
                addressInfoLayout.setVisibility(View.GONE);
                addressEmptyText.setVisibility(View.VISIBLE);
            }

            addressSelector.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(SubmitOrdersActivity.this, AddressActivity.class);
                    intent.putExtra("intent_address", true);
                    // Request code 99 is the one onActivityResult checks for the chosen address.
                    startActivityForResult(intent, 99);
                }
            });
        }
    }
	
    private void bindItems() {
        if (bill != null) {
            // Clears the rows from the previous bill, since every reload calls this again.
            itemsContainer.removeAllViews();
			final List<TransactionCart> cartList = bill.getItems().getTransactionCartList();
            for (int i = 0; i < cartList.size(); i++) {
                RelativeLayout lineItemLayout = (RelativeLayout) LayoutInflater.from(this)
                        .inflate(R.layout.common_pay_item, itemsContainer, false);
                ImageView imagePaused = (ImageView) lineItemLayout.findViewById(R.id.product_status);
                imagePaused.setVisibility(View.GONE);
				ImageView productImage = (ImageView) lineItemLayout.findViewById(R.id.product_img);
                TextView productNameText = (TextView) lineItemLayout.findViewById(R.id.product_name);
                TextView quantityText = (TextView) lineItemLayout.findViewById(R.id.quantity_text);
				TextView specsText = (TextView) lineItemLayout.findViewById(R.id.specs_text);
                TextView priceText = (TextView) lineItemLayout.findViewById(R.id.price_text);
				TextView specsDetail = (TextView) lineItemLayout.findViewById(R.id.specs_detail);
				
                ImageLoaderUtils.displayImage(this, cartList.get(i).getShowPic(), productImage);
                productNameText.setText(cartList.get(i).getItemName());
                // Renders a quantity of 3 as "x3".
                quantityText.setText("x" + cartList.get(i).getQuantity());
				priceText.setText(getResources().getString(R.string.money_symbol) + cartList.get(i).getPrice());
				specsText.setText(formatSpecs(cartList.get(i).getSpecs()));
				// A final copy of the loop index lets the click listener open specs for the row it
				// belongs to.
				final int index = i;
				specsDetail.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						showGroupBuySpecs(cartList.get(index));
					}
				});
				
                itemsContainer.addView(lineItemLayout);
            }
        }
    }
	
	/**
	 * Copies a cart line into an OperationGroupBuyItem for the specs popup. A selection records
	 * the line's cart id and the chosen specs id, then reloads so the server reprices the bill
	 * with that change.
	 */
	public void showGroupBuySpecs(final TransactionCart cart) {
		OperationGroupBuyItem groupBuyItem = new OperationGroupBuyItem();
		groupBuyItem.setShowPic(cart.getShowPic());
		groupBuyItem.setProductName(cart.getItemName());
		groupBuyItem.setPrice(cart.getPrice());
		groupBuyItem.setCartId(cart.getCartID());
		groupBuyItem.setGroupBuyItemID(cart.getItemID());
		groupBuyItem.setSpecs(cart.getSpecs());
		groupBuyItem.setProductStatus(99);
		
		new GroupBuySpecsPopup(this, groupBuyItem,
				true, new GroupBuySpecsPopup.SpecsSelectListener() {
					@Override
					public void onSpecsSelected(String specsId) {
						selectedCartId = cart.getCartID();
						selectedSpecsId = specsId;
						loadBill();
					}
				}).showAt(findViewById(R.id.line_top));
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks and missing data are ignored, and the current address is kept.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 99) {
                String id = data.getStringExtra("address_result");
                if (!TextUtils.isEmpty(id)) {
					// Picking the address already in use sends no request.
					if (!addressId.equals(id)) {
						addressId = id;
						loadBill();
					}
                } else {
                    ToastUtil.showDataError(this);
                }
            }
        }
    }

    /**
     * Sends all current selections. A reply that parses as a bill is bound. Otherwise the same XML
     * is parsed as a TransactionCart to show the server's message, and the screen closes. A
     * network failure only shows a toast and leaves the previous bill on screen.
     */
    private void loadBill() {
        showLoading();
        ApiRequest.checkBill(cartId, selectedCartId, selectedSpecsId, addressId,
				memberCouponId, payType, new Response.Listener<String>() {
			@Override
			public void onResponse(String billXml) {
				dismissLoading();
				TransactionCheckBill checkBill = XmlUtils.parseXml(billXml, TransactionCheckBill.class);
				if (checkBill != null) {
                    bindBill(checkBill);
                } else {
					TransactionCart errorData = XmlUtils.parseXml(billXml, TransactionCart.class);
					if (errorData != null) {
						ToastUtil.show(SubmitOrdersActivity.this, errorData.getApi_Message());
					} else {
						ToastUtil.showDataError(SubmitOrdersActivity.this);
					}
                    onBackPressed();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoading();
                ToastUtil.showNetworkError(SubmitOrdersActivity.this);
            }
        });
    }
	
	/**
	 * The checks run in order, so the first missing item is the only one reported. Pay type 1 also
	 * requires WeChat to be available on the device. The request sends the trimmed remark with the
	 * cart, address, coupon and pay type, but not the specs selection fields.
	 */
	private void submitOrder() {
        if (TextUtils.isEmpty(cartId)) {
            ToastUtil.showDataError(this);
        } else if (TextUtils.isEmpty(addressId)) {
            ToastUtil.show(this, R.string.tip_choose_address);
        } else if (payType < 0) {
			ToastUtil.show(this, R.string.tip_choose_paytype);
		} else if (payType == 1 && !WeChatPayManager.getInstance().isWeChatAvailable(this)) {
			ToastUtil.show(this, R.string.tip_exception_wechat);
		} else {
			showLoading();
			String remark = remarkInput.getText().toString().trim();
			
			ApiRequest.submitOrder(cartId, addressId, memberCouponId, payType,
					remark ,new Response.Listener<String>() {
				@Override
				public void onResponse(String xmlResult) {
					dismissLoading();
					// PaymentHelper receives the raw reply and the pay type chosen at submit time
					// and decides between the two callbacks.
					PaymentHelper.handlePayResult(SubmitOrdersActivity.this,
							xmlResult, payType, new PaymentHelper.PayCallback() {
								@Override
								public void onSuccess() {
									Intent intent = new Intent(SubmitOrdersActivity.this, PaySuccessActivity.class);
					                // The extra carries the bill last shown on screen, not data
					                // from the submit reply.
					                intent.putExtra("INTENT_PAY_SUCCESS", bill);
					                startActivity(intent);
					                onBackPressed();
								}

								@Override
								public void onFailure() {
									ToastUtil.show(SubmitOrdersActivity.this, R.string.pay_exception);
									goToMyOrders();
					                onBackPressed();
								}
							});
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					dismissLoading();
					ToastUtil.showNetworkError(SubmitOrdersActivity.this);
				}
			});
		}
    }
	
	/**
	 * Opens the orders list with intentType 1 and closes this screen.
	 */
	private void goToMyOrders() {
        Intent intent = new Intent(this, MyOrdersActivity.class);
        intent.putExtra("intentType", 1);
        startActivity(intent);
        onBackPressed();
    }
	
	/**
	 * Parses a JSON list of colour, size and quantity entries, skipping those with zero quantity.
	 * Consecutive entries of the same colour share one line, and each new colour starts a new
	 * line. For example, red S 2, red M 1, blue S 0 and blue L 3 give "red：S/2件、M/1件" and
	 * "blue：L/3件" on two lines. A colour that reappears after another starts a fresh line.
	 */
	private String formatSpecs(String jSpec) {
		List<JSpecsInfo> specsInfos = new Gson().fromJson(jSpec, new TypeToken<List<JSpecsInfo>>(){}.getType());
		String specs = "";
		String currentColor = "";
        for(int i = 0; i < specsInfos.size(); i++) {
			JSpecsInfo spec = specsInfos.get(i);
			if (spec.getQuantity() > 0) {
				// 同色型号拼接，异色顶格
	            if (spec.getColorName().equals(currentColor)) {
					specs += ("、" + spec.getSizeName()
	                    + "/" + (spec.getQuantity()) + "件");
				} else {
					currentColor = spec.getColorName();
					// The newline is added only when text already exists, so the first colour line
					// has no leading break.
					specs += ((!TextUtils.isEmpty(specs)) ? "\n" : "") + spec.getColorName()
	                    + "：" + spec.getSizeName()
	                    + "/" + (spec.getQuantity()) + "件";
				}
			}
		}
		
		return specs;
	}
}
