/*
 * Tests of the WiFi screens: the overview with usage figures, changing name and password,
 * unbinding, the help screen, and binding when the driver owns no device. Checks compare screen
 * text and toasts with the "devices" entries in the stub server's database and with the network
 * the phone was last given through WifiManager. device reads those entries, shown checks for a
 * toast, and joined reads the last configured network.
 */
package com.lornera.wuliubaodriver.view.activity.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.google.gson.JsonObject;
import com.lornera.wuliubaodriver.JobTest;
import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.view.activity.wifi.WifiBindingActivity;
import com.lornera.wuliubaodriver.view.activity.wifi.WifiMainActivity;
import com.lornera.wuliubaodriver.view.activity.wifi.WifiPasswordActivity;
import com.lornera.wuliubaodriver.view.activity.wifi.WifiServiseActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

public class WifiTest extends JobTest {

    /**
     * Returns the stored object itself, so edits to it, such as removing "owner", change what the
     * server answers afterwards.
     */
    private JsonObject device(int i) {
        return server.db().getAsJsonArray("devices").get(i).getAsJsonObject();
    }

    /**
     * ShadowToast.showedToast matches any toast shown so far, so this condition still holds after
     * a later toast has followed the one being checked.
     */
    private void shown(final String toast) {
        until(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.showedToast(toast);
            }
        });
    }

    /** The network the phone was last told to join. */
    private String joined() {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        List<WifiConfiguration> nets = wifi.getConfiguredNetworks();
        // Only the last configured network counts, and an empty list makes get(-1) throw; the SSID
        // and key keep their own quotes, as the expected value "\"老张的车\" \"abcd1234\"" shows.
        return nets.get(nets.size() - 1).SSID + " " + nets.get(nets.size() - 1).preSharedKey;
    }

    @Test
    public void overviewChangePasswordAndUnbind() {
        login();
        final WifiMainActivity wifi = launch(WifiMainActivity.class, null);
        until(new Callable<Boolean>() {
            public Boolean call() {
                // The total-traffic label is filled from the server, so once it reads 10.0GB the
                // overview has loaded.
                return text(wifi, R.id.tv_all_amount).equals("套餐总流量：10.0GB");
            }
        });
        assertEquals("8.0GB", text(wifi, R.id.this_month_left_amount));

        click(wifi, R.id.wifi_password_lay);
        WifiPasswordActivity pwd = next(wifi, WifiPasswordActivity.class);
        type(pwd, R.id.wifi_edt_device_name, "老张的车");
        // Seven characters must be refused with the eight-character toast; "abcd1234" has exactly
        // eight and goes through.
        type(pwd, R.id.wifi_edt_device_password, "1234567");
        click(pwd, R.id.btn_commit);
        untilToast("wifi密码至少为8位!");
        type(pwd, R.id.wifi_edt_device_password, "abcd1234");
        click(pwd, R.id.btn_commit);
        shown("修改成功！");
        untilToast("修改成功,正在重新连接Wifi");
        // The new name and password are both stored on the first device entry.
        assertEquals("老张的车", device(0).get("wifiName").getAsString());
        assertEquals("abcd1234", device(0).get("password").getAsString());
        assertEquals("\"老张的车\" \"abcd1234\"", joined());

        click(wifi, R.id.wifi_binding_lay);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        untilToast("解除绑定成功");
        // Unbinding removes the owner field from the device entry instead of clearing its value.
        assertFalse(device(0).has("owner"));

        WifiServiseActivity help = launch(WifiServiseActivity.class, null);
        assertEquals("wifi使用说明", text(help, R.id.common_title_text));
    }

    @Test
    public void noDeviceLeadsToBinding() {
        // With owner removed before login, the driver owns no device, so the main screen is
        // expected to start the binding screen by itself.
        device(0).remove("owner");
        login();
        final WifiMainActivity wifi = launch(WifiMainActivity.class, null);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(wifi).peekNextStartedActivity() != null;
            }
        });
        WifiBindingActivity bind = next(wifi, WifiBindingActivity.class);
        // A commit with all fields empty must be refused with the empty-input toast.
        click(bind, R.id.btn_commit);
        untilToast("输入框不能为空!");
        type(bind, R.id.wifi_edt_device_code, "WB20240002");
        type(bind, R.id.wifi_edt_device_name, "京A12345-WiFi");
        type(bind, R.id.wifi_edt_device_password, "87654321");
        click(bind, R.id.btn_commit);
        shown("提交成功，正设置Wifi...");
        untilToast("连接成功,正在连接Wifi");
        // The second device entry now has this driver as owner.
        assertEquals(DRIVER, device(1).get("owner").getAsString());
        assertEquals("\"京A12345-WiFi\" \"87654321\"", joined());
    }
}
