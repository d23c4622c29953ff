/*
 * Lets the user bind a device by entering a serial number, a wifi name and a wifi password, and
 * sends them as a JSON POST to "device/wifi". initData also sends a GET to the same path, and it
 * changes the title when the server already has a serial number on record. When the POST returns
 * 200, Utility.wifiConnection gets messageHandler and the code 1010. The handler's 1010 case then
 * shows a toast and calls back(). Any other status goes to Utility.judgeStatusCode along with the
 * error text.
 */
package com.lornera.wuliubaodriver.view.activity.wifi;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lornera.elementlib.common.ElementComParams;
import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.domain.RequestBean;
import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.common.Utility;
import com.lornera.wuliubaodriver.domain.DeviceParserBean;
import com.lornera.wuliubaodriver.view.activity.BaseActivity;

import java.util.LinkedHashMap;

public class WifiBindingActivity extends BaseActivity {
    /**
     * The three inputs are read fresh on each commit click and trimmed, so input made only of
     * spaces counts as empty.
     */
    private EditText wifi_edt_device_code, wifi_edt_device_name, wifi_edt_device_password;
    private Button btn_commit;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_wifi_binding_page);
        wifi_edt_device_code = (EditText) $(R.id.wifi_edt_device_code);
        wifi_edt_device_name = (EditText) $(R.id.wifi_edt_device_name);
        wifi_edt_device_password = (EditText) $(R.id.wifi_edt_device_password);
        btn_commit = (Button) $(R.id.btn_commit);
        btn_commit.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        showBackBtn();
        setTitle("\u7ed1\u5b9a\u8bbe\u5907");
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit:
                String deviceCode = wifi_edt_device_code.getText().toString().trim();
                String name = wifi_edt_device_name.getText().toString().trim();
                String password = wifi_edt_device_password.getText().toString().trim();
                // Checks run in a fixed order: first whether any field is empty, then the password
                // length. Either failure shows a toast and returns before any request is built.
                if (Utility.isNull(deviceCode)
                        || Utility.isNull(name)
                        || Utility.isNull(password)) {
                    showToastShort("\u8f93\u5165\u6846\u4e0d\u80fd\u4e3a\u7a7a!");
                    return;
                }
                // Length is measured after trimming, so " 1234567 " counts as 7 characters and is
                // rejected, while "12345678" passes.
                if (password.length() < 8) {
                    showToastShort("wifi\u5bc6\u7801\u81f3\u5c11\u4e3a8\u4f4d!");
                    return;
                }
                commit(deviceCode, name, password);
                break;

        }
    }

    /**
     * The parameters are final because the anonymous callback captures name and password. The
     * LinkedHashMap keeps the keys in insertion order (serialNo, wifiName, password). No parse
     * class is set here, unlike in getData.
     */
    private void commit(final String deviceNumber, final String name, final String password) {
        try {
            final RequestBean request = new RequestBean();
            LinkedHashMap<String, Object> dataMap = new LinkedHashMap<String, Object>();
            dataMap.put("serialNo", deviceNumber);
            dataMap.put("wifiName", name);
            dataMap.put("password", password);
            request.setRequestDataMap(dataMap);
            request.setContext(this);
            request.setRequestUrl("device/wifi");
            request.setNeedEncrypting(false);
            request.setHttpType(ElementComParams.HTTP_TYPE_POST_JSON);
            serverDataManager.getDataFromServer(request, new DataCallback<DeviceParserBean>() {

                @Override
                public void processData(int paramType,
                                        DeviceParserBean paramObject, String paramVolleyError) {
                    // Only a status of exactly 200 counts as success. The credentials passed on
                    // are the captured arguments, not a second read of the fields.
                    if (paramType == 200) {
                        // Joins the device's network; the handler is told with message 1010
                        Utility.wifiConnection(messageHandler, WifiBindingActivity.this, 1010, name, password);
                        showToastShort("\u63d0\u4ea4\u6210\u529f\uff0c\u6b63\u8bbe\u7f6eWifi...");
                        finish();
                    } else {
                        // Statuses other than 200 are passed with the error text to
                        // judgeStatusCode; the branch does nothing further.
                        if (!Utility.judgeStatusCode(
                                WifiBindingActivity.this, paramType,
                                paramVolleyError)) {

                        }

                    }
                }
            }, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a GET to the same "device/wifi" path with an empty parameter map and parses the reply
     * into DeviceParserBean. Its only visible effect is on the title.
     */
    private void getData() {
        try {
            final RequestBean request = new RequestBean();
            LinkedHashMap<String, Object> dataMap = new LinkedHashMap<String, Object>();
            request.setRequestDataMap(dataMap);
            request.setContext(this);
            request.setRequestUrl("device/wifi");
            request.setNeedEncrypting(false);
            request.setParseClass(DeviceParserBean.class);
            request.setHttpType(ElementComParams.HTTP_TYPE_GET_MARK);
            serverDataManager.getDataFromServerHttpGet(request, new DataCallback<DeviceParserBean>() {

                @Override
                public void processData(int paramType,
                                        DeviceParserBean paramObject, String paramVolleyError) {
                    if (paramType == 200) {
                        // The title changes only when a body was parsed and its serial number is
                        // non-empty; otherwise the title set in initData stays.
                        if (paramObject != null && Utility.isNotNull(paramObject.getSerialNo())) {
                            setTitle("\u91cd\u65b0\u7ed1\u5b9a\u8bbe\u5907");
                        }
                    } else {
                        if (!Utility.judgeStatusCode(
                                WifiBindingActivity.this, paramType,
                                paramVolleyError)) {
                        }
                    }
                }
            }, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds the
     * activity. The 1010 case matches the code passed to wifiConnection in commit; every message,
     * matched or not, is also passed to super.handleMessage.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1010:
                    showToastShort("\u8fde\u63a5\u6210\u529f,\u6b63\u5728\u8fde\u63a5Wifi");
                    back();
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
