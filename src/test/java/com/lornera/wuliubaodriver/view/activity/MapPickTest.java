/*
 * Checks that RegisterMapActivity shows the map centre's address in a popup window, and that
 * tapping the popup returns that place as the activity's result. untilAddress polls the
 * application's latest popup because the address appears only after the lookup for each centre
 * returns.
 */
package com.lornera.wuliubaodriver.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.lornera.wuliubaodriver.JobTest;
import com.lornera.wuliubaodriver.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

public class MapPickTest extends JobTest {

    private void untilAddress(final String address) {
        until(new Callable<Boolean>() {
            public Boolean call() {
                PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                // The popup must be showing and must hold this address, so a dismissed popup or
                // one with the earlier address does not end the wait.
                return pop != null && pop.isShowing()
                        && address.equals(text(pop.getContentView(), R.id.locationTips));
            }
        });
    }

    @Test
    public void centreAddressPopsUpAndTappingItReturnsThePlace() {
        RegisterMapActivity map = launch(RegisterMapActivity.class, null);
        untilAddress("北京市朝阳区建国路88号");
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("国贸", text(pop.getContentView(), R.id.locationName));

        // the driver drags the map to Shanghai
        ((MapView) map.findViewById(R.id.bmapView)).getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(31.2401, 121.4990)));
        untilAddress("上海市浦东新区世纪大道100号");
        pop.getContentView().performClick();
        assertTrue(map.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        // The result carries the address and the new centre coordinates. The coordinates are
        // compared to within 1e-9.
        Intent result = shadowOf(map).getResultIntent();
        assertEquals("上海市浦东新区世纪大道100号", result.getStringExtra("location"));
        assertEquals(31.2401, result.getDoubleExtra("lat", 0), 1e-9);
        assertEquals(121.4990, result.getDoubleExtra("lng", 0), 1e-9);
    }
}
