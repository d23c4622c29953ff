package com.lornera.wuliubaodriver.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.lornera.wuliubaodriver.JobTest;
import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.view.activity.main.BillActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

/** The session every screen rests on: the login's cookie on later requests, its loss, and no server at all. */
public class SessionTest extends JobTest {

    @Test
    public void loginCookieCarriesThenLapsesToLoginAndNoServerPrompts() {
        login(); // POST with a JSON body; the server sets the session cookie
        final BillActivity bills = launch(BillActivity.class, null);
        until(new Callable<Boolean>() { // a GET answered only with the cookie: the seeded bills 6000+4800+3500+800
            public Boolean call() {
                return text(bills, R.id.bill_all).length() > 0;
            }
        });
        assertEquals("15100.00", text(bills, R.id.bill_all));

        server.reset(); // the server forgets the session: the next answer is 401, the app goes back to log in
        BillActivity lapsed = launch(BillActivity.class, null);
        untilToast("请先登录");
        next(lapsed, LoginActivity.class);

        server.stop(); // no server: the screen offers the network settings instead of its data
        launch(BillActivity.class, null);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("网络提示", shadowOf(d).getTitle().toString());
    }
}
