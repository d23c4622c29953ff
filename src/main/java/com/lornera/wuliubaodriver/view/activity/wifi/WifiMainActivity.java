/*
 * Shows the data plan of the bound wifi device and sends the user to the binding, password or
 * service screens. getData fetches "device/wifi". On a 200 with a body, onBind fills in the plan
 * figures, and the binding row gets its label and click listener. On a 404, the binding page opens
 * and this screen finishes. In onClick, the binding row's label text decides between asking to
 * unbind, which leads to disBinding's DELETE on the same path, and opening the binding page. A
 * single Intent field is reused for navigation and retargeted with setClass before each
 * startActivity.
 */
package com.lornera.wuliubaodriver.view.activity.wifi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornera.elementlib.common.ElementComParams;
import com.lornera.elementlib.common.Logger;
import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.domain.RequestBean;
import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.common.Utility;
import com.lornera.wuliubaodriver.domain.WifiInfoParserBean;
import com.lornera.wuliubaodriver.view.activity.BaseActivity;

import java.text.DecimalFormat;

public class WifiMainActivity extends BaseActivity {
    private LinearLayout wifi_binding_lay, wifi_password_lay, wifi_service_lay;
    private TextView tv_allAmount, tv_limitTime, tv_monthLeftAmount, tv_bangding_flag, wifi_binding_flag;
    /**
     * A single Intent is shared by the navigation cases. setClass replaces its target component
     * each time, and nothing else is put on it here.
     */
    Intent it = new Intent();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_wifi_main_page);
        tv_bangding_flag = (TextView) $(R.id.tv_bangding_flag);
        wifi_binding_lay = (LinearLayout) $(R.id.wifi_binding_lay);
        wifi_password_lay = (LinearLayout) $(R.id.wifi_password_lay);
        wifi_service_lay = (LinearLayout) $(R.id.wifi_service_lay);
        // The binding row gets no listener here; getData attaches it only after a successful
        // fetch, so taps on it before then do nothing.
        wifi_password_lay.setOnClickListener(this);
        wifi_service_lay.setOnClickListener(this);
        wifi_binding_flag = (TextView) $(R.id.wifi_binding_flag);

        tv_monthLeftAmount = (TextView) $(R.id.this_month_left_amount);
        tv_limitTime = (TextView) $(R.id.tv_limit_time);
        tv_allAmount = (TextView) $(R.id.tv_all_amount);
    }

    @Override
    protected void initData() {
        showBackBtn();
        setTitle("wifi\u7ba1\u7406");
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wifi_binding_lay:
                // The comparison is against the same text that getData sets after a 200 with a
                // body. A match shows a confirmation dialog whose positive button calls
                // disBinding; any other label opens the binding page.
                if ("\u89e3\u9664\u7ed1\u5b9a".equals(tv_bangding_flag.getText().toString().trim())) {
                    new AlertDialog.Builder(this).setMessage("\u786e\u5b9a\u8981\u89e3\u9664\u4e0e\u8be5\u8bbe\u5907\u7684\u7ed1\u5b9a\u5417\uff1f").setPositiveButton("\u786e\u5b9a",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    disBinding();


                                }
                            }).setNegativeButton("\u53d6\u6d88", null).show();
                } else {
                    it.setClass(this, WifiBindingActivity.class);
                    startActivity(it);
                }
                break;
            case R.id.wifi_password_lay:
                it.setClass(this, WifiPasswordActivity.class);
                startActivity(it);
                break;
            case R.id.wifi_service_lay:

                break;
        }
    }

    private void getData() {
        try {
            final RequestBean request = new RequestBean();
            request.setContext(this);
            request.setRequestUrl("device/wifi");
            // Unlike the binding page's GET, no request data map is set here.
            request.setHttpType(ElementComParams.HTTP_TYPE_GET_LINE);
            request.setNeedEncrypting(false);
            request.setParseClass(WifiInfoParserBean.class);
            serverDataManager.getDataFromServerHttpGet(request, new DataCallback<WifiInfoParserBean>() {

                @Override
                public void processData(int paramType, WifiInfoParserBean paramObject, String paramVolleyError) {
                    Logger.I("wshy", "statusCode : " + paramType);
                    // Success needs both 200 and a non-null body. A 200 with a null body falls to
                    // the last branch and goes to judgeStatusCode.
                    if (paramType == 200 && paramObject != null) {
                        onBind(paramObject);
                        tv_bangding_flag.setText("\u89e3\u9664\u7ed1\u5b9a");
                        wifi_binding_lay.setOnClickListener(WifiMainActivity.this);
                    } else if (paramType == 404) {
                        // No device bound yet: go straight to the binding page
                        tv_bangding_flag.setText("\u7ed1\u5b9a\u8bbe\u5907");
                        // Calling finish removes this screen from the back stack, so leaving the
                        // binding page does not return to it.
                        startActivity(new Intent(WifiMainActivity.this, WifiBindingActivity.class));
                        finish();
                    } else {
                        if (!Utility.judgeStatusCode(
                                WifiMainActivity.this, paramType,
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
     * Sends a DELETE to "device/wifi" with no data map. On 200 it shows a toast and calls back()
     * without resetting this screen's labels; other statuses go to judgeStatusCode.
     */
    private void disBinding() {
        try {
            final RequestBean request = new RequestBean();
            request.setContext(this);
            request.setRequestUrl("device/wifi");
            request.setHttpType(ElementComParams.HTTP_TYPE_GET_LINE);
            request.setNeedEncrypting(false);
            request.setParseClass(WifiInfoParserBean.class);
            serverDataManager.getDataFromServerHttpDelete(request, new DataCallback<WifiInfoParserBean>() {

                @Override
                public void processData(int paramType, WifiInfoParserBean paramObject, String paramVolleyError) {

                    if (paramType == 200) {
                        showToastShort("\u89e3\u9664\u7ed1\u5b9a\u6210\u529f");
                        back();
                    } else {
                        if (!Utility.judgeStatusCode(
                                WifiMainActivity.this, paramType,
                                paramVolleyError)) {
                        }
                    }

                }
            }, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onBind(WifiInfoParserBean paramObject) {
        // Amounts are in MB; shown in GB from 1 GB upwards
        int allAmount = (int) (paramObject.getSetMeal() / (1024.0));
        // Both values are truncated to whole GB only to choose the unit. For example, setMeal 3072
        // and used 2560 give allAmount 3, shown as "3.0GB". The remaining 512 gives 0 and is shown
        // as 512 with "M".
        int monthLeftAmount = (int) ((paramObject.getSetMeal() - paramObject.getUsed()) / (1024.0));
        if (allAmount < 1) {
            tv_allAmount.setText("\u5957\u9910\u603b\u6d41\u91cf\uff1a" + paramObject.getSetMeal() + "M");
        } else {
            // The "#.0" pattern always prints one decimal: 1536 MB becomes "1.5GB".
            tv_allAmount.setText("\u5957\u9910\u603b\u6d41\u91cf\uff1a" + new DecimalFormat("#.0").format(paramObject.getSetMeal() / (1024.0)) + "GB");
        }
        // When used is greater than setMeal, the difference is negative, the cast gives less than
        // 1, and the negative value is shown in M.
        if (monthLeftAmount < 1) {
            tv_monthLeftAmount.setText((paramObject.getSetMeal() - paramObject.getUsed()) + "M");
        } else {
            tv_monthLeftAmount.setText(new DecimalFormat("#.0").format((paramObject.getSetMeal() - paramObject.getUsed()) / (1024.0)) + "GB");
        }
        // The expiration value is turned into a string for the emptiness check and then formatted
        // through Utility.sdf2. When the check fails, the label shows only its prefix.
        tv_limitTime.setText("\u5230\u671f\uff1a" + (Utility.isNotNull(paramObject.getExpirationTime() + "") ? Utility.sdf2.format(Long.valueOf(paramObject.getExpirationTime())) : ""));

    }
}
