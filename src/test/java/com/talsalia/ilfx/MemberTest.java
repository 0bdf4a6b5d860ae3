/*
 * Exercises the member centre against the fake server's store: the dashboard, the pay-password
 * gate, withdrawals confirmed by SMS code, binding a payout account, withdrawal records, ledgers,
 * partner commissions and a picture pick. memberOnTab prepares the store user for PHONE, with
 * level, nickname, pay password and a 50-yuan member credit. It logs in, waits until the
 * AccountFxInfo singleton holds the server's member data, then opens the member tab; most tests
 * begin there. Tests check both what the screens show and what the store holds afterwards:
 * balances, withdrawals, pay password and bound accounts.
 */
package com.talsalia.ilfx;

import com.talsalia.ilfx.bean.AccountFxInfo;
import com.talsalia.ilfx.fenxiao.AccountActivity;
import com.talsalia.ilfx.fenxiao.AccoutInfoActivity;
import com.talsalia.ilfx.fenxiao.AccountListActivity;
import com.talsalia.ilfx.fenxiao.AgentActivity;
import com.talsalia.ilfx.fenxiao.ChargeChooseActivity;
import com.talsalia.ilfx.fenxiao.MemberPackageActivity;
import com.talsalia.ilfx.fenxiao.PartnerActivity;
import com.talsalia.ilfx.fenxiao.ReTakeAPwdActivity;
import com.talsalia.ilfx.fenxiao.YongJinActivity;
import com.talsalia.ilfx.fenxiao.BankAndAlipayActivity;
import com.talsalia.ilfx.fenxiao.BankChooseActivity;
import com.talsalia.ilfx.fenxiao.BankManagerActivity;
import com.talsalia.ilfx.fenxiao.CashActivity;
import com.talsalia.ilfx.fenxiao.CashListActivity;
import com.talsalia.ilfx.fenxiao.TestCodeActivity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.ArrayList;

import standin.AndroidHost;
import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Member centre: dashboard, pay password, withdrawals, accounts, records and ledgers. */
public class MemberTest extends AppTest {

    /**
     * The one member account all tests here work on; memberOnTab reuses its store user when one
     * already exists.
     */
    private static final String PHONE = "13900000081";

    /** A member (level 1) with 50 yuan of member commission, logged in, on the member-centre tab. */
    private MainActivity memberOnTab(String payPwd) {
        Store.User u = server.store().users.get(PHONE);
        u = u != null ? u : serverUser(PHONE, "secret8");
        u.levelId = "1";
        u.nickname = "小明";
        u.payPwd = payPwd;
        // Credits 50 yuan of member commission from another number, tagged level 1, each time
        // memberOnTab runs.
        server.store().credit(PHONE, "member", "50", "13900000082", "1", "初级会员");
        final MainActivity main = startAs(u);
        boolean loaded = host.waitFor(new AndroidHost.Condition() {
            @Override
            public boolean met() {
                AccountFxInfo a = AccountFxInfo.instace();
                // Ready once the member flags arrive: agent status, a minimum withdrawal of 10,
                // and islowerpwd equal to whether a pay password is set. For example, "" expects
                // false and "pay1234" expects true, and this decides whether the gate asks to set
                // a password or to verify one.
                return a.isagent && "10".equals(a.min_price) && a.islowerpwd == (payPwd != null && !payPwd.isEmpty());
            }
        }, 5000);
        assertTrue("member data loaded", loaded);
        click(main, R.id.tv_huiyuan);
        return main;
    }

    /** From the dashboard's commission entry through the pay-password gate to the withdrawal form. */
    private CashActivity toCashForm(MainActivity main, String pwd) {
        // Commission entry, then account screen, then withdraw, then the TestCodeActivity gate. If
        // the password is refused, the cash form never opens and this returns null after 5 s.
        click(main, R.id.user_commission);
        AccountActivity acc = host.top(AccountActivity.class);
        assertNotNull(acc);
        click(acc, R.id.tv_account_cash);
        TestCodeActivity gate = host.top(TestCodeActivity.class);
        assertNotNull(gate);
        type(gate, R.id.test_key, pwd);
        click(gate, R.id.test_commit);
        return host.waitForScreen(CashActivity.class, 5000);
    }

