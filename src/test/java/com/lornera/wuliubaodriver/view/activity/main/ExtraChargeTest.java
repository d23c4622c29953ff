/*
 * Robolectric test of the surcharge screen for underway order 5002. A pickup-side charge gets an
 * amount and two receipt photos chosen in the image screen, which uploads them. The charge is then
 * submitted and checked on the fake server. On reopening, the pickup side must be read-only with
 * its receipts viewable, while the unloading side can still be submitted. open launches the screen
 * with the order id and waits for its loaded data. item returns the charge row for a view id.
 */
package com.lornera.wuliubaodriver.view.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.lornera.wuliubaodriver.JobTest;
import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.view.custom.ExtraChargeItemView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

public class ExtraChargeTest extends JobTest {

    /** Opens the charges of the underway order 5002 (as its detail screen does) once they have loaded. */
    private ExtraChargeAddActivity open() {
        final ExtraChargeAddActivity add = launch(ExtraChargeAddActivity.class, new Intent().putExtra("id", "5002"));
        until(new Callable<Boolean>() {
            public Boolean call() {
                // bean_ is read directly and becomes non-null once the order's charges have
                // arrived.
                return add.bean_ != null;
            }
        });
        return add;
    }

    private static ExtraChargeItemView item(ExtraChargeAddActivity a, int id) {
        return (ExtraChargeItemView) a.findViewById(id);
    }

    @Test
    public void chargesWithReceiptsAreSubmittedThenReadOnly() throws Exception {
        login();
        ExtraChargeAddActivity add = open();
        // setName sets the row's amount, and getValue reads the same "120" back after reopening.
        item(add, R.id.extra_th_ckf).setName("120");
        item(add, R.id.extra_th_ckf).getMyImageView().performClick();
        final ExtraChargeImageActivity images = next(add, ExtraChargeImageActivity.class);
        GridView local = images.findViewById(R.id.gridview_notupload);
        // An 8x8 PNG is saved into the app's pictures directory, so the picker offers it as one of
        // the two receipts.
        FileOutputStream out = new FileOutputStream(new File(images.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "a.png"));
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        local.performItemClick(null, 0, 0); // the add tile
        pickPhoto(images); // two receipts: a.png and photo.png
        // Three tiles means the two picked photos plus the add tile.
        assertEquals(3, local.getAdapter().getCount());
        local.performItemClick(null, 1, 0); // a picked photo opens the viewer on its page
        assertEquals(1, ((ViewPager) next(images, PhotoViewReadActivity.class).findViewById(R.id.photo_view_pager)).getCurrentItem());
        // The right title button uploads the picked photos.
        images.findViewById(R.id.common_title_tv_right).performClick();
        untilToast("上传成功！");
        // The image screen's result code and data are handed back, so the surcharge screen learns
        // the uploaded receipts before it submits.
        shadowOf(add).receiveResult(images.getIntent(), shadowOf(images).getResultCode(), shadowOf(images).getResultIntent());
        click(add, R.id.btn_commit);
        untilToast("提交成功");
        // Receipts are stored comma-separated, so two names mean both photos were attached. The
        // second one must exist on the server.
        JsonObject charges = server.db().getAsJsonArray("orders").get(1).getAsJsonObject().getAsJsonObject("surcharge");
        String[] receipts = charges.getAsJsonObject("earlyCharge").get("warehouseOutReceipt").getAsString().split(",");
        assertEquals("120", charges.getAsJsonObject("earlyCharge").get("warehouseOut").getAsString());
        assertEquals(2, receipts.length);
        assertNotNull(server.file(receipts[1]));

        // reopened: the pickup side is settled and read-only; the unloading side is still open
        add = open();
        assertEquals("120", item(add, R.id.extra_th_ckf).getValue());
        // The row's amount field, child 1, is disabled once the pickup side is settled.
        assertFalse(item(add, R.id.extra_th_ckf).getChildAt(1).isEnabled());
        // The commit button is hidden while the settled pickup side is shown.
        assertEquals(View.GONE, add.findViewById(R.id.btn_commit).getVisibility());
        item(add, R.id.extra_th_ckf).getMyImageView().performClick();
        ViewPager pages = next(add, PhotoViewReadActivity.class).findViewById(R.id.photo_view_pager);
        // The viewer opens with one page per stored receipt.
        assertEquals(2, pages.getAdapter().getCount());
        click(add, R.id.tab_after);
        item(add, R.id.extra_xh_xcf).setName("80");
        // The toast is reset so that untilToast waits for the new submit's toast and not the
        // earlier "提交成功".
        ShadowToast.reset();
        click(add, R.id.btn_commit);
        untilToast("提交成功");
        charges = server.db().getAsJsonArray("orders").get(1).getAsJsonObject().getAsJsonObject("surcharge");
        assertEquals("80", charges.getAsJsonObject("laterCharge").get("unload").getAsString());
    }
}
