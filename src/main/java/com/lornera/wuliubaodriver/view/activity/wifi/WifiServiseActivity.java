/*
 * Shows a screen with a back button and its own title, using the main wifi page's layout. No views
 * are wired up, and clicks are ignored.
 */
package com.lornera.wuliubaodriver.view.activity.wifi;

import android.view.View;

import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.view.activity.BaseActivity;

public class WifiServiseActivity extends BaseActivity {

    @Override
    protected void initView() {
        setContentView(R.layout.activity_wifi_main_page);

    }

    @Override
    protected void initData() {
        showBackBtn();
        setTitle("wifi\u4f7f\u7528\u8bf4\u660e");
    }

    @Override
    public void onClick(View v) {

    }

}