    /** Asks for a withdrawal of this amount, paid the chosen way, with the code texted for it: it is accepted. */
    private void withdraw(CashActivity cash, String amount, int way) {
        type(cash, R.id.et_cash_num, amount);
        click(cash, way);
        // The SENDMSG count taken before asking for the code lets the wait end on the new request,
        // so lastSms holds the code sent for this withdrawal.
        int sent = server.store().requests("SENDMSG");
        click(cash, R.id.tv_cash_key);
        waitForRequests("SENDMSG", sent + 1);
        type(cash, R.id.et_cash_key, server.lastSms(PHONE));
        click(cash, R.id.tv_cash_commit);
        assertTrue(toastShown("提现申请已提交，请等待审核"));
    }

    /** Pulls the screen's list down and lets go: true once its head shows this result. */
    private boolean pullDown(final Activity a, final String result) {
        // A synthetic drag of 590 px downward and release, all at one timestamp. The wait is up to
        // 5 s for the result text anywhere on screen, then 1 s of clock time lets the header
        // settle before the next step.
        View v = a.findViewById(R.id.shop_refresh_view);
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 600, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 600, 0));
        boolean shown = host.waitFor(new AndroidHost.Condition() {
            @Override
            public boolean met() {
                return texts(a).contains(result);
            }
        }, 5000);
        host.advance(1000);
        return shown;
    }

    @Test
    public void dashboardShowsTheAccountAndOpensCommissions() {
        MainActivity main = memberOnTab("");
        // The nickname and level name are joined with " | "; the 50-yuan credit shows with two
        // decimals, and no accounts are bound yet.
        assertEquals("小明 | 初级会员", text(main, R.id.user_nickname));
        assertEquals("50.00", text(main, R.id.account_commission));
        assertEquals("0个", text(main, R.id.account_num));
        click(main, R.id.user_commission);
        AccountActivity acc = host.top(AccountActivity.class);
        assertNotNull(acc);
        assertEquals("50.00", text(acc, R.id.account_balance));
    }

    @Test
    public void setThePayPasswordWithTheSmsCodeThenWithdraw() {
        MainActivity main = memberOnTab("");
        click(main, R.id.user_commission);
        click(host.top(AccountActivity.class), R.id.tv_account_cash);
        TestCodeActivity gate = host.top(TestCodeActivity.class);
        // With no pay password, the gate sets one; it waits up to 5 s for a second FX_SETPAYPWD
        // request before checking the set-mode title.
        requestsReach("FX_SETPAYPWD", 2, 5000);
        assertEquals("设置二级密码", text(gate, R.id.tv_title));
        type(gate, R.id.test_key, "pay1234");
        type(gate, R.id.test_rekey, "pay1234");
        click(gate, R.id.tv_pwd_key);
        waitForSms(PHONE);
        // Setting the password needs both matching entries and the SMS code; on success the store
        // holds the new password and the cash form opens.
        type(gate, R.id.et_pwd_key, server.lastSms(PHONE));
        click(gate, R.id.test_commit);
        CashActivity cash = host.waitForScreen(CashActivity.class, 5000);
        assertNotNull(cash);
        assertEquals("pay1234", server.store().users.get(PHONE).payPwd);
        assertEquals("当前用户余额：50.0元", text(cash, R.id.tv_cash_num));
        // Submitting without a code is refused, and no withdrawal is recorded.
        type(cash, R.id.et_cash_num, "20");
        click(cash, R.id.cb_alipay);
        click(cash, R.id.tv_cash_commit);
        assertTrue("no code", toastShown("验证码错误"));
        assertEquals(0, server.store().withdrawals.size());

        withdraw(cash, "20", R.id.cb_alipay);
        Store.User u = server.store().users.get(PHONE);
        // 50 minus 20 leaves 30 available; an Alipay withdrawal is stored with paytype "1".
        assertEquals(0, new BigDecimal("30").compareTo(u.member.avail));
        assertEquals(1, server.store().withdrawals.size());
        assertEquals("1", server.store().withdrawals.get(0).paytype);
    }

    @Test
    public void wrongPayPasswordAndAmountsOutOfLimitsAreRefused() {
        MainActivity main = memberOnTab("pay1234");
        // A wrong password keeps the gate open, so no cash form appears; two backs return to the
        // main screen.
        assertEquals(null, toCashForm(main, "wrong99"));
        assertTrue(toastShown("二级密码错误"));
        host.back();
        host.back();
        CashActivity cash = toCashForm(main, "pay1234");
        assertNotNull(cash);
        click(cash, R.id.cb_bank);
        android.widget.EditText amount = (android.widget.EditText) cash.findViewById(R.id.et_cash_num);
        // Key events go through the virtual keyboard so the field's input rules apply: typing
        // "12.5" drops the dot and leaves 125.
        for (android.view.KeyEvent key : android.view.KeyCharacterMap.load(android.view.KeyCharacterMap.VIRTUAL_KEYBOARD)
                .getEvents("12.5".toCharArray())) {
            amount.dispatchKeyEvent(key);
        }
        assertEquals("whole yuan only", "125", amount.getText().toString());
        // 5 is under the 10-yuan minimum and 60 is over the 50-yuan balance; both are refused, and
        // the balance is unchanged.
        type(cash, R.id.et_cash_num, "5");
        click(cash, R.id.tv_cash_commit);
        assertTrue(toastShown("最低提现金额为10元"));
        type(cash, R.id.et_cash_num, "60");
        click(cash, R.id.tv_cash_commit);
        assertTrue(toastShown("可提现余额不足"));
        assertEquals(0, server.store().withdrawals.size());
        assertEquals(0, new BigDecimal("50").compareTo(server.store().users.get(PHONE).member.avail));
    }

    @Test
    public void bindAnAlipayAccountBehindThePayPassword() {
        MainActivity main = memberOnTab("pay1234");
        // Account management is behind the same gate; the new-account flow goes through the
        // bank/Alipay choice to the Alipay form.
        click(main, R.id.account_manager);
        TestCodeActivity gate = host.top(TestCodeActivity.class);
        type(gate, R.id.test_key, "pay1234");
        click(gate, R.id.test_commit);
        BankManagerActivity mgr = host.waitForScreen(BankManagerActivity.class, 5000);
        assertNotNull(mgr);
        click(mgr, R.id.iv_title_right);
        click(host.top(BankChooseActivity.class), R.id.rl_choose_alipay);
        BankAndAlipayActivity form = host.top(BankAndAlipayActivity.class);
        // A two-character account is refused for its length; a full address binds, and the store
        // keeps it at index 1 of account type "1".
        type(form, R.id.et_alipay_account, "ab");
        type(form, R.id.et_alipay_name, "张三");
        click(form, R.id.tv_commit);
        assertTrue(toastShown("支付宝账号长度有误，请重新输入"));
        type(form, R.id.et_alipay_account, "zs@example.com");
        click(form, R.id.tv_commit);
        assertTrue(toastShown("绑定成功"));
        assertEquals("zs@example.com", server.store().users.get(PHONE).accounts.get("1")[1]);
        // No log message may contain the bound account or the holder's name.
        for (ShadowLog.LogItem l : ShadowLog.getLogs()) {
            assertFalse("logged: " + l.msg, l.msg.contains("zs@example.com") || l.msg.contains("张三"));
        }
    }

    @Test
    public void withdrawalRecordsListTheWithdrawal() {
        MainActivity main = memberOnTab("pay1234");
        CashActivity cash = toCashForm(main, "pay1234");
        // The withdrawal made through WeChat appears in the records list with its amount and the
        // WeChat label.
        withdraw(cash, "20", R.id.cb_wechat);
        host.back();
        click(main, R.id.account_cash);
        CashListActivity list = host.top(CashListActivity.class);
        assertNotNull(list);
        String shown = listText(list, R.id.lv_account_record, 1);
        assertTrue(shown, shown.contains("20.00") && shown.contains("微信"));
    }

    @Test
    public void buyAMemberLevelAndAPackageOpenThePaymentScreen() {
        MainActivity main = memberOnTab("");
        // The level list is emptied in the seed, so the agent screen loads with no levels and
        // shows its empty note.
        JsonElement levels = server.store().seed.remove("levels");
        server.store().seed.add("levels", new JsonArray());
        int asked = server.store().requests("FX_GETLEVELGOODS");
        click(main, R.id.account_member);
        final AgentActivity agent = host.top(AgentActivity.class);
        waitForRequests("FX_GETLEVELGOODS", asked + 2);
        // The seed is restored while holding the server's lock, so the server does not read it
        // mid-change.
        synchronized (server) {
            server.store().seed.add("levels", levels);
        }
        assertTrue(host.waitFor(new AndroidHost.Condition() {
            @Override
            public boolean met() {
                return agent.findViewById(R.id.agent_note).getVisibility() == View.VISIBLE;
            }
        }, 5000));
        // Opening the package screen and coming back makes the agent screen show the restored
        // levels in agent_apply and hide the note.
        agent.startActivity(new Intent(agent, MemberPackageActivity.class));
        host.settle();
        host.back();
        listText(agent, R.id.agent_apply, 3);
        assertEquals(View.VISIBLE, agent.findViewById(R.id.agent_apply).getVisibility());
        assertEquals(View.GONE, agent.findViewById(R.id.agent_note).getVisibility());
        // Tapping the first level opens the payment chooser, as does the second item of the
        // package screen's second list.
        tapRow(agent, R.id.agent_apply, 0);
        assertNotNull(host.top(ChargeChooseActivity.class));
        host.back();
        host.back();
        click(main, R.id.account_charge);
        MemberPackageActivity pkg = host.top(MemberPackageActivity.class);
        listText(pkg, R.id.member_package, 2);
        listText(pkg, R.id.member_package2, 2);
        tapRow(pkg, R.id.member_package2, 1);
        assertNotNull(host.top(ChargeChooseActivity.class));
    }

    @Test
    public void resetThePayPasswordWithTheSmsCode() {
        MainActivity main = memberOnTab("old1234");
        click(main, R.id.account_manager);
        TestCodeActivity gate = host.top(TestCodeActivity.class);
        // With a password already set, the gate opens in verify mode; its forget link opens the
        // reset screen with PHONE filled in.
        assertTrue(host.waitFor(new AndroidHost.Condition() {
            @Override
            public boolean met() {
                return "验证二级密码".equals(text(host.top(), R.id.tv_title));
            }
        }, 5000));
        click(gate, R.id.testcode_forget);
        ReTakeAPwdActivity reset = host.top(ReTakeAPwdActivity.class);
        assertEquals(PHONE, text(reset, R.id.et_phone));
        // A code sent to a different phone is refused, and the stored password stays the old one.
        type(reset, R.id.et_phone, "13900000099");
        click(reset, R.id.tv_pwd_key);
        type(reset, R.id.et_newpwd, "new5678");
        type(reset, R.id.et_repwd, "new5678");
        type(reset, R.id.et_pwd_key, waitForSms("13900000099"));
        click(reset, R.id.tv_retakea_commit);
        assertTrue("a code sent to another phone", toastShown("验证码错误"));
        assertEquals("old1234", server.store().users.get(PHONE).payPwd);
        type(reset, R.id.et_phone, PHONE);
        // A full minute of clock time lets the resend wait end before a code is asked for PHONE.
        host.advance(60000);
        click(reset, R.id.tv_pwd_key);
        waitForSms(PHONE);
        // A code with an extra leading character is refused; the exact code sets the new password
        // in the store.
        type(reset, R.id.et_pwd_key, "x" + server.lastSms(PHONE));
        click(reset, R.id.tv_retakea_commit);
        assertTrue(toastShown("验证码错误,请重新输入"));
        type(reset, R.id.et_pwd_key, server.lastSms(PHONE));
        click(reset, R.id.tv_retakea_commit);
        assertTrue(toastShown("二级密码设置成功"));
        assertEquals("new5678", server.store().users.get(PHONE).payPwd);
    }

    @Test
    public void pendingAndPaidRowsOfTheCommissionScreenOpenTheirRecords() {
        MainActivity main = memberOnTab("pay1234");
        CashActivity cash = toCashForm(main, "pay1234");
        // The 15-yuan withdrawal shows as pending in the pending-commission records, and it is
        // still there after a successful pull-to-refresh.
        withdraw(cash, "15", R.id.cb_alipay);
        click(main, R.id.user_commission);
        AccountActivity acc = host.top(AccountActivity.class);
        click(acc, R.id.account_dt);
        CashListActivity pending = host.top(CashListActivity.class);
        assertEquals("待提佣金记录", text(pending, R.id.tv_title));
        String shown = listText(pending, R.id.lv_account_record, 1);
        assertTrue(shown, shown.contains("15.00") && shown.contains("待处理"));
        assertTrue(pullDown(pending, "刷新成功"));
        assertTrue(listText(pending, R.id.lv_account_record, 1).contains("15.00"));
        host.back();
        // The paid-commission records have no rows: they show the no-data toast, and a refresh
        // reports failure.
        click(acc, R.id.account_yt);
        assertEquals("已提佣金记录", text(host.top(), R.id.tv_title));
        assertTrue(toastShown("暂无数据"));
        assertTrue(pullDown(host.top(), "刷新失败"));
    }

    @Test
    public void ledgerShowsBothTabsAndThePartnerScreenOpensCommissionRecords() {
        // The other user gets a nickname and PHONE becomes a partner, with an 8-yuan package
        // credit from that user; the test waits until AccountFxInfo reports partner status.
        serverUser("13900000082", "x").nickname = "小红";
        serverUser(PHONE, "secret8").partnerLevel = "1";
        server.store().credit(PHONE, "package", "8", "13900000082", "2", "月卡套餐");
        MainActivity main = memberOnTab("");
        assertTrue(host.waitFor(new AndroidHost.Condition() {
            @Override
            public boolean met() {
                return AccountFxInfo.instace().ispartner;
            }
        }, 5000));
        click(main, R.id.account_cord);
        AccountListActivity ledger = host.top(AccountListActivity.class);
        // The ledger's first tab lists the 50-yuan member credit with its level name; tab a2 lists
        // the package credit with the buyer's nickname and package name.
        String member = listText(ledger, R.id.lv_account_record, 1);
        assertTrue(member, member.contains("+ 50.00") && member.contains("初级会员"));
        assertTrue(pullDown(ledger, "刷新成功"));
        assertTrue(listText(ledger, R.id.lv_account_record, 1).contains("+ 50.00"));
        click(ledger, R.id.a2);
        String pkg = listText(ledger, R.id.lv_account_record2, 1);
        assertTrue(pkg, pkg.contains("+ 8.00") && pkg.contains("小红") && pkg.contains("月卡套餐"));
        assertTrue(pullDown(ledger, "刷新成功"));
        assertTrue(listText(ledger, R.id.lv_account_record2, 1).contains("+ 8.00"));
        host.back();
        click(main, R.id.tv_huiyuan);
        // The partner screen's commission entry lists the same 8-yuan credit with the buyer's
        // number, and keeps it after a refresh.
        click(main, R.id.daili);
        PartnerActivity partner = host.top(PartnerActivity.class);
        click(partner, R.id.line_huoqu);
        YongJinActivity yj = host.top(YongJinActivity.class);
        assertNotNull(yj);
        String got = listText(yj, R.id.agent_yongjin, 1);
        assertTrue(got, got.contains("+8.00") && got.contains("13900000082"));
        assertTrue(pullDown(yj, "刷新成功"));
        assertTrue(listText(yj, R.id.agent_yongjin, 1).contains("+8.00"));
    }

    @Test
    public void aPickedPictureWithoutAFileExtensionIsPassedOver() {
        MainActivity main = startLoggedIn(PHONE, "secret8");
        click(main, R.id.tv_more);
        AccoutInfoActivity info = open(main, R.id.rl_user_complete, AccoutInfoActivity.class);
        click(info, R.id.accout_icon);
        ArrayList<View> gallery = new ArrayList<View>();
        // The avatar dialog's first camer_item option is found by its text and tapped; it must
        // send ACTION_PICK.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(gallery,
                host.app.getResources().getStringArray(R.array.camer_item)[0], View.FIND_VIEWS_WITH_TEXT);
        gallery.get(0).performClick();
        host.settle();
        Intent pick = host.external.get(host.external.size() - 1);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The pick returns a file path with no extension. The screen stays on top, and no further
        // intent is sent after the pick.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("file:///storage/emulated/0/DCIM/picked")));
        host.settle();
        assertTrue(host.top() == info);
        assertEquals(pick, host.external.get(host.external.size() - 1));
    }
}
