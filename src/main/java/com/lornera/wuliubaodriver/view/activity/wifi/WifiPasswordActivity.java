/*
 * Lets the user change the bound device's wifi name and password. It checks both inputs, then
 * POSTs them as JSON to "device/wifi/config". On 200, Utility.wifiConnection gets messageHandler,
 * the code 1010 and the new credentials, and the handler's 1010 case shows a toast and calls
 * back(). Unlike the binding page, it sends no serial number and does no initial fetch.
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
import com.lornera.wuliubaodriver.domain.BaseParserBean;
import com.lornera.wuliubaodriver.view.activity.BaseActivity;

import java.util.LinkedHashMap;

public class WifiPasswordActivity extends BaseActivity {
    /**
     * Both inputs are read fresh and trimmed on each commit click, so input made only of spaces
     * counts as empty.
     */
    private EditText wifi_edt_device_name, wifi_edt_device_password;
    private Button btn_commit;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_wifi_password_page);
        wifi_edt_device_name = (EditText) $(R.id.wifi_edt_device_name);
        wifi_edt_device_password = (EditText) $(R.id.wifi_edt_device_password);
        btn_commit = (Button) $(R.id.btn_commit);
        btn_commit.setOnClickListener(this);


    }

    @Override
    protected void initData() {
        showBackBtn();
        setTitle("\u8bbe\u7f6e\u5bc6\u7801");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit:
                String name = wifi_edt_device_name.getText().toString().trim();
                String password = wifi_edt_device_password.getText().toString().trim();
                if (Utility.isNull(name)
                        || Utility.isNull(password)) {
                    showToastShort("\u8f93\u5165\u6846\u4e0d\u80fd\u4e3a\u7a7a!");
                    return;
                }
                // Length is measured after trimming, so a 7-character password such as "abcdefg"
                // is rejected and nothing is sent.
                if (password.length() < 8) {
                    showToastShort("wifi\u5bc6\u7801\u81f3\u5c11\u4e3a8\u4f4d!");
                    return;
                }
                commit(name, password);
                break;

        }
    }

    /**
     * The parameters are final because the callback captures them for wifiConnection. The map
     * keeps the order wifiName, then password, and no parse class is set for the BaseParserBean
     * reply.
     */
    private void commit(final String name, final String password) {
        try {
            final RequestBean request = new RequestBean();
            LinkedHashMap<String, Object> dataMap = new LinkedHashMap<String, Object>();
            dataMap.put("wifiName", name);
            dataMap.put("password", password);
            request.setRequestDataMap(dataMap);
            request.setContext(this);
            request.setRequestUrl("device/wifi/config");
            request.setNeedEncrypting(false);
            request.setHttpType(ElementComParams.HTTP_TYPE_POST_JSON);
            serverDataManager.getDataFromServer(request, new DataCallback<BaseParserBean>() {

                @Override
                public void processData(int paramType,
                                        BaseParserBean paramObject, String paramVolleyError) {
                    // Only a status of exactly 200 counts as success; all other statuses go with
                    // the error text to judgeStatusCode.
                    if (paramType == 200) {
                        // Reconnects with the new credentials; the handler is told with message 1010
                        Utility.wifiConnection(messageHandler, WifiPasswordActivity.this, 1010, name, password);
                        showToastShort("\u4fee\u6539\u6210\u529f\uff01");
                        finish();
                    } else {
                        if (!Utility.judgeStatusCode(
                                WifiPasswordActivity.this, paramType,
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
     * The handler is bound to the constructing thread's looper. The 1010 case matches the code
     * passed in commit, and every message also reaches super.handleMessage.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1010:
                    showToastShort("\u4fee\u6539\u6210\u529f,\u6b63\u5728\u91cd\u65b0\u8fde\u63a5Wifi");
                    back();
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
