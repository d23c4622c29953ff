/*
 * Robolectric tests of taking a queued offer from the home tab. The first picks the second card in
 * the gallery and matches it to its server offer by price. It confirms the dialog, follows the
 * contract page's sign link over HTTP so the sign screen finishes, and checks that the contract is
 * finished and an order exists for this driver. The second removes the pay account so taking an
 * offer prompts to bind a card first. home waits for the queued-offer count and the take button,
 * and get reads a page body as UTF-8.
 */
package com.lornera.wuliubaodriver.view.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Gallery;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lornera.wuliubaodriver.JobTest;
import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.view.activity.MainActivity;
import com.lornera.wuliubaodriver.view.activity.SignpageActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

public class HomeOfferTest extends JobTest {

    /** Logs in and waits until the home tab shows its queued offers, the first one fetched. */
    private HomeActivity home(MainActivity main, final String count) {
        // The home tab is a child activity of the main screen.
        final HomeActivity home = (HomeActivity) main.getLocalActivityManager().getCurrentActivity();
        // The main looper is advanced 500 ms so the first load's posted work runs before polling
        // starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        until(new Callable<Boolean>() {
            public Boolean call() {
                return count.equals(text(home, R.id.homepage_tv_all_num)) && "我要抢单".equals(text(home, R.id.btn_do_order));
            }
        });
        return home;
    }

    @Test
    public void takingTheSecondOfferSignsItsContractAndOrdersIt() throws Exception {
        final MainActivity main = login();
        final HomeActivity home = home(main, "2");
        final Gallery gallery = home.findViewById(R.id.home_top_gallery);
        // Selecting index 1 shows the second card. The wait holds until the counter reads 2 and
        // that card's price has loaded.
        gallery.setSelection(1);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return "2".equals(text(home, R.id.homepage_tv_current_num)) && "我要抢单".equals(text(home, R.id.btn_do_order))
                        && text(gallery.getSelectedView(), R.id.item_homepage_tv_price).length() > 0;
            }
        });
        View card = gallery.getSelectedView();
        JsonObject offer = null;
        // The offer is found by comparing the card's price text to Java's double formatting of
        // each server price, so 3500 must show as "3500.0". If there is no match, offer stays
        // null; if several match, the last one wins.
        for (JsonElement f : server.db().getAsJsonArray("offers")) {
            if ((f.getAsJsonObject().get("price").getAsDouble() + "").equals(text(card, R.id.item_homepage_tv_price))) offer = f.getAsJsonObject();
        }
        String waybill = offer.get("waybillId").getAsString();
        double weight = 0;
        // The card's weight is the sum of all shipment weights, formatted as a double with "t".
        // For example, 3.0 and 2.5 give "5.5t".
        for (JsonElement sh : offer.getAsJsonArray("shipments")) weight += sh.getAsJsonObject().get("weight").getAsDouble();
        assertEquals(weight + "t", text(card, R.id.item_homepage_tv_weight));
        // The ship-date text must be exactly 10 characters long.
        assertTrue(text(card, R.id.item_homepage_tv_from_city).endsWith("市") && text(card, R.id.item_homepage_tv_fahuo).length() == 10);

        click(home, R.id.btn_do_order);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        // The positive button of the confirm dialog goes ahead with taking the offer.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                // peekNextStartedActivity leaves the intent queued, so next can still take the
                // sign screen.
                return shadowOf(home).peekNextStartedActivity() != null;
            }
        });
        SignpageActivity sign = next(home, SignpageActivity.class);
        WebView page = sign.findViewById(R.id.signpage_wv);
        // the driver taps 签署 on the contract page; the page then goes on to /previewSign
        String url = shadowOf(page).getLastLoadedUrl();
        // The contract page URL ends with the offer's waybill id.
        assertEquals("http://127.0.0.1:8090/ssq/sign/" + waybill, url);
        // The greedy pattern keeps the last href attribute in the page body.
        String link = get(url).replaceFirst("(?s).*href=\"([^\"]+)\".*", "$1");
        HttpURLConnection c = (HttpURLConnection) new URL(new URL(url), link).openConnection();
        // Redirects are not followed, so the Location header can be read and resolved against the
        // page URL. It is then passed to the WebView client as the next navigation, and that
        // navigation must finish the sign screen.
        c.setInstanceFollowRedirects(false);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, new URL(new URL(url), c.getHeaderField("Location")).toString());
        assertTrue(sign.isFinishing());
        home.onWindowFocusChanged(true); // back from the sign page, the list is reloaded at its first card
        // The looper is advanced 300 ms so the reload from regaining focus runs before the result
        // arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The sign screen's result code is delivered to the home tab by hand.
        shadowOf(home).receiveResult(sign.getIntent(), shadowOf(sign).getResultCode(), null);
        untilToast("恭喜您接单");
        until(new Callable<Boolean>() {
            public Boolean call() {
                return main.getLocalActivityManager().getCurrentActivity() instanceof MainOrderActivity;
            }
        });
        assertEquals("finished", server.db().getAsJsonObject("contracts").get(waybill).getAsString());
        // The new order is looked up by the offer's id and must be assigned to this driver in
        // state todepart.
        JsonObject order = find("orders", "offerId", offer.get("id").getAsString());
        assertEquals("todepart", order.get("state").getAsString());
        assertEquals(DRIVER, order.get("driver").getAsString());
    }

    @Test
    public void withoutBankCardTheOfferAsksToBindOne() {
        // Removing payAccount from the first user leaves the driver with no bank card.
        server.db().getAsJsonArray("users").get(0).getAsJsonObject().remove("payAccount");
        final HomeActivity home = home(login(), "2");
        click(home, R.id.btn_do_order);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您还没有绑定银行卡，请绑定", shadowOf(prompt).getMessage().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by the dialog button before the started activity is checked.
        shadowOf(Looper.getMainLooper()).idle();
        next(home, BindingCardEditActivity.class);
    }

    static String get(String url) throws Exception {
        // try-with-resources closes the stream, and the whole body is read before decoding as
        // UTF-8.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }
}
