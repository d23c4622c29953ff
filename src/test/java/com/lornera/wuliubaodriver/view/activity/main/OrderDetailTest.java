/*
 * Drives the order-detail screen against the test server's seeded data. underwayDetail logs in,
 * opens the underway list on the orders tab, taps the single order and waits for its detail. One
 * test first marks order 5002 as unload-notified, then signs it off with an uploaded photo and
 * checks the server record. The other test walks the cargo list, the map pop-up with its location
 * button, the phone rows and the contract preview.
 */
package com.lornera.wuliubaodriver.view.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.baidu.mapapi.map.MapView;
import com.google.gson.JsonElement;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lornera.wuliubaodriver.JobTest;
import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.common.Utility;
import com.lornera.wuliubaodriver.view.activity.MainActivity;
import com.lornera.wuliubaodriver.view.activity.PreviewActivity;

import org.junit.After;
import org.junit.Test;

import java.util.concurrent.Callable;

public class OrderDetailTest extends JobTest {

    /**
     * Clears the location stub that the second test sets, so a later test starts without a fix.
     */
    @After
    public void noFix() {
        System.clearProperty("stub.location");
    }

    /** Opens the underway order from the orders tab and waits for its detail. */
    private OrderDetailActivity underwayDetail() {
        MainActivity main = login();
        click(main, R.id.main_tab_order);
        // The orders tab runs inside the main screen's LocalActivityManager, so after the tab
        // click its current activity is the orders screen.
        final MainOrderActivity orders = (MainOrderActivity) main.getLocalActivityManager().getCurrentActivity();
        click(orders, R.id.order_underway);
        // Runs the main looper so the sub-tab switch posted by the click is done before the list
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        final ListView list = ((PullToRefreshListView) orders.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        until(new Callable<Boolean>() {
            public Boolean call() {
                // The adapter count holds one entry that is not an order, as OrdersTest.rows also
                // assumes, so 2 means the one underway order has loaded.
                return list.getAdapter().getCount() == 2;
            }
        });
        // Position 1 is the first entry after that extra one, which is the order row.
        list.performItemClick(null, 1, 0);
        final OrderDetailActivity detail = next(orders, OrderDetailActivity.class);
        until(new Callable<Boolean>() {
            public Boolean call() {
                // convert_view turning visible is taken as the sign that the detail has been
                // filled in.
                return detail.findViewById(R.id.convert_view).getVisibility() == View.VISIBLE;
            }
        });
        return detail;
    }

    @Test
    public void signOffWithReceiptPhotoOnceUnloadIsNotified() throws Exception {
        // Setting an unload-notify time before the screen opens is what changes the action
        // button's label from the waiting text checked in the other test.
        find("orders", "id", "5002").addProperty("unloadNotifyTime", "2026-01-01 10:00");
        final OrderDetailActivity detail = underwayDetail();
        assertEquals("申请签收", text(detail, R.id.order_do_lay));
        click(detail, R.id.order_do_lay);
        OrderSigningActivity signing = next(detail, OrderSigningActivity.class);
        click(signing, R.id.img_lay);
        pickPhoto(signing);
        untilToast("上传图片成功");
        click(signing, R.id.btn_do_lay);
        untilToast("申请签收成功");
        // The state moves to signing, and deliveryReceipt names a file the server stored, so both
        // the photo upload and the sign-off request reached it.
        assertEquals("signing", find("orders", "id", "5002").get("state").getAsString());
        assertNotNull(server.file(find("orders", "id", "5002").get("deliveryReceipt").getAsString()));
        // Robolectric does not route activity results by itself, so the signing screen's result
        // code is handed back by hand; the detail screen then finishes.
        shadowOf(detail).receiveResult(signing.getIntent(), shadowOf(signing).getResultCode(), null);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void detailFieldsCargoMapPhonesAndContract() throws Exception {
        // Blanks consigneePhone on every offer, so the consignee phone row tapped at the end has
        // no number.
        for (JsonElement f : server.db().getAsJsonArray("offers")) f.getAsJsonObject().addProperty("consigneePhone", "");
        final OrderDetailActivity detail = underwayDetail();
        assertEquals("等待卸货通知", text(detail, R.id.order_do_lay)); // unloading not yet notified
        assertEquals("月付", text(detail, R.id.order_detail_jiesuan));
        assertEquals("多样货", text(detail, R.id.order_detail_huowu));
        assertEquals("15.0t", text(detail, R.id.order_detail_weight));
        assertEquals("13911110001", text(detail, R.id.order_detail_zhuanghuophone));

        click(detail, R.id.order_detail_huowu);
        OrderNameDetailListActivity cargo = next(detail, OrderNameDetailListActivity.class);
        assertEquals("重量： 15.0吨", text(cargo, R.id.all_num));
        assertEquals(2, ((ListView) cargo.findViewById(R.id.common_list)).getAdapter().getCount());

        click(detail, R.id.lay_startaddress);
        MapViewActivity map = next(detail, MapViewActivity.class);
        // The info window the map holds after opening is the start-address pop-up, and its name
        // must match the detail's start address.
        View pop = ((MapView) map.findViewById(R.id.bmapView)).getMap().infoWindow.view;
        assertEquals(text(detail, R.id.order_detail_start_address), text(pop, R.id.map_name));
        pop.findViewById(R.id.btn_location).performClick();
        // No stub.location is set yet, so the first tap gets no fix and the toast asks for network
        // or GPS.
        untilToast("没有定位到您当前的位置，请打开网络或GPS再重试");
        System.setProperty("stub.location", "39.9087,116.4605"); // GPS on: the next tap's request gets a fix
        pop.findViewById(R.id.btn_location).performClick();
        // Waits until the stubbed fix is stored, so the third tap runs with a location.
        until(new Callable<Boolean>() {
            public Boolean call() {
                return Utility.getCurrentLocation(detail) != null;
            }
        });
        pop.findViewById(R.id.btn_location).performClick();
        // With a fix present, the tap gets past the location check to the step that needs a map
        // app, which the test environment lacks.
        untilToast("您尚未安装百度地图app或app版本过低!");

        click(detail, R.id.lay_zhuanghuophone);
        Intent call = shadowOf(detail).getNextStartedActivity();
        // The loading-phone row starts an intent whose data is the tel: URI of the number shown
        // above.
        assertEquals("tel:13911110001", call.getDataString());

        click(detail, R.id.order_detail_preview);
        untilToast("获取预览合同成功！");
        PreviewActivity preview = next(detail, PreviewActivity.class);
        // After the preview request succeeds, the preview screen's WebView loads a page from the
        // local test server.
        assertTrue(shadowOf((WebView) preview.findViewById(R.id.preview_wv)).getLastLoadedUrl().startsWith("http://127.0.0.1:8090/ssq/"));

        click(detail, R.id.lay_shouhuophone);
        // Because consigneePhone was blanked, this tap is refused with the format toast instead of
        // starting a call.
        untilToast("电话格式不正确");
    }
}
