package com.lornera.wuliubaodriver.view.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.lornera.wuliubaodriver.JobTest;
import com.lornera.wuliubaodriver.R;

import org.junit.Test;

public class StartTest extends JobTest {

    @Test
    public void splashShowsVersion() {
        SplashActivity splash = launch(SplashActivity.class, null);
        assertEquals("司机版 V1.0.0", ((TextView) splash.findViewById(R.id.tv_version)).getText().toString());
    }
}
