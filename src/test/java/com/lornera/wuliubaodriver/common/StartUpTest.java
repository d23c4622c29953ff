package com.lornera.wuliubaodriver.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.database.Cursor;

import com.lornera.wuliubaodriver.JobTest;
import com.lornera.wuliubaodriver.control.provider.LightDB.LightTB;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

public class StartUpTest extends JobTest {

    @Test
    public void appStartsWithAreasLocationAndStores() {
        final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertNotNull(app.db); // FinalDb: near the end of the start-up, which stops at its first fault
        until(new Callable<Boolean>() { // area maps from assets/areacode.txt, read off the main thread
            public Boolean call() {
                return app.areaCodeFullNameMap != null;
            }
        });
        assertEquals("北京市到上海市", Utility.getFromToStr(app, "110105", "310115"));
        assertEquals("北京市朝阳区", Utility.getAreaStr(app, "110105"));

        System.setProperty("stub.location", "39.9087,116.4605,北京市朝阳区建国路88号,北京市");
        try {
            app.requestLocation(true); // the location client delivers the device's fix to the app's listener
            until(new Callable<Boolean>() {
                public Boolean call() {
                    return Utility.getCurrentLocation(app) != null;
                }
            });
        } finally {
            System.clearProperty("stub.location");
        }
        assertEquals("北京市朝阳区建国路88号", Utility.getCurrentLocation(app).getAddress());

        Utility.saveStringToLightDB(app, "SP_MAIN_MOBILE", DRIVER); // read back through the LightDB provider
        Cursor c = app.getContentResolver().query(LightTB.CONTENT_URI, null, LightTB.LIGHT_KEY + " = ?",
                new String[]{"SP_MAIN_MOBILE"}, null);
        c.moveToFirst();
        assertEquals(DRIVER, c.getString(c.getColumnIndex(LightTB.LIGHT_VALUE_STRING)));
        c.close();
    }
}
