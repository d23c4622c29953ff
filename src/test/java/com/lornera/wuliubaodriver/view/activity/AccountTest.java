/*
 * Drives the account screens end to end against the test server from JobTest: sign-up, login with
 * saved accounts, forgotten-password reset and password change. Each flow first triggers the
 * client-side checks, reading their toasts at once because they are shown without a request. It
 * then completes the valid request and waits for the server's toast. Captcha codes come from the
 * server outbox, whose newest entry holds the channel, the phone number and the code separated by
 * spaces. Finally the tests read the user record on the server or the locally saved state to
 * confirm the change took effect.
 */
package com.lornera.wuliubaodriver.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import com.google.gson.JsonObject;
import com.lornera.wuliubaodriver.JobTest;
import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.common.Utility;
import com.lornera.wuliubaodriver.view.activity.main.HomeActivity;
import com.lornera.wuliubaodriver.view.activity.main.SettingActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

public class AccountTest extends JobTest {
    private static final String NEW_PHONE = "13900000009";

    /**
     * For an entry "sms <NEW_PHONE> <code>", checks the first two fields and returns the code.
     * Only the newest outbox entry is read, so it must come from the request just made.
     */
    private String lastCaptcha(String way) {
        List<String> out = server.outbox();
        String[] last = out.get(out.size() - 1).split(" ");
        assertEquals(way + " " + NEW_PHONE, last[0] + " " + last[1]);
        return last[2];
    }

    /**
     * Polls through until, because finishing follows the asynchronous login reply.
     */
    private void untilFinishing(final android.app.Activity a) {
        until(new Callable<Boolean>() {
            public Boolean call() {
                return a.isFinishing();
            }
        });
    }

    @Test
    public void signUpWithSmsAndVoiceCaptcha() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        LoginActivity login = launch(LoginActivity.class, null);
        click(login, R.id.login_register);
        RegisterActivity reg = next(login, RegisterActivity.class);
        // Accepts the dialog that RegisterActivity shows on opening, before any field is filled.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Ten digits, one short of a valid number, so the number is rejected locally before any
        // captcha request.
        type(reg, R.id.register_mobile, "1390000000");
        click(reg, R.id.register_get_code);
        assertEquals("手机号码格式错误", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.register_mobile, NEW_PHONE);
        click(reg, R.id.register_get_code);
        untilToast("获取验证码成功！");
        // Confirms that an SMS code was sent to the new number; that code is not used, because the
        // voice code replaces it.
        lastCaptcha("sms");
        // ten seconds without a code: the voice captcha button shows
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals("未输入验证码", ShadowToast.getTextOfLatestToast());
        // Eleven seconds were idled, one past the ten-second wait, so the voice captcha button is
        // now visible.
        assertEquals(View.VISIBLE, reg.findViewById(R.id.register_get_phone).getVisibility());
        click(reg, R.id.register_get_phone);
        untilToast("验证码将以语音形式提供，请稍后！");
        // The code sent by voice, the latest one, is the code the sign-up submits.
        String code = lastCaptcha("call");

