/*
 * Drives the app from a cold launch through the splash screen, the first-run guide, login and
 * registration, then checks the main screen's tabs and its double-back exit. The private helpers
 * build on each other: firstStart launches and waits out the launcher, passGuide keeps tapping the
 * guide's next button until another screen is on top and expects login there, and login fills both
 * fields and taps the button. Server-side users and request counts, plus the app's shared
 * preferences, are read directly to confirm what reached the server and what was stored on the
 * device.
 */
package com.talsalia.ilfx;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.talsalia.ilfx.UI.activity.GuideActivity;
import com.talsalia.ilfx.UI.activity.login.LoginActivity;
import com.talsalia.ilfx.UI.activity.register.RegisterActivity;
import com.talsalia.ilfx.UI.main.CallLogFragment;
import com.talsalia.ilfx.UI.main.ContactFragment;
import com.talsalia.ilfx.UI.main.DialFragment;
import com.talsalia.ilfx.UI.main.MoreFragment;
import com.talsalia.ilfx.fenxiao.RecommendFragment;
import com.talsalia.ilfx.tools.SPUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Start, first-run guide, login, register and the main screen's tabs. */
public class StartTest extends AppTest {

    /**
     * Asserts the launcher is on top right after launch, then advances the host 2100 so it has
     * handed over; callers get whatever screen followed, which passGuide casts to the guide on a
     * first start.
     */
    private Activity firstStart() {
        launch();
        assertTrue(host.top() instanceof MyLauncherActivity);
        host.advance(2100);
        return host.top();
    }

    private LoginActivity passGuide() {
        GuideActivity guide = (GuideActivity) firstStart();
        // The loop ends only when the guide leaves the top after its last page; the screen then on
        // top must be the login screen.
        while (host.top() instanceof GuideActivity) {
            click(host.top(), R.id.btn_guide_next);
        }
        return host.top(LoginActivity.class);
    }

    /**
     * Sets the phone field before the password field and then taps login, so a caller can leave
     * either one empty to reach the app's own field check.
     */
    private void login(LoginActivity login, String phone, String password) {
        type(login, R.id.et_login_phone, phone);
        type(login, R.id.et_login_psw, password);
        click(login, R.id.btn_login);
    }

    @Test
    public void firstStartShowsTheGuideOnceThenTheLoginScreen() {
        assertNotNull(passGuide());
        // The first-launch flag defaults to true when it is absent, so reading false here proves
        // the guide wrote it and the next start should skip the guide.
        assertEquals(Boolean.FALSE, SPUtils.get(host.app, "is_first_launch", true));

        restart();
        assertTrue("no guide on the next start", host.top() instanceof LoginActivity);
    }

    @Test
    public void loginChecksFieldsAndPasswordThenOpensTheMainScreen() {
        serverUser("13900000002", "secret2");
        LoginActivity login = passGuide();

        // An empty password must be stopped on the device: the LOGIN request count stays at zero.
        login(login, "13900000002", "");
        assertTrue(toastShown("密码不能为空"));
        assertEquals("no request for an empty field", 0, server.store().requests("LOGIN"));

        login(login, "13900000002", "wrong99");
        // Waits up to 5000 for exactly one LOGIN request, the wrong-password attempt, before
        // checking the server's error toast and that the login screen is still on top.
        assertTrue(host.waitFor(new standin.AndroidHost.Condition() {
            @Override
            public boolean met() {
                return server.store().requests("LOGIN") == 1;
            }
        }, 5000));
        assertTrue("server's message", toastShown("密码错误"));
        assertTrue(host.top() instanceof LoginActivity);

        login(login, "13900000002", "secret2");
        assertNotNull(host.waitForScreen(MainActivity.class, 5000));
        assertEquals("13900000002", SPUtils.get(host.app, "user_phone", ""));
        // Scans every stored preference value, so the typed password must not appear in plain form
        // under any key.
        assertFalse("no plain password kept", host.app.getSharedPreferences(SPUtils.FILE_NAME, Context.MODE_PRIVATE).getAll().containsValue("secret2"));
        assertEquals("every request goes through a TLS tunnel", 0, server.cleartext);
    }

    @Test
    public void registerWithTheSmsCodeThenLogInAfterAFreshStart() {
        LoginActivity login = passGuide();
        click(login, R.id.tv_login_register);
        RegisterActivity reg = host.top(RegisterActivity.class);
        assertNotNull(reg);
        type(reg, R.id.et_user_phone, "13700000003");
        click(reg, R.id.btn_varcode);
        String sms = waitForSms("13700000003");
        // The password holds an ampersand, a space, a plus and a hash; the check against the
        // server's stored user proves it arrives exactly as typed.
        type(reg, R.id.et_user_psw, "ab&c 1+#");
        type(reg, R.id.et_user_confirm_psw, "ab&c 1+#");
        click(reg, R.id.ll_pro);
        // Types a code that must differ from the texted one: 111111 when the real code is 000000,
        // otherwise 000000; the server must refuse it and create no user.
        type(reg, R.id.et_user_vercode, sms.equals("000000") ? "111111" : "000000");
        click(reg, R.id.btn_register);
        assertTrue(toastShown("验证码错误,请重新输入"));
        assertNull(server.store().users.get("13700000003"));

        type(reg, R.id.et_user_vercode, sms);
        click(reg, R.id.btn_register);
        assertNotNull(host.waitForScreen(MainActivity.class, 5000));
        assertEquals("the password as typed", "ab&c 1+#", server.store().users.get("13700000003").pwd);
        assertFalse("no plain password kept", host.app.getSharedPreferences(SPUtils.FILE_NAME, Context.MODE_PRIVATE).getAll().containsValue("ab&c 1+#"));

        // Blanks the saved phone and password so the next start cannot log in on its own and lands
        // on the login screen.
        SPUtils.put(host.app, "user_phone", "");
        SPUtils.put(host.app, "user_psw", "");
        restart();
        login(host.top(LoginActivity.class), "13700000003", "ab&c 1+#");
        assertNotNull(host.waitForScreen(MainActivity.class, 5000));
    }

    @Test
    public void mainScreenTabsOpenTheirPagesAndBackTwiceLeaves() {
        MainActivity main = startLoggedIn("13900000004", "secret4");
        // The two arrays pair by index: each tab id must put the fragment class at the same
        // position into realtabcontent.
        int[] tabs = {R.id.tv_contact, R.id.tv_calllog, R.id.tv_more, R.id.tv_huiyuan, R.id.tv_dial};
        Class<?>[] pages = {ContactFragment.class, CallLogFragment.class, MoreFragment.class,
                RecommendFragment.class, DialFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            click(main, tabs[i]);
            Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
            assertTrue(pages[i].getSimpleName(), pages[i].isInstance(shown));
        }
        // The first back only shows the exit hint and keeps the same main screen on top; the
        // second back destroys it.
        host.back();
        assertTrue(toastShown("再按一次退出程序"));
        assertTrue(host.top() == main);
        host.back();
        assertTrue(main.isDestroyed());
    }
}
