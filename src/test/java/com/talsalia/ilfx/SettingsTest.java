/*
 * Tests the settings, account, about, update, skin, profile and notice flows, starting from the
 * main screen's "more" and member-centre tabs. Each test logs in with its own account, moves
 * between activities with open and click, and then checks the server store, SPUtils preferences,
 * Robolectric dialog and notification shadows, and host.external. host.external is the list of
 * intents that leave the app: dialler, SMS, installer, image pick and crop. The find and clickText
 * helpers let tests reach dialog buttons and list rows by their visible text when no id is used.
 */
package com.talsalia.ilfx;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.talsalia.ilfx.UI.activity.SettingActivity;
import com.talsalia.ilfx.UI.activity.WebActivity;
import com.talsalia.ilfx.UI.activity.aboutus.AboutUsActivity;
import com.talsalia.ilfx.UI.activity.aboutus.HeipActivity;
import com.talsalia.ilfx.UI.activity.changsepsw.ChangePswActivity;
import com.talsalia.ilfx.UI.activity.login.LoginActivity;
import com.talsalia.ilfx.UI.activity.yijianfankui.YiJianActivity;
import com.talsalia.ilfx.fenxiao.AccoutInfoActivity;
import com.talsalia.ilfx.fenxiao.SettingQianMinActivity;
import com.talsalia.ilfx.fenxiao.SettingUserInfoActivity;
import com.talsalia.ilfx.skin.ZhuTiActivity;
import com.talsalia.ilfx.tools.Misc;
import com.talsalia.ilfx.tools.SPUtils;
import com.talsalia.ilfx.xiaoxi.AXiaoXi;
import com.talsalia.ilfx.xiaoxi.XiaoXiDailog;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import standin.AndroidHost;
import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, account, about, update, skin, profile and notices, from the main screen. */
public class SettingsTest extends AppTest {

    /**
     * Settings is reached through the "more" tab, so that tab is tapped before the entry is
     * opened.
     */
    private SettingActivity settings(MainActivity main) {
        click(main, R.id.tv_more);
        return open(main, R.id.my_boda, SettingActivity.class);
    }

    /**
     * Polls for up to 8 seconds until the view's text equals the expected string. On timeout the
     * assertion fails with the expected text as its message.
     */
    private void waitText(final TextView v, final String text) {
        assertTrue(text, host.waitFor(new AndroidHost.Condition() {
            @Override
            public boolean met() {
                return text.equals(v.getText().toString());
            }
        }, 8000));
    }

    /** Taps the view in root that shows this text. */
    private void clickText(View root, String text) {
        // Fails with the searched text as the message when no view shows it. Otherwise it clicks
        // the view and then lets pending work settle.
        View v = find(root, text);
        assertNotNull(text, v);
        v.performClick();
        host.settle();
    }