        type(reg, R.id.register_password, "abcdef");
        type(reg, R.id.register_repeat, "abcdeg");
        // The repeat-password mismatch is reported before the missing captcha, so the checks run
        // in this order.
        click(reg, R.id.register_commit);
        assertEquals("重复密码与原密码不符", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.register_repeat, "abcdef");
        click(reg, R.id.register_commit);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.register_code, code);
        click(reg, R.id.register_commit);
        untilToast("注册成功！");
        assertTrue(reg.isFinishing());
        // The server record shows the password as submitted and a profile that is not yet
        // approved.
        JsonObject u = user(NEW_PHONE);
        assertEquals("abcdef", u.get("password").getAsString());
        assertFalse(u.getAsJsonObject("profile").get("approved").getAsBoolean());
    }

    @Test
    public void logInChecksThenOpensMainAndSavedAccountsFill() {
        final LoginActivity login = launch(LoginActivity.class, null);
        click(login, R.id.login_commit);
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_mobile, DRIVER);
        type(login, R.id.login_password, "654321");
        // A wrong password only fails on the server, so this waits for the toast instead of
        // reading it at once.
        click(login, R.id.login_commit);
        untilToast("手机号或密码错误");
        type(login, R.id.login_password, PASSWORD);
        ((CheckBox) login.findViewById(R.id.remember_password)).setChecked(true);
        click(login, R.id.login_commit);
        // The success toast is read only after the screen finishes, which follows the server's
        // reply.
        untilFinishing(login);
        assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
        next(login, MainActivity.class);
        assertEquals("张建国", Utility.getAccountInfo(login).getRealName());
        String saved = Utility.getStringFromLightDB(login, "SP_MAIN_PASSWORD");
        assertTrue(Utility.isNotNull(saved) && !saved.contains(PASSWORD)); // kept as a salted hash only

        // a second account, password not remembered, is the newest one offered
        final LoginActivity second = launch(LoginActivity.class, null);
        type(second, R.id.login_mobile, "13800000001");
        type(second, R.id.login_password, PASSWORD);
        ((CheckBox) second.findViewById(R.id.remember_password)).setChecked(false);
        click(second, R.id.login_commit);
        untilFinishing(second);

        LoginActivity third = launch(LoginActivity.class, null);
        assertEquals("13800000001", text(third, R.id.login_mobile));
        assertEquals("", text(third, R.id.login_password));
        click(third, R.id.login_name_select);
        // Choosing the first account from the picker fills in the password it saved with remember
        // checked.
        menuItem(DRIVER);
        assertEquals(DRIVER, text(third, R.id.login_mobile));
        assertEquals(PASSWORD, text(third, R.id.login_password));
    }

    @Test
    public void resetForgottenPasswordThenLogInWithIt() {
        LoginActivity login = launch(LoginActivity.class, null);
        click(login, R.id.login_forget);
        ForgetPasswordActivity forget = next(login, ForgetPasswordActivity.class);
        type(forget, R.id.forget_mobile, DRIVER);
        click(forget, R.id.forget_get_code);
        untilToast("获取验证码成功！");
        List<String> out = server.outbox();
        // Reads the reset code the same way lastCaptcha does, but without checking the channel and
        // number.
        String code = out.get(out.size() - 1).split(" ")[2];
        type(forget, R.id.forget_code, code);
        type(forget, R.id.forget_password, "newpass1");
        type(forget, R.id.forget_repeat, "newpass2");
        click(forget, R.id.forget_commit);
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(forget, R.id.forget_repeat, "newpass1");
        click(forget, R.id.forget_commit);
        untilToast("重置密码成功！");
        assertTrue(forget.isFinishing());

        // Back on the first login screen, which stayed open under the reset screen, the new
        // password must now work.
        type(login, R.id.login_mobile, DRIVER);
        type(login, R.id.login_password, "newpass1");
        click(login, R.id.login_commit);
        untilToast("登录成功！");
    }

    @Test
    public void changePasswordFromProfileReturnsToLogin() {
        HomeActivity home = tab(login(), HomeActivity.class);
        // The title bar's back button on the home tab opens the settings screen.
        click(home, R.id.common_title_btn_back);
        SettingActivity settings = next(home, SettingActivity.class);
        click(settings, R.id.setting_personinfo_lay);
        PersonalInformationActivity info = next(settings, PersonalInformationActivity.class);
        click(info, R.id.lin_update_password);
        EditPasswordActivity edit = next(info, EditPasswordActivity.class);
        type(edit, R.id.edit_password_old, "000000");
        click(edit, R.id.edit_password_commit);
        assertEquals("原密码输入错误", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.edit_password_old, PASSWORD);
        type(edit, R.id.edit_password_new, "abc123");
        type(edit, R.id.edit_password_again, "abc123");
        click(edit, R.id.edit_password_commit);
        untilToast("修改密码成功！");
        // A successful change returns to the login screen, updates the password on the server and
        // clears the locally saved password.
        next(edit, LoginActivity.class);
        assertEquals("abc123", user(DRIVER).get("password").getAsString());
        assertFalse(Utility.isNotNull(Utility.getStringFromLightDB(edit, "SP_MAIN_PASSWORD")));
    }
}
