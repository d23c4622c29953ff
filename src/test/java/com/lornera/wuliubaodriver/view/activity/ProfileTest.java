/*
 * Tests PersonalInformationActivity, reached through openProfile by way of home and settings. It
 * covers the shown driver and vehicle fields, replacing the avatar through a crop activity,
 * applying for BeiDou certification, and the certification entry for an uncertified driver.
 * Results are checked on screen and in the server's stored user record.
 */
package com.lornera.wuliubaodriver.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.lornera.wuliubaodriver.JobTest;
import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.view.activity.main.AuthOneStepActivity;
import com.lornera.wuliubaodriver.view.activity.main.HomeActivity;
import com.lornera.wuliubaodriver.view.activity.main.SettingActivity;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

public class ProfileTest extends JobTest {

    private PersonalInformationActivity openProfile(String phone) {
        // The profile is opened the way a user does: home tab, the title's back button, settings,
        // then the personal-info row.
        HomeActivity home = tab(login(phone), HomeActivity.class);
        click(home, R.id.common_title_btn_back);
        SettingActivity settings = next(home, SettingActivity.class);
        click(settings, R.id.setting_personinfo_lay);
        return next(settings, PersonalInformationActivity.class);
    }

    @Test
    public void profileShowsDriverAndVehicleChangesAvatarAndAsksBeiDou() throws Exception {
        PersonalInformationActivity info = openProfile("13800000001");
        untilText(info, R.id.tv_nickname, "李卫东");
        untilText(info, R.id.tv_phone, "13800000001");
        untilText(info, R.id.car_info_num_tv, "沪B67890");
        untilText(info, R.id.car_info_type_tv, "箱式");
        untilText(info, R.id.car_info_length_tv, "7.6米");
        untilPicture((ImageView) info.findViewById(R.id.iv_head_img), 48); // the seeded avatar from the file host

        // the phone's cropper takes the picked picture and writes its output
        ComponentName cropper = new ComponentName("com.android.gallery", "com.android.gallery.CropImage");
        IntentFilter cropping = new IntentFilter("com.android.camera.action.CROP");
        cropping.addDataType("image/*");
        cropping.addCategory(Intent.CATEGORY_DEFAULT);
        // A CROP-capable activity is registered so that the app's crop intent resolves.
        shadowOf(info.getPackageManager()).addActivityIfNotPresent(cropper);
        shadowOf(info.getPackageManager()).addIntentFilterForActivity(cropper, cropping);
        click(info, R.id.lin_photo);
        pickPhoto(info);
        // The crop intent names its output file in EXTRA_OUTPUT. The test writes a 20 by 20 PNG
        // there, as the cropper would, then returns RESULT_OK.
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        File out = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        FileOutputStream w = new FileOutputStream(out);
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, w);
        w.close();
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null);
        untilToast("修改头像成功！");
        String avatar = user("13800000001").getAsJsonObject("profile").get("avatar").getAsString();
        // The server's stored avatar has the same byte length as the written file.
        assertEquals(out.length(), server.file(avatar).length);
        untilPicture((ImageView) info.findViewById(R.id.iv_head_img), 20); // the new avatar, fetched back from the file host

        click(info, R.id.car_info_bdrz);
        untilToast("申请北斗认证成功！");
        // The BeiDou application sets dipperPowered on the stored vehicle.
        assertTrue(user("13800000001").getAsJsonObject("profile").getAsJsonObject("vehicle").get("dipperPowered").getAsBoolean());
    }

    @Test
    public void uncertifiedDriverCanStartCertificationFromProfile() {
        user("13800000002").addProperty("state", "uncommitted");
        final PersonalInformationActivity info = openProfile("13800000002");
        // Polled until the certification row has a click listener, which appears only once the
        // profile data has loaded.
        until(new Callable<Boolean>() {
            public Boolean call() {
                return info.findViewById(R.id.lin_id_people_certification).hasOnClickListeners();
            }
        });
        click(info, R.id.lin_id_people_certification);
        assertNotNull(next(info, AuthOneStepActivity.class));
    }
}