    /**
     * Depth-first, pre-order search that returns the first TextView whose text matches exactly, or
     * null. A parent is checked before its children, and children are searched in index order.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    private Intent lastExternal() {
        // The most recent outgoing intent, or null when none has left the app.
        return host.external.isEmpty() ? null : host.external.get(host.external.size() - 1);
    }

    @Test
    public void changePasswordChecksConfirmationAndOldPasswordThenStoresTheNew() {
        MainActivity main = startLoggedIn("13900000011", "oldpw1");
        ChangePswActivity cp = open(settings(main), R.id.tv_change_psw, ChangePswActivity.class);
        type(cp, R.id.et_old_psw, "oldpw1");
        type(cp, R.id.et_new_psw, "newpw22");
        type(cp, R.id.et_confirm_psw, "newpw23");
        click(cp, R.id.btn_change_psw);
        assertTrue(toastShown("两次输入的密码不一致,请重新输入"));
        assertEquals(0, server.store().requests("CHANGEPWD"));

        type(cp, R.id.et_old_psw, "wrong1");
        type(cp, R.id.et_confirm_psw, "newpw22");
        click(cp, R.id.btn_change_psw);
        assertTrue(toastShown("原密码错误"));
        assertEquals("oldpw1", server.store().users.get("13900000011").pwd);

        type(cp, R.id.et_old_psw, "oldpw1");
        click(cp, R.id.btn_change_psw);
        assertTrue(toastShown("密码修改成功"));
        assertEquals("newpw22", server.store().users.get("13900000011").pwd);
        // After success, both the user_psw and pwd preferences hold the new password encrypted
        // through Misc.cryptDataByPwd, and the screen closes.
        assertEquals(Misc.cryptDataByPwd("newpw22"), SPUtils.get(host.app, "user_psw", ""));
        assertEquals(Misc.cryptDataByPwd("newpw22"), SPUtils.get(host.app, "pwd", ""));
        assertTrue(cp.isFinishing() || cp.isDestroyed());
    }

    @Test
    public void switchAccountClearsTheAccountAndOpensLogin() {
        MainActivity main = startLoggedIn("13900000012", "secret12");
        Activity hh = open(settings(main), R.id.tv_switch_account,
                com.talsalia.ilfx.UI.activity.huanhao.HuanHaoActivity.class);
        assertEquals("13900000012", text(hh, R.id.tv_current_phone));
        open(hh, R.id.btn_switch_account, LoginActivity.class);
        // The "x" default tells a cleared value ("") apart from a missing key.
        assertEquals("", SPUtils.get(host.app, "user_phone", "x"));
        assertEquals("", SPUtils.get(host.app, "user_uid", "x"));
    }

    @Test
    public void feedbackIsStoredAndAnEmptyTextCaught() {
        MainActivity main = startLoggedIn("13900000013", "secret13");
        YiJianActivity yj = open(settings(main), R.id.tv_yijian, YiJianActivity.class);
        click(yj, R.id.btn_submit_feedback);
        assertTrue(toastShown("反馈内容不能为空"));
        assertEquals(0, server.store().requests("FEEDBACK"));

        type(yj, R.id.et_feedback, "拨号后回拨太慢");
        click(yj, R.id.btn_submit_feedback);
        assertTrue(toastShown("提交成功，感谢您的反馈"));
        Store.Feedback f = server.store().feedback.get(0);
        assertEquals("13900000013", f.phone);
        assertEquals("拨号后回拨太慢", f.content);
    }

    @Test
    public void hotlineFromGetadIsDialledThroughTheDialler() {
        MainActivity main = startLoggedIn("13900000014", "secret14");
        // The hotline reaches the app through the GETAD answer and is kept in the hotline
        // preference. The test waits for both before opening settings.
        waitForRequests("GETAD", 1, 8000);
        assertTrue(host.waitFor(new AndroidHost.Condition() {
            @Override
            public boolean met() {
                return "400-000-0000".equals(SPUtils.get(host.app, "hotline", ""));
            }
        }, 5000));
        FragmentActivity set = settings(main);
        click(set, R.id.tv_service_phone);
        // The hotline dialog is a support DialogFragment found by its tag. Its call button must
        // send an ACTION_DIAL intent with a tel: URI.
        DialogFragment d = (DialogFragment) set.getSupportFragmentManager().findFragmentByTag("ServiceHotLineDialogFragment");
        assertEquals("400-000-0000", text(d.getView(), R.id.tv_hotline));
        d.getView().findViewById(R.id.btn_call).performClick();
        host.settle();
        assertEquals(Intent.ACTION_DIAL, lastExternal().getAction());
        assertEquals("tel:400-000-0000", lastExternal().getData().toString());
    }

    @Test
    public void aboutUsShowsTheServerTextAndOpensTheOfficialSite() {
        MainActivity main = startLoggedIn("13900000015", "secret15");
        click(main, R.id.tv_more);
        AboutUsActivity about = open(main, R.id.my_collection, AboutUsActivity.class);
        // The information text must equal the about text in the server seed. The official-site row
        // opens a WebActivity whose web view must have loaded the fixed site address.
        waitText((TextView) about.findViewById(R.id.tv_information), server.store().seed.get("about").getAsString());
        WebActivity web = open(about, R.id.rl_official_website, WebActivity.class);
        assertEquals("https://wap.vendor.example/nwap/indexnew.html",
                shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void newerVersionIsOfferedAtStartDownloadedAndHandedToTheInstaller() {
        // Raising the seed version name to 1.1 makes the start-up UPDATEAPP check offer an update.
        // Accepting it must download a non-empty app.apk and hand it to the package installer
        // through its APK MIME type.
        server.store().seed.getAsJsonObject("version").addProperty("name", "1.1");
        startLoggedIn("13900000016", "secret16");
        waitForRequests("UPDATEAPP", 1, 8000);
        assertTrue(host.waitFor(new AndroidHost.Condition() {
            @Override
            public boolean met() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        }, 5000));
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("检测到新版本，立即更新吗？", shadowOf(offer).getMessage().toString());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(host.waitFor(new AndroidHost.Condition() {
            @Override
            public boolean met() {
                Intent i = lastExternal();
                return i != null && "application/vnd.android.package-archive".equals(i.getType());
            }
        }, 8000));
        File apk = new File(lastExternal().getData().getPath());
        assertEquals("app.apk", apk.getName());
        assertTrue(apk.length() > 0);
    }

    @Test
    public void currentVersionIsNotOfferedAtStartNorFromAbout() {
        // With the seed at 1.0, neither the start-up check nor the about screen's check, two
        // UPDATEAPP requests in total, may show an alert dialog.
        server.store().seed.getAsJsonObject("version").addProperty("name", "1.0");
        MainActivity main = startLoggedIn("13900000017", "secret17");
        click(main, R.id.tv_more);
        AboutUsActivity about = open(main, R.id.my_collection, AboutUsActivity.class);
        waitForRequests("UPDATEAPP", 2, 8000);
        // Lets both update answers be handled before the manual check and the assertions.
        pause(500);
        click(about, R.id.rl_update);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse("有最新版本".equals(text(about, R.id.tv_version)));
    }

    @Test
    public void helpCentreListsTheServerQuestions() {
        MainActivity main = startLoggedIn("13900000018", "secret18");
        HeipActivity help = open(settings(main), R.id.tv_help, HeipActivity.class);
        ExpandableListView list = waitForGroups(help, R.id.help_center, 3, 8000);
        assertEquals("如何拨打电话？", list.getExpandableListAdapter().getGroup(0).toString());
    }

    @Test
    public void recommendByMessageOpensTheSmsComposerWithTheDownloadAddress() {
        MainActivity main = startLoggedIn("13900000019", "secret19");
        click(settings(main), R.id.tv_recommend_friend);
        Intent sms = lastExternal();
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertTrue(sms.getStringExtra("sms_body").endsWith("https://app.example/download/"));
    }

    @Test
    public void logOutClearsTheAccountAndTheNextStartAsksToLogIn() {
        MainActivity main = startLoggedIn("13900000020", "secret20");
        click(settings(main), R.id.btn_logout);
        assertTrue(main.isFinishing() || main.isDestroyed());
        assertEquals("", SPUtils.get(host.app, "user_phone", "x"));
        assertEquals("", SPUtils.get(host.app, "user_psw", "x"));
        // Moves the clock 2100 ms forward before waiting for the login screen.
        host.advance(2100);
        assertNotNull(host.waitForScreen(LoginActivity.class, 5000));
    }

    @Test
    public void logOutFromTheMemberCentreAlsoClearsTheAccountAndItsFigures() {
        MainActivity main = startLoggedIn("13900000024", "secret24");
        // A nickname is planted in the AccountFxInfo singleton so the test can check that logging
        // out from the member centre clears it.
        com.talsalia.ilfx.bean.AccountFxInfo.instace().nickname = "旧昵称";
        click(main, R.id.tv_huiyuan);
        click(main, R.id.logout);
        // The logout confirmation has no id to use, so its button is found by its text in the
        // dialog's decor view.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "退出登录");
        assertTrue(main.isFinishing() || main.isDestroyed());
        assertEquals("", SPUtils.get(host.app, "user_phone", "x"));
        assertEquals("", com.talsalia.ilfx.bean.AccountFxInfo.instace().nickname);
        host.advance(2100);
        assertNotNull(host.waitForScreen(LoginActivity.class, 5000));
    }

    @Test
    public void chosenSkinIsStoredAndColoursTheMainScreenTabs() {
        MainActivity main = startLoggedIn("13900000021", "secret21");
        click(main, R.id.tv_more);
        ZhuTiActivity zt = open(main, R.id.my_photo, ZhuTiActivity.class);
        tapRow(zt, R.id.lv_zhuti, 1);
        assertTrue(host.top() == main);
        assertEquals(1, MyApplication.mPreference.getSkinTuPianType());
        click(main, R.id.tv_dial);
        assertEquals(Color.parseColor("#F3763E"), ((TextView) main.findViewById(R.id.txt1)).getCurrentTextColor());
        assertEquals(R.drawable.skin_color_1, shadowOf(MainActivity.mDrawerLayout.getBackground()).getCreatedFromResId());
    }

    @Test
    public void profileNicknameSignatureAndAvatarAreSavedAndUploaded() throws Exception {
        MainActivity main = startLoggedIn("13900000022", "secret22");
        click(main, R.id.tv_more);
        AccoutInfoActivity info = open(main, R.id.rl_user_complete, AccoutInfoActivity.class);

        SettingUserInfoActivity nick = open(info, R.id.accout_name, SettingUserInfoActivity.class);
        click(nick, R.id.iv_title_right2);
        assertTrue(toastShown("请输入昵称!"));
        type(nick, R.id.user_name, "小明");
        click(nick, R.id.iv_title_right2);
        assertEquals("小明", text(info, R.id.accout_nick));

        SettingQianMinActivity sign = open(info, R.id.qianm, SettingQianMinActivity.class);
        type(sign, R.id.user_qianm, "天天向上");
        click(sign, R.id.iv_title_right2);
        assertEquals("天天向上", text(info, R.id.accout_qianm));

        click(info, R.id.accout_icon);
        // Picks the first entry of the camera option array. The test expects an ACTION_PICK intent
        // from it.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                host.app.getResources().getStringArray(R.array.camer_item)[0]);
        Intent pick = lastExternal();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A real 8x8 JPEG is written to the cache and returned as the picked image, so the app can
        // go on to the crop step.
        File picked = new File(host.app.getCacheDir(), "picked.jpg");
        FileOutputStream out = new FileOutputStream(picked);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        host.settle();
        Intent crop = lastExternal();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop result is fed back as a 180x180 bitmap in the data extra, which becomes the
        // uploaded avatar.
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(180, 180, Bitmap.Config.ARGB_8888)));
        host.settle();

        click(info, R.id.iv_title_right2);
        waitForRequests("FX_UPLOADUSER", 1, 8000);
        assertTrue(toastShown("修改成功"));
        Store.User u = server.store().users.get("13900000022");
        assertEquals("小明", u.nickname);
        assertNotNull(u.avatar);
        assertTrue(u.avatar.length > 0);
        // After 500 ms the main screen is back on top. After 1600 ms more, the signature shows on
        // it.
        host.advance(500);
        assertTrue(host.top() == main);
        host.advance(1600);
        assertEquals("天天向上", text(main, R.id.user_sign));
    }

    @Test
    public void noticesArePolledShownStoredThenReadAndDeletedOneByOne() {
        MainActivity main = startLoggedIn("13900000023", "secret23");
        server.store().notices.clear();
        server.store().notify(server.store().users.get("13900000023").uid, "话费到账", "您的充值已到账");
        host.advance(11000);
        waitForRequests(null, 1, 8000);
        assertTrue(host.waitFor(new AndroidHost.Condition() {
            @Override
            public boolean met() {
                return ShadowDialog.getLatestDialog() instanceof XiaoXiDailog;
            }
        }, 8000));
        Dialog pop = ShadowDialog.getLatestDialog();
        assertNotNull(find(pop.getWindow().getDecorView(), "您的充值已到账"));
        NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(101);
        assertEquals("话费到账", shadowOf(n).getContentTitle().toString());

        server.store().notify(server.store().users.get("13900000023").uid, "系统维护", "今晚维护一小时");
        // A second notice is posted, and a further 10 seconds lets the next poll run before the
        // popup is closed.
        host.advance(10000);
        waitForRequests(null, 3, 8000);
        clickText(pop.getWindow().getDecorView(), "关闭");
        pause(300);

        click(main, R.id.tv_more);
        AXiaoXi inbox = open(main, R.id.my_account, AXiaoXi.class);
        ListView list = (ListView) inbox.findViewById(R.id.xiaoxi);
        // The inbox holds both notices, with the newer one in row 0.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertNotNull(find(row, "系统维护"));
        // Child 1 of the row is its action menu, and the menu's first child deletes that notice.
        // One row, the older notice, must remain.
        ViewGroup menu = (ViewGroup) ((ViewGroup) row).getChildAt(1);
        menu.getChildAt(0).performClick();
        host.settle();
        assertEquals(1, list.getAdapter().getCount());
        assertNotNull(find(list.getAdapter().getView(0, null, list), "话费到账"));
    }
}
