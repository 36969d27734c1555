/*
 * Adds a new delivery address or edits an existing one: an AccountAddress passed as the
 * "intent_address" serializable extra switches the screen to edit mode, fills the inputs and keeps
 * the delete button. Tapping the location field parses the bundled locations.json on a background
 * thread into three parallel lists of provinces, cities per province and counties per city, then
 * parseHandler opens a three-level picker on the main thread that sets locationId and the field
 * text. The title bar's save button runs submit, which validates and calls saveAddress; delete
 * asks for confirmation first, and either request leaves the screen on success.
 */
package com.torletec.b.app.business.activity.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torletec.b.app.R;
import com.torletec.app.common.CommonDialog;
import com.torletec.b.app.business.activity.BaseActivity;
import com.torletec.b.app.business.request.ApiRequest;
import com.torletec.b.app.entity.LocationInfo;
import com.torletec.b.app.entity.account.AccountAddress;
import com.torletec.b.app.util.FileUtils;
import com.torletec.b.app.util.StringUtils;
import com.torletec.b.app.util.ToastUtil;
import com.torletec.b.app.util.XmlUtils;
import com.torletec.b.app.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 增加/修改地址页面
 */
public class AddressUpdateActivity extends BaseActivity implements View.OnClickListener {

    private TitleBar titleBar;
    private EditText receiverInput, mobileInput, addressInput, locationInput;
    private TextView deleteButton;

    /**
     * Null means add mode; set once in onCreate before the title and views are built.
     */
    private AccountAddress address;

    /**
     * provinces.get(i), cities.get(i) and counties.get(i) all describe province i, and
     * counties.get(i).get(j) holds the counties of city j in that province.
     */
    private List<LocationInfo> provinces = new ArrayList<>();
    private List<List<LocationInfo.CityInfo>> cities = new ArrayList<>();
    private List<List<List<LocationInfo.CityInfo.CountyInfo>>> counties = new ArrayList<>();

