/*
 * Robolectric tests of the bill tab inside the main screen, run at midday so this month's bills
 * stay in this month. billTab logs in, switches tabs and waits for the totals and rows to load.
 * The tests then open each total's detail list and its history. They also drive the bank-card
 * screens through the re-bind form's validation until the new account is saved on the fake server
 * and shown masked. list and rowText reach the ListView inside the pull-to-refresh widget and
 * build rows fresh from its adapter.
 */
package com.lornera.wuliubaodriver.view.activity.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lornera.wuliubaodriver.JobTest;
import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.view.activity.MainActivity;

import org.junit.Test;

import java.util.concurrent.Callable;

public class BillsTest extends JobTest {

    private BillActivity billTab() {
        atMidday(); // this month's bills are minutes old: not last month's on the 1st
        final MainActivity main = login();
        click(main, R.id.main_tab_bill);
        // The bill tab runs as a child activity of the main screen, so it is taken from the
        // LocalActivityManager rather than from a started intent.
        final BillActivity bill = (BillActivity) main.getLocalActivityManager().getCurrentActivity();
        // Loading counts as done once the overall total reads 15100.00 and the list holds two
        // rows.
        until(new Callable<Boolean>() {
            public Boolean call() {
                return text(bill, R.id.bill_all).equals("15100.00") && list(bill).getAdapter().getCount() == 2;
            }
        });
        return bill;
    }

    private static ListView list(Activity a) {
        // The pull-to-refresh widget wraps a ListView, and adapter access goes through
        // getRefreshableView.
        return ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    private static String rowText(Activity a, int row, int id) {
        // A new row is built for each read, so the text reflects adapter data.
        return text(list(a).getAdapter().getView(row, null, list(a)), id);
    }

    @Test
    public void totalsListsAndRowToOrder() {
        BillActivity bill = billTab();
        assertEquals("6000.00", text(bill, R.id.bill_yidaozhang));
        assertEquals("4800.00", text(bill, R.id.bill_month_weidaozhang));
        assertEquals("800.00", text(bill, R.id.bill_weidaozhang));
        assertEquals("运单号：9013", rowText(bill, 1, R.id.item_num));
        // Clicking list position 1 must open the order detail for order 5004.
        list(bill).performItemClick(null, 1, 0);
        assertEquals("5004", next(bill, OrderDetailActivity.class).getIntent().getStringExtra("id"));

        // The past-unpaid total opens a detail screen with two rows and the same 800.00 total.
        click(bill, R.id.bill_weidaozhang_lay);
        final BillDetailActivity past = next(bill, BillDetailActivity.class);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return list(past).getAdapter().getCount() == 2;
            }
        });
        assertEquals("往期未到（元）", text(past, R.id.type_id));
        assertEquals("800.00", text(past, R.id.total_price));
        assertEquals("运单号：9015", rowText(past, 1, R.id.item_num));

        click(bill, R.id.bill_yidaozhang_lay);
        BillDetailActivity paid = next(bill, BillDetailActivity.class);
        // The detail's right title button opens another detail screen for the history, which has
        // three rows totalling 9500.00.
        paid.findViewById(R.id.common_title_btn_right_iv).performClick();
        final BillDetailActivity history = next(paid, BillDetailActivity.class);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return list(history).getAdapter().getCount() == 3;
            }
        });
        assertEquals("9500.00", text(history, R.id.total_price));

        server.db().getAsJsonArray("bills").remove(1); // the one unpaid bill of this month
        // With this month's only unpaid bill removed, the detail must show the empty-data text
        // instead of rows.
        click(bill, R.id.bill_month_weidaozhang_lay);
        final BillDetailActivity unpaid = next(bill, BillDetailActivity.class);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return text(unpaid, R.id.empty_data).equals("没有符合条件的数据");
            }
        });
    }

    @Test
    public void rebindCardWithTheFormChecks() {
        BillActivity bill = billTab();
        bill.findViewById(R.id.common_title_btn_right_iv).performClick();
        final BindingCardActivity card = next(bill, BindingCardActivity.class);
        // The button reading "重新绑定" shows the existing card has loaded.
        until(new Callable<Boolean>() {
            public Boolean call() {
                return text(card, R.id.btn_binding).equals("重新绑定");
            }
        });
        // The masked number keeps the first 6 and last 3 of the 19 digits, with 10 stars between.
        assertEquals("622202**********445", text(card, R.id.binding_card_tv_banknum));
        assertEquals("借记卡", text(card, R.id.binding_card_tv_cardType));
        click(card, R.id.btn_binding);
        BindingCardEditActivity edit = next(card, BindingCardEditActivity.class);
        // An empty form is rejected before any number checks.
        click(edit, R.id.btn_binding);
        assertEquals("请将页面信息填写完整", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        type(edit, R.id.card_realname, "张建国");
        type(edit, R.id.card_certificateNum, "110105198001011234");
        type(edit, R.id.card_phone, "13800000000");
        type(edit, R.id.card_bank_no, "621700");
        assertEquals("建设银行", text(edit, R.id.card_bank_name)); // filled from the card number
        // "621700" alone gives a bank name but fails the card-number format check.
        click(edit, R.id.btn_binding);
        assertEquals("银行卡号格式不正确", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        type(edit, R.id.card_bank_no, "9999990000111122223");
        type(edit, R.id.card_bank_name, "某某银行");
        // An unknown prefix with a typed bank name fails the bank check.
        click(edit, R.id.btn_binding);
        assertEquals("请输入正确的开户银行", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        type(edit, R.id.card_bank_no, "6217000010009998887");
        click(edit, R.id.btn_binding);
        // The save is confirmed on the server by the new accountNo. The stored bankCode is then
        // CCB, matching the 621700 prefix that showed "建设银行" earlier.
        until(new Callable<Boolean>() {
            public Boolean call() {
                return "6217000010009998887".equals(payAccount().get("accountNo").getAsString());
            }
        });
        assertEquals("301", payAccount().get("payAccountId").getAsString());
        assertEquals("CCB", payAccount().get("bankCode").getAsString());
        // The edit screen's result code is delivered to the card screen by hand so it reloads.
        shadowOf(card).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), null);
        until(new Callable<Boolean>() {
            public Boolean call() {
                // Masking the new number the same way gives 621700, then 10 stars, then 887.
                return text(card, R.id.binding_card_tv_banknum).equals("621700**********887");
            }
        });
    }

    private JsonObject payAccount() {
        // The first user in the fake database is taken to be the logged-in driver.
        return server.db().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonObject("payAccount");
    }
}
