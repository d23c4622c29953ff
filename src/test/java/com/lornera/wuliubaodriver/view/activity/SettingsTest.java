/*
 * Covers SettingActivity, CheckUpdateActivity, MoreActivity and ShangxiabanActivity. This includes
 * the driver data shown, the on and off duty toggle and its effect on push, each settings row's
 * target screen, logging out and the manual update check. JPushInterface.stopped tells whether
 * push is stopped, and the duty state is stored under SP_SHANG_XIA_BAN_STR. Logout is checked by
 * Utility.isNotNull failing on SP_MAIN_PASSWORD. untilDialog waits for a new, showing alert with a
 * given title.
 */
package com.lornera.wuliubaodriver.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.lornera.wuliubaodriver.JobTest;
import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.common.Utility;
import com.lornera.wuliubaodriver.control.receiver.BootBroadcastReceiver;
import com.lornera.wuliubaodriver.view.activity.main.HomeActivity;
import com.lornera.wuliubaodriver.view.activity.main.SettingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

import cn.jpush.android.api.JPushInterface;

public class SettingsTest extends JobTest {

    private SettingActivity openSettings() {
        // Logs in as the default driver and reaches settings through the home tab's title button.
        HomeActivity home = tab(login(), HomeActivity.class);
        click(home, R.id.common_title_btn_back);
        return next(home, SettingActivity.class);
    }

    @Test
    public void settingsShowTheDriverSwitchDutyOpenRowsAndLogOut() {
        SettingActivity settings = openSettings();
        assertEquals("张建国", text(settings, R.id.setting_tv_nickname));
        assertEquals("好评数：12", text(settings, R.id.setting_tv_pinlun_count));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.setting_card_shen).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.setting_card_bei).getVisibility());
        assertEquals("当前版本  V 1.0.0", text(settings, R.id.setting_tv_version));

        click(settings, R.id.setting_btn_shangxiaban);
        // Going off duty stops push.
        assertEquals("状态：下班", text(settings, R.id.setting_btn_shangxiaban));
        assertTrue(JPushInterface.stopped);
        // A boot broadcast while off duty leaves push stopped.
        new BootBroadcastReceiver().onReceive(settings, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertTrue(JPushInterface.stopped);
        click(settings, R.id.setting_btn_shangxiaban);
        assertEquals("状态：上班", text(settings, R.id.setting_btn_shangxiaban));
        // Going on duty again resumes push.
        assertFalse(JPushInterface.stopped);

        // Each row opens its own screen, and the two AboutOrServiseActivity rows are told apart by
        // their titles.
        click(settings, R.id.setting_aboutus_lay);
        assertEquals("关于我们", text(next(settings, AboutOrServiseActivity.class), R.id.common_title_text));
        click(settings, R.id.setting_mzsm_lay);
        assertEquals("免责说明", text(next(settings, AboutOrServiseActivity.class), R.id.common_title_text));
        click(settings, R.id.setting_line_lay);
        next(settings, FocusLineActivity.class);
        click(settings, R.id.setting_tucao_lay);
        next(settings, ContactCustomerActivity2.class);
        click(settings, R.id.setting_share_lay);
        next(settings, FriendShareActivity.class);
        click(settings, R.id.setting_personinfo_lay);
        next(settings, PersonalInformationActivity.class);

        // Logging out opens login, finishes settings and clears the stored password.
        click(settings, R.id.btn_cancellation_of_account);
        next(settings, LoginActivity.class);
        assertTrue(settings.isFinishing());
        assertFalse(Utility.isNotNull(Utility.getStringFromLightDB(settings, "SP_MAIN_PASSWORD")));
    }

    @Test
    public void manualUpdateCheckSaysLatestOrOffersTheNewerVersion() {
        SettingActivity settings = openSettings();
        click(settings, R.id.setting_update_lay);
        // When the server's version matches the app's, the check only shows a toast.
        untilToast("当前已经是最新版本");
        CheckUpdateActivity check = launch(CheckUpdateActivity.class, null);
        assertEquals("当前版本  V 1.0.0", text(check, R.id.tv_version));

        // With the server's version raised to 1.1.0, both the settings row and
        // CheckUpdateActivity's button offer the update in a dialog.
        server.db().getAsJsonObject("version").addProperty("version", "1.1.0");
        click(settings, R.id.setting_update_lay);
        untilDialog("发现新版本 V1.1.0");
        click(check, R.id.check_update);
        // untilDialog needs a dialog other than the one already latest, so this second check must
        // open a new one.
        untilDialog("发现新版本 V1.1.0");
    }

    @Test
    public void moreScreenLogsInOrOutAndDialsTheHotline() {
        MoreActivity more = launch(MoreActivity.class, null);
        // Logged out, the button offers login, and the full-width space is part of its text.
        assertEquals("登　录", text(more, R.id.more_cancel));
        click(more, R.id.more_cancel);
        next(more, LoginActivity.class);

        login();
        more = launch(MoreActivity.class, null);
        assertEquals("注　销", text(more, R.id.more_cancel));
        click(more, R.id.more_personal_info);
        next(more, PersonalInformationActivity.class);
        click(more, R.id.more_cancel);
        // Logout asks for confirmation, and idling the main looper lets the dialog's handler
        // deliver the click.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        next(more, LoginActivity.class);
        assertTrue(more.isFinishing());
        // After logout the same button offers login again.
        assertEquals("登　录", text(more, R.id.more_cancel));
        assertFalse(Utility.isNotNull(Utility.getStringFromLightDB(more, "SP_MAIN_PASSWORD")));

        ArrayList<View> rows = new ArrayList<View>();
        // The hotline row is found by its text, and tapping it starts ACTION_DIAL with the number
        // rather than placing a call.
        more.getWindow().getDecorView().findViewsWithText(rows, "客服热线", View.FIND_VIEWS_WITH_TEXT);
        rows.get(0).performClick();
        Intent dial = shadowOf(more).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }

    @Test
    public void dutyToggleStoresTheStateAndStopsOrResumesPush() {
        ShangxiabanActivity duty = launch(ShangxiabanActivity.class, null);
        // The screen opens off duty.
        assertEquals("当前状态：下班", text(duty, R.id.tv_shangxiaban));
        click(duty, R.id.btn_shangxiaban);
        assertEquals("当前状态：上班", text(duty, R.id.tv_shangxiaban));
        assertFalse(JPushInterface.stopped);
        click(duty, R.id.btn_shangxiaban);
        assertEquals("当前状态：下班", text(duty, R.id.tv_shangxiaban));
        assertTrue(JPushInterface.stopped);
        // Off duty is stored as the string false.
        assertEquals("false", Utility.getStringFromLightDB(duty, "SP_SHANG_XIA_BAN_STR"));
        // Logging in while off duty does not resume push.
        login();
        assertTrue(JPushInterface.stopped);
        // Toggling back on is stored, so a newly launched screen reads on duty.
        click(duty, R.id.btn_shangxiaban);
        duty = launch(ShangxiabanActivity.class, null);
        assertEquals("当前状态：上班", text(duty, R.id.tv_shangxiaban));
    }

    private void untilDialog(final String title) {
        // The dialog that is latest before the wait is remembered, so an older dialog with the
        // same title cannot end it.
        final AlertDialog old = ShadowAlertDialog.getLatestAlertDialog();
        until(new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                // The title goes through String.valueOf, so a missing title compares as the text
                // null instead of throwing.
                return d != null && d != old && d.isShowing()
                        && title.equals(String.valueOf(org.robolectric.Shadows.shadowOf(d).getTitle()));
            }
        });
    }
}