    /**
     * Set by the picker; in edit mode submit falls back to the stored address's location id when
     * the picker was not used.
     */
    private String locationId;
    /**
     * Message code with which parseLocations asks parseHandler to open the picker.
     */
    private final int parseDoneWhat = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_update);

        //判断是更新还是新增
        Bundle b = getIntent().getExtras();
        // Without extras address stays null and the screen adds a new address.
        if (b != null) {
            address = (AccountAddress) b.getSerializable("intent_address");
        }

        initTitle();
        initViews();
    }

    private void initTitle() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        if (address == null) {
            titleBar.setTitle(getResources().getString(R.string.address_add_manage));
        }
        else {
            titleBar.setTitle(getResources().getString(R.string.address_update_manage));
        }
        // The save button lives in the title bar, so its click arrives in onClick as
        // R.id.wtb_right_btn_01.
        titleBar.setRightBtn01Text(getResources().getString(R.string.save));
        titleBar.setRightBtn01Click(this);
    }

    private void initViews() {
        receiverInput = (EditText) findViewById(R.id.receiverInput);
        mobileInput = (EditText) findViewById(R.id.mobileInput);
        addressInput = (EditText) findViewById(R.id.addressInput);
        locationInput = (EditText) findViewById(R.id.locationInput);
        deleteButton = (TextView) findViewById(R.id.deleteButton);

        locationInput.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        if (address != null) {
            receiverInput.setText(address.getReceiver());
            mobileInput.setText(address.getMobile());
            addressInput.setText(address.getAddress());
            // Only the location text is shown here; submit later takes locationId from address if
            // the picker is not used.
            locationInput.setText(address.getLocation());
        }
        else {
            deleteButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.locationInput:
                // Reading and parsing the asset runs off the main thread; parseHandler brings the
                // result back to show the picker.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        parseLocations();
                    }
                }).start();
                break;
            case R.id.wtb_right_btn_01:
                submit();
                break;
            case R.id.deleteButton:
                if (address != null) {
                    // Deletion applies only to an existing address, and the request is sent only
                    // from the dialog's confirm button.
                    final CommonDialog dialog = CommonDialog.getInstance().create(this);
                    dialog.setMessage(getResources().getString(R.string.confirm_delete_address)).setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteAddress(address.getAddressID());
                            dialog.dismiss();
                        }
                    }).show();
                }
                break;
            default:
                break;
        }
    }

    //保存地址      --修改地址
    private void submit() {
        String receiver = receiverInput.getText().toString().trim();
        String mobile = mobileInput.getText().toString().trim();
        String location = locationInput.getText().toString().trim();
        String detail = addressInput.getText().toString().trim();
        // Checks run in this order and stop at the first failure, each with its own toast.
        if (TextUtils.isEmpty(receiver)) {
            ToastUtil.showToast(this, R.string.receiver_empty);
        }
        else if (TextUtils.isEmpty(mobile)) {
            ToastUtil.showToast(this, R.string.mobile_empty);
        }
        else if (!StringUtils.isMobileNumber(mobile)) {
            ToastUtil.showToast(this, R.string.mobile_format_error);
        }
        else if (TextUtils.isEmpty(detail)) {
            ToastUtil.showToast(this, R.string.detail_empty);
        }
        else if (detail.length() < 5) {
            ToastUtil.showToast(this, R.string.detail_length_error);
        }
        else if (TextUtils.isEmpty(location)) {
            ToastUtil.showToast(this, R.string.location_empty);
        }
        else {
            // Stays empty when adding; in edit mode it takes the stored id.
            String addressId = "";
            if (address != null) {
                addressId = address.getAddressID();
                // A location picked in this session wins over the stored one.
                if (TextUtils.isEmpty(locationId)) {
                    locationId = address.getLocationID();
                }
            }
            // Reached in add mode when the location text is set but no picker choice supplied an
            // id.
            if (TextUtils.isEmpty(locationId)) {
                ToastUtil.showError(this);
            }
            else {
                saveAddress(addressId, receiver, mobile, locationId, detail);
            }

        }
    }

    private void saveAddress(String addressId, String receiver, String mobile, String locationId, String detail) {
        // The loading indicator is dismissed in both callbacks.
        showLoading();
        ApiRequest.updateAddress(addressId, receiver, mobile, locationId, detail, new Response.Listener<String>() {
            @Override
            public void onResponse(String res) {
                dismissLoading();
                AccountAddress address = XmlUtils.parseXml(res, AccountAddress.class);
                if (address != null) {
                    if (address.isSuccess()) {
                        // Going back returns to AddressActivity, whose onResume reloads the list.
                        onBackPressed();
                    }
                    else {
                        ToastUtil.showError(AddressUpdateActivity.this);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                dismissLoading();
                ToastUtil.showNetworkError(AddressUpdateActivity.this);
            }
        });
    }

    private void deleteAddress(String addressID) {
        ApiRequest.deleteAddress(addressID, new Response.Listener<String>() {
            @Override
            public void onResponse(String res) {
                AccountAddress accountAddress = XmlUtils.parseXml(res, AccountAddress.class);
                if (accountAddress != null) {
                    if (accountAddress.isSuccess()) {
                        ToastUtil.showToast(AddressUpdateActivity.this, R.string.delete_address_success);
                        onBackPressed();
                    }
                    else {
                        // Shows the server's own message from the reply instead of a generic
                        // error.
                        ToastUtil.showToast(AddressUpdateActivity.this, accountAddress.getMessageApi());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                ToastUtil.showNetworkError(AddressUpdateActivity.this);
            }
        });
    }

    /**
     * 选择地址菜单
     */
    private void showLocationPicker() {
        // The picker's three columns come from the parallel lists, so the positions it reports
        // index them directly.
        final OptionsPickerView pvCustomOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                // A city without counties has only the null placeholder; the city itself is then
                // the location.
                LocationInfo.CityInfo.CountyInfo county = counties.get(options1).get(option2).get(options3);
                locationId = county != null ? county.getLocationID() : cities.get(options1).get(option2).getLocationID();

                // The field shows the three names joined by single spaces, e.g. "A B C" for
                // province A, city B, county C, or "A B" when B has no counties.
                StringBuffer str = new StringBuffer()
                        .append(provinces.get(options1).getLocationName())
                        .append(" " + cities.get(options1).get(option2).getLocationName())
                        .append(county != null ? " " + county.getLocationName() : "");
                locationInput.setText(str.toString());
            }
        })
                .build();
        // Called only from parseHandler, after parseLocations has filled the lists.
        pvCustomOptions.setPicker(provinces, cities, counties);
        pvCustomOptions.show();
    }

    //JSON解析
    // One parse at a time: a second tap's thread appends only after the first is done, so the
    // lists stay lined up.
    private synchronized void parseLocations() {
        // The asset is read on the calling background thread.
        String json = FileUtils.readAssetFile(this, "locations.json");
        List<LocationInfo> tempProvinces = new Gson().fromJson(json, new TypeToken<List<LocationInfo>>() {
        }.getType());

        // provinces is replaced by the parsed list, while cities and counties receive one appended
        // entry per province.
        provinces = tempProvinces;

        for (int i = 0; i < tempProvinces.size(); i++) {
            List<LocationInfo.CityInfo> tempCities = new ArrayList<>();
            List<List<LocationInfo.CityInfo.CountyInfo>> tempCounties = new ArrayList<>();
            for (int j = 0; j < tempProvinces.get(i).getCity().size(); j++) {
                tempCities.add(tempProvinces.get(i).getCity().get(j));
                List<LocationInfo.CityInfo.CountyInfo> cTempCounties = new ArrayList<>();
                // A null county list and an empty one both lead to the single null placeholder
                // below.
                if (tempProvinces.get(i).getCity().get(j).getCounty() != null
                        && tempProvinces.get(i).getCity().get(j).getCounty().size() != 0) {
                    for (int k = 0; k < tempProvinces.get(i).getCity().get(j).getCounty().size(); k++) {
                        cTempCounties.add(tempProvinces.get(i).getCity().get(j).getCounty().get(k));
                    }
                }
                else {
                    // One null item keeps the third column non-empty; e.g. a city with no counties
                    // gives [null], and the picker listener then uses the city's id.
                    cTempCounties.add(null);
                }
                tempCounties.add(cTempCounties);
            }
            cities.add(tempCities);
            counties.add(tempCounties);
        }

        // The picker is shown from the handler rather than from this thread.
        parseHandler.sendEmptyMessage(parseDoneWhat);
    }

    /**
     * Created with the activity on the main thread, so handleMessage runs there and can show the
     * picker.
     */
    private Handler parseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == parseDoneWhat) {
                showLocationPicker();
            }
        }
    };
}
