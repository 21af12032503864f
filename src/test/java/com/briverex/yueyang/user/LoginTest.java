/*
 * Exercises the modes of ActUserLogin through the shared UserFlow helpers: register() signs up a
 * new phone and returns it, and login() submits a phone and password. UserApi.smsCode reads the
 * code the stub server issued for a phone and a purpose, "1001" for registration and "1002" for a
 * reset in these tests. Each test starts with register(), so an account with PASSWORD exists.
 * app().ClearData() comes before any login screen that must show the logged-out forms, because a
 * signed-in customer gets the profile editor instead.
 */
package com.briverex.yueyang.user;

import static com.briverex.yueyang.user.UserFlow.*;
import static org.junit.Assert.*;

import com.briverex.yueyang.Host;
import com.briverex.yueyang.HostRunner;
import com.briverex.yueyang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import stubs.server.UserApi;

/** The login screen: password login, registration with an SMS code, reset, change, profile edit. */
@RunWith(HostRunner.class)
public class LoginTest {

    @Test
    public void registersThenLogsInWithThePassword() {
        String phone = register();
        String customer = app().customerId;
        assertEquals(phone, app().getPrefString("userId"));

        // Logging in again must keep the customer id from registration and set the prefLogin flag.
        ActUserLogin a = login(phone, PASSWORD);
        assertTrue(a.isFinishing());
        assertEquals("登录成功", toast());
        assertEquals(customer, app().customerId);
        assertTrue(app().getPrefBoolean("prefLogin"));
    }

    @Test
    public void wrongPasswordOrCodeIsRefused() {
        String phone = register();
        ActUserLogin a = login(phone, "wrong1");
        assertFalse(a.isFinishing());
        assertEquals("用户名或密码错误", toast());
        assertFalse(app().bLogin);

        ActUserLogin reg = Robolectric.buildActivity(ActUserLogin.class).setup().get();
        tap(reg, R.id.tv_reg);
        type(reg, R.id.met_phone_num, "13500000077");
        tap(reg, R.id.btn_reg_code);
        // The code request has reached the server once the stub holds a code for this phone and
        // purpose.
        Host.waitUntil("the code", () -> UserApi.smsCode("13500000077", "1001") != null);
        tick(100);
        assertFalse(reg.findViewById(R.id.btn_reg_code).isEnabled()); // during the countdown
        // A fixed wrong code is typed instead of the issued one, so the registration must be
        // refused and no one is logged in.
        type(reg, R.id.met_code, "000000");
        type(reg, R.id.met_reg_new_password, PASSWORD);
        type(reg, R.id.met_reg_one_new_password, PASSWORD);
        tap(reg, R.id.btn_reg);
        Host.waitUntil("the refusal", () -> toast().equals("验证码错误"));
        assertFalse(app().bLogin);
    }

    @Test
    public void passwordResetBySmsThenChangedBothLogIn() {
        String phone = register();
        app().ClearData();
        ActUserLogin find = Robolectric.buildActivity(ActUserLogin.class).setup().get();
        tap(find, R.id.tv_find_password);
        type(find, R.id.met_find_phone_num, phone);
        tap(find, R.id.btn_find_code);
        Host.waitUntil("the reset code", () -> UserApi.smsCode(phone, "1002") != null);
        type(find, R.id.met_find_code, UserApi.smsCode(phone, "1002"));
        type(find, R.id.met_reset_new_password, "reset1");
        type(find, R.id.met_reset_one_new_password, "reset1");
        tap(find, R.id.btn_find_password);
        // The screen finishing is the sign that the reset succeeded, after which the new password
        // must work.
        Host.waitUntil("the reset", find::isFinishing);
        assertTrue(login(phone, "reset1").isFinishing());

        app().ClearData();
        ActUserLogin change = Robolectric.buildActivity(ActUserLogin.class).setup().get();
        tap(change, R.id.btn_mod_password);
        type(change, R.id.met_mode_phone_num, phone);
        type(change, R.id.met_old_password, "reset1");
        type(change, R.id.met_new_password, "change1");
        type(change, R.id.met_one_new_password, "change1");
        tap(change, R.id.btn_mod_ok);
        Host.waitUntil("the change", change::isFinishing);
        assertEquals("密码修改成功", toast());
        assertTrue(login(phone, "change1").isFinishing());
    }

    @Test
    public void nicknameEditIsKept() {
        String phone = register();
        ActUserLogin edit = Robolectric.buildActivity(ActUserLogin.class).setup().get();
        // With the customer still signed in from register(), the screen opens on the profile
        // editor rather than the login form.
        assertTrue(edit.findViewById(R.id.ll_edit_info).isShown());
        type(edit, R.id.met_niname, "湖边人");
        tap(edit, R.id.iv_comment);
        Host.waitUntil("the edit", edit::isFinishing);
        assertEquals("湖边人", app().userName);

        login(phone, PASSWORD);
        assertEquals("湖边人", app().userName);
    }
}
