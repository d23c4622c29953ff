/*
 * Checks MainActivity's tab shell. An approved driver can open all four tabs and leaves with back
 * presses. An uncertified driver gets a prompt dialog instead of the orders and bills tabs. back
 * feeds a key-down event straight into onKeyDown.
 */
package com.lornera.wuliubaodriver.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;

import com.lornera.wuliubaodriver.JobTest;
import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.view.activity.main.AuthOneStepActivity;
import com.lornera.wuliubaodriver.view.activity.main.BillActivity;
import com.lornera.wuliubaodriver.view.activity.main.HomeActivity;
import com.lornera.wuliubaodriver.view.activity.main.MainOrderActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainShellTest extends JobTest {

    private void back(MainActivity main) {
        // Only an ACTION_DOWN event is sent, so the exit handling must sit in onKeyDown.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void approvedDriverOpensEveryTabAndBackTwiceExits() {
        MainActivity main = login();
        assertNotNull(tab(main, HomeActivity.class));
        click(main, R.id.main_tab_hall);
        assertNotNull(tab(main, HallActivity.class));
        click(main, R.id.main_tab_order);
        assertNotNull(tab(main, MainOrderActivity.class));
        click(main, R.id.main_tab_bill);
        assertNotNull(tab(main, BillActivity.class));
        assertTrue(main.findViewById(R.id.main_tab_bill).isSelected());

        back(main); // from a tab to home
        assertTrue(main.findViewById(R.id.main_tab_home).isSelected());
        assertFalse(main.isFinishing());
        // On home the first back only warns, and the next one finishes the activity.
        back(main);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void uncertifiedDriverIsAskedToCertifyForOrdersAndBills() {
        // The seeded user is marked uncommitted before login, so the fetched state blocks the
        // tabs.
        user("13800000002").addProperty("state", "uncommitted");
        final MainActivity main = login("13800000002");
        untilUncertified(main); // the driver state tells "uncommitted" from "auditing"
        click(main, R.id.main_tab_bill);
        // The bill tab is not shown, and a prompt dialog appears instead.
        assertNull(tab(main, BillActivity.class));
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // Cancel closes the prompt and leaves MainActivity running for the next tap.
        prompt.findViewById(R.id.btn_cancel).performClick();
        click(main, R.id.main_tab_order);
        assertNull(tab(main, MainOrderActivity.class));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_go).performClick();
        next(main, AuthOneStepActivity.class);
    }
}
