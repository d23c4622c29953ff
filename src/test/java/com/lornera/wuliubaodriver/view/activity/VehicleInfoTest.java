/*
 * Robolectric tests of the vehicle and personal-info screens for an approved owner account on the
 * fake server. The vehicle screen shows the plate, type and length, applies for the positioning
 * certification, and hands off to an edit screen whose checked changes land on the server. It then
 * keeps the last good answer when a later load fails. The info editor shows the phone number
 * locked and saves name and gender. profile reads the owner's server record afresh on each call.
 */
package com.lornera.wuliubaodriver.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.lornera.wuliubaodriver.JobTest;
import com.lornera.wuliubaodriver.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class VehicleInfoTest extends JobTest {
    private static final String OWNER = "13800000001"; // approved, no BeiDou yet

    /**
     * Each call reads the owner's profile again from the fake server, so assertions see the latest
     * writes.
     */
    private JsonObject profile() {
        return user(OWNER).getAsJsonObject("profile");
    }

    @Test
    public void vehicleShownAppliesBeidouEditsAndIsKept() {
        login(OWNER);
        CarInfoActivity info = launch(CarInfoActivity.class, null);
        untilText(info, R.id.car_info_num_tv, "沪B67890");
        assertEquals("箱式 7.6米", text(info, R.id.car_info_type_tv) + " " + text(info, R.id.car_info_length_tv));

        click(info, R.id.car_info_bdrz);
        untilToast("申请北斗认证成功！");
        // Applying sets dipperPowered on the vehicle record held by the server.
        assertTrue(profile().getAsJsonObject("vehicle").get("dipperPowered").getAsBoolean());

        click(info, R.id.car_info_type);
        EditCarInfoActivity edit = next(info, EditCarInfoActivity.class);
        assertEquals("沪B67890 箱式 7.6", text(edit, R.id.edit_car_info_num) + " " + text(edit, R.id.edit_car_info_type_tv)
                + " " + text(edit, R.id.edit_car_info_length_tv));
        // "沪67891" is rejected with a format toast, while "沪C12345" below is accepted.
        type(edit, R.id.edit_car_info_num, "沪67891");
        click(edit, R.id.edit_car_info_commit);
        assertEquals("车牌号格式不正确", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.edit_car_info_num, "沪C12345");
        // Focus is set by hand because typing into the field does not focus it, and the commit
        // runs with that view focused.
        shadowOf(edit).setCurrentFocus(edit.findViewById(R.id.edit_car_info_num)); // the driver typed there
        click(edit, R.id.edit_car_info_type);
        menuItem("高栏");
        click(edit, R.id.edit_car_info_length);
        menuItem("9.6");
        click(edit, R.id.edit_car_info_commit);
        untilToast("编辑车辆信息成功！");
        assertTrue(edit.isFinishing());
        JsonObject v = profile().getAsJsonObject("vehicle");
        // The menu's "高栏" is stored as model high_sided, while length "9.6" is stored as shown.
        assertEquals("沪C12345 high_sided 9.6", v.get("plateNumber").getAsString() + " " + v.get("model").getAsString() + " " + v.get("length").getAsString());

        // The edit screen's result is delivered by hand so the vehicle screen reloads and shows
        // the new plate.
        shadowOf(info).receiveResult(edit.getIntent(), Activity.RESULT_OK, null);
        untilText(info, R.id.car_info_num_tv, "沪C12345");
        assertEquals("高栏 9.6米", text(info, R.id.car_info_type_tv) + " " + text(info, R.id.car_info_length_tv));

        // the last answer is kept: shown even when the server fails (500)
        profile().addProperty("vehicle", "broken");
        // Replacing the vehicle object with a string makes the server's answer fail. A freshly
        // launched screen still shows the plate kept from the last successful answer, together
        // with the failure toast.
        CarInfoActivity again = launch(CarInfoActivity.class, null);
        untilToast("获取车辆信息失败");
        assertEquals("沪C12345", text(again, R.id.car_info_num_tv));
    }

    @Test
    public void editInfoPrefillsLocksPhoneAndSavesNameAndGender() {
        login(OWNER);
        // The screen is given an empty Intent and fills its fields from the logged-in profile.
        EditInfoActivity edit = launch(EditInfoActivity.class, new Intent());
        assertEquals("编辑信息", text(edit, R.id.common_title_text));
        assertEquals(OWNER + " 小李 男", text(edit, R.id.edit_info_phone) + " " + text(edit, R.id.edit_info_name) + " " + text(edit, R.id.edit_info_sex));
        assertFalse(edit.findViewById(R.id.edit_info_phone).isEnabled());
        // Clearing the name blocks the commit with a toast, and nothing is sent.
        type(edit, R.id.edit_info_name, "");
        click(edit, R.id.edit_info_commit);
        assertEquals("请输入您的姓名", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.edit_info_name, "李师傅");
        click(edit, R.id.edit_info_sex_layout);
        menuItem("女");
        click(edit, R.id.edit_info_commit);
        untilToast("编辑信息成功！");
        assertTrue(edit.isFinishing());
        // The menu's "女" is stored as gender female, next to the new nickName.
        assertEquals("李师傅 female", profile().get("nickName").getAsString() + " " + profile().get("gender").getAsString());
    }
}
