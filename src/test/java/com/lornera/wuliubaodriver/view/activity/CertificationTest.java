/*
 * Drives the driver-certification screens end to end against JobTest's server, then reads the
 * stored user record back through user() to check what the app sent. One test runs the two-step
 * flow, AuthOneStepActivity then AuthTwoStepActivity, starting from the orders tab. The other two
 * run the vehicle-owner flow in CheckMainNewActivity and in the older CheckMainActivity. Both of
 * those share drivingCardPage for the first pages and truckPhotoAndSubmit for the last step. Each
 * bad input is entered first so its toast can be asserted, and only then is the good value typed.
 */
package com.lornera.wuliubaodriver.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lornera.wuliubaodriver.JobTest;
import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.view.activity.main.AuthOneStepActivity;
import com.lornera.wuliubaodriver.view.activity.main.AuthTwoStepActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

public class CertificationTest extends JobTest {
    /**
     * Phone number that all three tests log in as and whose stored record they read back through
     * user(FRESH).
     */
    private static final String FRESH = "13800000003";

    @Test
    public void freshDriverCertifiesFromOrdersTabAndIsThenAuditing() throws Exception {
        final MainActivity main = login(FRESH);
        untilUncertified(main); // state "uncommitted" fetched
        click(main, R.id.main_tab_order);
        // While the driver is uncertified, the orders tab shows a prompt dialog instead of the
        // tab, and its go button opens the first certification step.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_go).performClick();
        AuthOneStepActivity one = next(main, AuthOneStepActivity.class);
        type(one, R.id.auth_tv_name, "王师傅");
        // The app's check rejects this number. The one typed after the toast differs only in its
        // last digit.
        type(one, R.id.auth_tv_jiashizheng, "110105198503120038");
        click(one, R.id.common_title_tv_right);
        assertEquals("驾驶证号码不规范", ShadowToast.getTextOfLatestToast());
        type(one, R.id.auth_tv_jiashizheng, "110105198503120039");
        // The licence photo is uploaded before the title's right button is tapped again, so this
        // tap leads on to step two.
        click(one, R.id.auth_jiashizheng_lay);
        pickPhoto(one);
        untilToast("上传图片成功！");
        click(one, R.id.common_title_tv_right);
        AuthTwoStepActivity two = next(one, AuthTwoStepActivity.class);

        // This plate is refused with a format toast. The corrected one puts a letter after the
        // province character.
        type(two, R.id.auth_tv_platenumber, "京12345");
        click(two, R.id.btn_commit);
        untilToast("车牌号格式不正确");
        type(two, R.id.auth_tv_platenumber, "京B12345");
        click(two, R.id.auth_img_xiangshi);
        click(two, R.id.auth_tv_lenght);
        // The chosen length, 9.6, comes back later as the vehicle's stored length.
        menuItem("9.6");
        type(two, R.id.auth_tv_weight, "20");
        type(two, R.id.auth_tv_xingshizheng, "LVSHCAMB1CE012345");
        // The plate, type, length, weight and licence fields are all filled, so the refusal now
        // concerns the routes and asks for at least one.
        click(two, R.id.btn_commit);
        untilToast("请至少添加一条路线");
        click(two, R.id.add_city_start_lay);
        menuItem("浙江省");
        menuItem("杭州市");
        // The municipality end city takes one menu item, while the start needs the province and
        // then its city.
        click(two, R.id.add_city_end_lay);
        menuItem("北京市");
        click(two, R.id.add_city);
        untilToast("添加路线成功！");
        untilRouteListed(two);
        // Uploads the three vehicle photos in turn. Only the road-transport layout answers with
        // its own success text, so the expected toast depends on the tapped layout.
        for (int lay : new int[]{R.id.auth_xingshizheng_lay, R.id.auth_cheshen_lay, R.id.auth_way_lay}) {
            click(two, lay);
            pickPhoto(two);
            untilToast(lay == R.id.auth_way_lay ? "道路运输证上传成功！" : "上传图片成功！");
            // Every other upload shows the same success text, so the toast is cleared before the
            // next upload waits for its own.
            ShadowToast.reset();
        }
        click(two, R.id.btn_commit);
        untilToast("车辆认证信息提交成功！");
        // On a successful commit step two finishes itself, and the test waits for that.
        until(new Callable<Boolean>() {
            public Boolean call() {
                return two.isFinishing();
            }
        });

        // The server's record shows what was sent: state auditing and the start district of the
        // route that begins at 杭州市.
        JsonObject u = user(FRESH);
        assertEquals("auditing", u.get("state").getAsString());
        assertEquals("330100", u.getAsJsonArray("routes").get(0).getAsJsonObject().get("districtA").getAsString());
        JsonObject audit = u.getAsJsonObject("audit"), vehicle = audit.getAsJsonObject("vehicleAudit").getAsJsonObject("vehicle");
        assertEquals("王师傅", audit.getAsJsonObject("driverAudit").getAsJsonObject("driver").get("realName").getAsString());
        // Plate, model, length and load are joined with spaces. The model is van for the tapped
        // auth_img_xiangshi, and the load is the typed 20.
        assertEquals("京B12345 van 9.6 20", vehicle.get("plateNumber").getAsString() + " " + vehicle.get("model").getAsString()
                + " " + vehicle.get("length").getAsString() + " " + vehicle.get("loads").getAsString());
        JsonArray certs = audit.getAsJsonObject("vehicleAudit").getAsJsonArray("certificates");
        // The driver-licence certificate is appended to the vehicle certificates, so one loop
        // checks that the server holds a file for every certificate name.
        certs.add(audit.getAsJsonObject("driverAudit").getAsJsonArray("certificates").get(0));
        for (JsonElement c : certs) assertNotNull(server.file(c.getAsJsonObject().get("fileName").getAsString()));

        // step two's success closes step one too; the profile then shows the certification under review
        shadowOf(one).receiveResult(two.getIntent(), Activity.RESULT_OK, null);
        assertTrue(one.isFinishing());
        // The profile loads its data after launch, so the icon is polled until it is the
        // renzhenging mipmap.
        PersonalInformationActivity info = launch(PersonalInformationActivity.class, null);
        final ImageView icon = (ImageView) info.findViewById(R.id.iv_people_img);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return icon.getDrawable() != null && shadowOf(icon.getDrawable()).getCreatedFromResId() == R.mipmap.renzhenging;
            }
        });
    }

    /** Both pages of the vehicle-owner certification up to the routes/cities: name, ID number, licence photo; plate, type, length. */
    private void drivingCardPage(Activity check) throws Exception {
        // An empty form is refused first, with the name prompt.
        click(check, R.id.check_driving_card_commit);
        assertEquals("请输入您的姓名", ShadowToast.getTextOfLatestToast());
        type(check, R.id.check_driving_card_name, "王师傅");
        type(check, R.id.check_driving_card_num, "110105198503120038");
        click(check, R.id.check_driving_card_commit);
        assertEquals("身份证号码校验位错误", ShadowToast.getTextOfLatestToast());
        type(check, R.id.check_driving_card_num, "110105198503120039");
        click(check, R.id.check_driving_card_photo_1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 从相册选择
        pickPhoto(check);
        untilToast("上传图片成功！");
        click(check, R.id.check_driving_card_commit);
        // The valid first page moves the same activity on to the vehicle-licence page, so the
        // title is read from check itself.
        assertEquals("行驶证认证", text(check, R.id.common_title_text));
        // Cleared so that the caller's later toast assertions do not see the upload toast.
        ShadowToast.reset();
        shadowOf(check).setCurrentFocus(check.findViewById(R.id.edit_car_info_num)); // the driver taps into the plate field
        type(check, R.id.edit_car_info_num, "京B12345");
        click(check, R.id.edit_car_info_type);
        // The 平板 type is stored as model flatbed, which truckPhotoAndSubmit asserts.
        menuItem("平板");
        click(check, R.id.edit_car_info_length);
        menuItem("13.0");
    }

    /**
     * Ends either vehicle-owner flow: truck photo, submit, then the stored owner name, the plate,
     * model and length joined by spaces, a file for each attachment, and state auditing. It must
     * follow drivingCardPage, because the expected values are the ones that method typed.
     */
    private void truckPhotoAndSubmit(Activity check) throws Exception {
        click(check, R.id.check_truck_photo_1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        pickPhoto(check);
        untilToast("上传图片成功！");
        click(check, R.id.check_truck_commit);
        untilToast("车辆认证信息提交成功！");
        // On success the check screen finishes itself straight away.
        assertTrue(check.isFinishing());
        JsonObject audit = user(FRESH).getAsJsonObject("audit");
        assertEquals("王师傅", audit.getAsJsonObject("vehicleOwner").get("realName").getAsString());
        assertEquals("京B12345 flatbed 13.0", audit.getAsJsonObject("vehicle").get("plateNumber").getAsString() + " "
                + audit.getAsJsonObject("vehicle").get("model").getAsString() + " " + audit.getAsJsonObject("vehicle").get("length").getAsString());
        for (JsonElement c : audit.getAsJsonArray("vehicleOwnerCertificateAttachment")) {
            assertNotNull(server.file(c.getAsJsonObject().get("fileName").getAsString()));
        }
        assertEquals("auditing", user(FRESH).get("state").getAsString());
    }

    @Test
    public void vehicleOwnerCertifiesWithARoute() throws Exception {
        login(FRESH);
        // KEY_FROM 1 opens EditInfoActivity under the complete-certification title.
        EditInfoActivity complete = launch(EditInfoActivity.class, new Intent().putExtra("KEY_FROM", 1));
        assertEquals("完善认证信息", text(complete, R.id.common_title_text));
        settleRequests(); // its vehicle fetch answers: no vehicle yet
        // Having no vehicle yet must not be reported as a failed fetch.
        assertNotEquals("获取信息失败", ShadowToast.getTextOfLatestToast());
        CarInfoActivity car = launch(CarInfoActivity.class, null);
        settleRequests(); // the 资质认证 tap waits behind the fetch's progress dialog
        click(car, R.id.car_info_zzrz);
        // The tap only starts CheckMainNewActivity, and the test builds it from the captured
        // intent.
        Intent opened = shadowOf(car).getNextStartedActivity();
        assertEquals(CheckMainNewActivity.class.getName(), opened.getComponent().getClassName());
        // the screen is turned once before use: its pages are made anew
        CheckMainNewActivity check = Robolectric.buildActivity(CheckMainNewActivity.class, opened).setup().recreate().get();
        drivingCardPage(check);
        // Submitting the second page without a route is refused. A route is then added from a
        // municipality to a province and city.
        click(check, R.id.check_truck_commit);
        assertEquals("请至少添加一条路线", ShadowToast.getTextOfLatestToast());
        click(check, R.id.add_city_start_lay);
        menuItem("上海市");
        click(check, R.id.add_city_end_lay);
        menuItem("广东省");
        menuItem("深圳市");
        click(check, R.id.add_city);
        untilToast("添加路线成功！");
        untilRouteListed(check);
        truckPhotoAndSubmit(check);
        // The end district stored for the 深圳市 end of the route.
        assertEquals("440300", user(FRESH).getAsJsonArray("routes").get(0).getAsJsonObject().get("districtB").getAsString());
    }

    /** The older version keeps followed cities of its own (at least two) and sends them with the audit. */
    @Test
    public void olderVehicleOwnerCertificationSendsTwoCities() throws Exception {
        login(FRESH);
        CheckMainActivity check = Robolectric.buildActivity(CheckMainActivity.class).setup().recreate().get(); // turned once
        drivingCardPage(check);
        // CheckMainActivity keeps its followed cities in a grid of its own, driven through
        // FollowTest.addCell.
        TableLayout table = (TableLayout) check.findViewById(R.id.tableLayout);
        addCity(table, "北京市", null);
        // A single city is not enough to submit.
        click(check, R.id.check_truck_commit);
        assertEquals("您至少需要两个关注城市", ShadowToast.getTextOfLatestToast());
        // Adding the same city again is refused, so the grid still holds one city.
        addCity(table, "北京市", null);
        assertEquals("不能重复添加地址", ShadowToast.getTextOfLatestToast());
        addCity(table, "湖北省", "武汉市");
        truckPhotoAndSubmit(check);
        // The area codes are stored in the order the cities were added and joined here by a space.
        JsonArray cities = user(FRESH).getAsJsonArray("targetCities");
        assertEquals("110000 420100", cities.get(0).getAsJsonObject().get("areaCode").getAsString() + " "
                + cities.get(1).getAsJsonObject().get("areaCode").getAsString());
    }

    /** The added route is listed once the list reloads from the server; only then does the submit see it. */
    private void untilRouteListed(Activity a) {
        final ListView list = (ListView) a.findViewById(R.id.list_lines);
        until(new Callable<Boolean>() {
            public Boolean call() {
                // Exactly one row is expected, because each test adds a single route to an empty
                // list.
                return list.getAdapter().getCount() == 1;
            }
        });
    }

    /** Taps the grid's add cell, then the province and (if offered) the city. */
    private void addCity(TableLayout table, String province, String city) {
        FollowTest.addCell(table).performClick();
        menuItem(province);
        // A null city means the province item alone picks the place, as it does for 北京市.
        if (city != null) menuItem(city);
    }
}
