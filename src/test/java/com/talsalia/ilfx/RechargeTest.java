/*
 * Drives the balance, card-recharge, tariff-help, recharge-record and online-payment screens
 * through the real activities, then checks both what the screens show and what the server store
 * holds afterwards. Each test logs in through AppTest, moves between screens with click and
 * host.waitForScreen or host.top, and reads balances and orders straight from server.store().
 * Balances are compared with BigDecimal.compareTo, and orders are checked by position in the
 * store's order list. The PaidPayTask shadow is switched on only for the test annotated with it,
 * so other tests get the default unpaid Alipay answer.
 */
package com.talsalia.ilfx;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.talsalia.ilfx.UI.activity.balance.BalanceActivity;
import com.talsalia.ilfx.UI.activity.chogzhi.ZhiFeiiActivity;
import com.talsalia.ilfx.UI.activity.chogzhi.chongzjActivity;
import com.talsalia.ilfx.UI.activity.recharge.RechargeAcitivity;
import com.talsalia.ilfx.bean.AccountFxInfo;
import com.talsalia.ilfx.fenxiao.AgentActivity;
import com.talsalia.ilfx.fenxiao.ChargeChooseActivity;
import com.talsalia.ilfx.fenxiao.MemberPackageActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

import standin.AndroidHost;
import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Balance, recharge by card, tariff help, recharge records and paying online. */
public class RechargeTest extends AppTest {

    /**
     * Account used by every test here; startLoggedIn registers and logs it in before each
     * scenario.
     */
    private static final String ME = "13900000601", PWD = "secret6";

    /** Alipay answering that the payment was made; the stand-in itself always answers unpaid. */
    @Implements(PayTask.class)
    public static class PaidPayTask {
        /**
         * Robolectric calls this in place of PayTask.pay while the shadow is active, so no payment
         * SDK work runs. It echoes the order info back inside the result field.
         */
        @Implementation
        public String pay(String payInfo) {
            return "resultStatus={9000};memo={};result={" + payInfo + "&success=\"true\"}";
        }
    }

    /**
     * The balance entry is reached through the "more" tab, so that tab is tapped first. The screen
     * may appear asynchronously, so it is waited for for up to 5 seconds and asserted non-null.
     */
    private BalanceActivity openBalance(MainActivity main) {
        click(main, R.id.tv_more);
        click(main, R.id.my_yue);
        BalanceActivity b = host.waitForScreen(BalanceActivity.class, 5000);
        assertNotNull("balance screen", b);
        return b;
    }

    /**
     * Polls until the view's text equals the expected string exactly, for up to 5 seconds. Returns
     * false on timeout rather than failing, so callers wrap it in assertTrue.
     */
    private boolean shows(final Activity a, final int id, final String shown) {
        return host.waitFor(new AndroidHost.Condition() {
            @Override
            public boolean met() {
                return shown.equals(text(a, id));
            }
        }, 5000);
    }

    /**
     * Fills phone, card number and card password, then taps recharge. An empty string leaves that
     * field blank, which the validation test relies on.
     */
    private void submit(RechargeAcitivity r, String phone, String card, String pwd) {
        type(r, R.id.ph, phone);
        type(r, R.id.et_recharge_card, card);
        type(r, R.id.et_recharge_psw, pwd);
        click(r, R.id.btn_recharge);
    }

    /**
     * Expects the recharge screen to be on top right after the click, without waiting.
     */
    private RechargeAcitivity openRecharge(BalanceActivity b) {
        click(b, R.id.btn_balance_recharge);
        RechargeAcitivity r = host.top(RechargeAcitivity.class);
        assertNotNull("recharge screen", r);
        return r;
    }

    /**
     * Reads the server-side balance rather than the screen, so it checks what was credited, not
     * what was displayed.
     */
    private BigDecimal balance(String phone) {
        return server.store().users.get(phone).balance;
    }

    /**
     * Server values are set after login but before the balance screen opens, so the screen must
     * fetch them when it opens.
     */
    @Test
    public void balanceScreenFromTheMoreTabShowsBalanceValidityAndPackage() {
        MainActivity main = startLoggedIn(ME, PWD);
        Store.User u = server.store().users.get(ME);
        u.balance = new BigDecimal("1234.5");
        u.validDate = "2031-01-31";
        u.packageId = "11";
        u.packageExp = "2031-02-28";
        BalanceActivity b = openBalance(main);
        // Shows the expected formatting: the stored 1234.5 must appear with a thousands separator
        // and two decimals, as 1,234.50.
        assertTrue(shows(b, R.id.tv_balance, "1,234.50"));
        assertEquals("2031-01-31", text(b, R.id.tv_valid_date));
        assertEquals("月卡套餐", text(b, R.id.tv_package));
        assertEquals("2031-02-28", text(b, R.id.tv_package_exp));
    }

    /**
     * The card raises the shown balance from 5.00 to 55.00, a rise of 50. Reusing the same card
     * must be refused and leave the balance at 55.
     */
    @Test
    public void rechargeOwnNumberWithACardRaisesTheBalanceOnceAndTheBalanceScreenShowsIt() {
        MainActivity main = startLoggedIn(ME, PWD);
        BalanceActivity first = openBalance(main);
        assertTrue(shows(first, R.id.tv_balance, "5.00"));
        RechargeAcitivity r = openRecharge(first);
        assertEquals("own number prefilled", ME, text(r, R.id.ph));
        submit(r, ME, "8800000001", "11112222");
        assertTrue(toastShown("提交成功正在处理中，请在2分钟以后查询余额"));
        // A successful recharge finishes the recharge screen and opens a fresh balance screen,
        // which must be a different instance from the first one.
        final BalanceActivity after = host.waitForScreen(BalanceActivity.class, 5000);
        assertTrue("a new balance screen", after != null && after != first);
        assertTrue(r.isFinishing());
        assertTrue(shows(after, R.id.tv_balance, "55.00"));
        // compareTo is used because BigDecimal.equals also compares scale, so 55 and 55.00 would
        // not be equal.
        assertEquals(0, new BigDecimal("55").compareTo(balance(ME)));

        RechargeAcitivity again = openRecharge(after);
        submit(again, ME, "8800000001", "11112222");
        // Waits until the server has seen the second RECHARGE request, so the refusal toast and
        // the unchanged balance are checked after it was handled.
        waitForRequests("RECHARGE", 2);
        assertTrue("used card refused", toastShown("充值卡已被使用!"));
        // On refusal the recharge screen stays open on top.
        assertTrue(host.top() == again);
        assertEquals("credited once", 0, new BigDecimal("55").compareTo(balance(ME)));
    }

    /**
     * Covers a wrong card password and an unregistered target account before a valid recharge for
     * the second user. The payer's own balance must stay 5 throughout.
     */
    @Test
    public void rechargeForAnotherNumberCreditsThatAccountAndUnknownCardsOrAccountsAreRefused() {
        MainActivity main = startLoggedIn(ME, PWD);
        serverUser("13900000602", "other2");
        RechargeAcitivity r = openRecharge(openBalance(main));

        submit(r, ME, "8800000002", "00000000");
        assertTrue("wrong card password", toastShown("卡号，卡密错误"));
        submit(r, "13900000699", "8800000002", "33334444");
        assertTrue("unknown account", toastShown("充值账户错误!"));
        assertEquals(0, new BigDecimal("5").compareTo(balance(ME)));

        submit(r, "13900000602", "8800000002", "33334444");
        assertNotNull(host.waitForScreen(BalanceActivity.class, 5000));
        assertEquals(0, new BigDecimal("105").compareTo(balance("13900000602")));
        assertEquals("payer's balance unchanged", 0, new BigDecimal("5").compareTo(balance(ME)));
    }

    /**
     * The three empty-field checks run in order: phone, then card, then password. Each shows its
     * own toast.
     */
    @Test
    public void emptyRechargeFieldsAndNoNetworkAreCaughtBeforeAnyRequest() {
        RechargeAcitivity r = openRecharge(openBalance(startLoggedIn(ME, PWD)));
        submit(r, "", "8800000003", "55556666");
        assertTrue(toastShown("号码不能为空"));
        submit(r, ME, "", "55556666");
        assertTrue(toastShown("卡号不能为空"));
        submit(r, ME, "8800000003", "");
        assertTrue(toastShown("卡密不能为空"));

        // Setting the active network info to null makes the app see no connection. The next submit
        // must stop with the offline toast and a closed progress dialog.
        org.robolectric.Shadows.shadowOf((android.net.ConnectivityManager)
                host.app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        submit(r, ME, "8800000003", "55556666");
        assertTrue("offline", toastShown("网络异常,请稍后重试"));
        assertFalse("progress closed", ShadowDialog.getLatestDialog().isShowing());
        // Gives any stray request time to arrive before asserting the server got none.
        pause(300);
        assertEquals(0, server.store().requests("RECHARGE"));
    }

    @Test
    public void tariffExplanationFromTheRechargeScreenListsTheServersItems() {
        RechargeAcitivity r = openRecharge(openBalance(startLoggedIn(ME, PWD)));
        // The right-hand title icon on the recharge screen opens the tariff help screen. Its list
        // must load two groups, with the call-tariff group first.
        click(r, R.id.iv_title_right2);
        ZhiFeiiActivity z = host.top(ZhiFeiiActivity.class);
        assertNotNull(z);
        ExpandableListView l = waitForGroups(z, R.id.help_center, 2, 5000);
        assertEquals("通话资费", String.valueOf(l.getExpandableListAdapter().getGroup(0)));
    }

    /**
     * Two recharges, one for the own number and one for the second user, must both show up in the
     * record list. The check joins the texts of both rows so row order does not matter.
     */
    @Test
    public void rechargeRecordsFromTheBalanceScreenListEveryRecharge() {
        MainActivity main = startLoggedIn(ME, PWD);
        serverUser("13900000602", "other2");
        RechargeAcitivity r = openRecharge(openBalance(main));
        submit(r, ME, "8800000001", "11112222");
        BalanceActivity b = host.waitForScreen(BalanceActivity.class, 5000);
        r = openRecharge(b);
        submit(r, "13900000602", "8800000003", "55556666");
        b = host.waitForScreen(BalanceActivity.class, 5000);
        // Ensures both RECHARGE requests reached the server before the record list is read.
        waitForRequests("RECHARGE", 2);

        click(b, R.id.btn_recharge_record);
        chongzjActivity log = host.top(chongzjActivity.class);
        assertNotNull(log);
        ListView l = listWithRows(log, R.id.list_view, 2);
        String rows = AndroidHost.texts(l.getAdapter().getView(0, null, l))
                + AndroidHost.texts(l.getAdapter().getView(1, null, l));
        assertTrue(rows, rows.contains("13900000602") && rows.contains(ME));
    }

    /** Opens an entry of the member-centre tab. */
    private <T extends Activity> T memberCentre(MainActivity main, int entry, Class<T> screen) {
        // The member-centre tab is tapped first so that its entries can be opened.
        click(main, R.id.tv_huiyuan);
        return open(main, entry, screen);
    }

    /** Taps the first row of the list once it has rows: the payment screen opens. */
    private ChargeChooseActivity payForTheFirstRow(Activity a, int listId) {
        // Waits until the list has at least one row before tapping row 0; tapping an empty list
        // would open nothing.
        listWithRows(a, listId, 1);
        tapRow(a, listId, 0);
        ChargeChooseActivity c = host.top(ChargeChooseActivity.class);
        assertNotNull("payment screen", c);
        return c;
    }

    private Store.Order order(int i) {
        return server.store().orders.get(i);
    }

    /**
     * With the default unpaid Alipay answer, an order is still stored (level goods id 1, pay type
     * 1, unpaid) and the payment screen stays open. A WeChat attempt then adds a second order with
     * pay type 2. No intent leaves the app, and no level is granted.
     */
    @Test
    public void payForAMemberLevelCreatesTheOrderAndAnUnpaidAnswerGrantsNothing() {
        MainActivity main = startLoggedIn(ME, PWD);
        ChargeChooseActivity c = payForTheFirstRow(memberCentre(main, R.id.account_member, AgentActivity.class),
                R.id.agent_apply);
        assertEquals(ME, text(c, R.id.tv_agent_phone));

        click(c, R.id.rl_charge_alipay);
        waitForRequests("FX_PAYLEVELGOODS", 1);
        assertTrue("unpaid answer shown", toastShown("支付失败"));
        assertEquals(1, server.store().orders.size());
        assertEquals("1", order(0).gid);
        assertEquals("1", order(0).paytype);
        assertEquals("未支付", order(0).state);
        // The order number is D followed by exactly 19 digits, 20 characters in total.
        assertTrue(order(0).orderNo.matches("D\\d{19}"));
        assertFalse(c.isFinishing());

        final View wechat = c.findViewById(R.id.rl_charge_wechat);
        click(c, R.id.rl_charge_wechat);
        waitForRequests("FX_PAYLEVELGOODS", 2);
        // Waits up to 20 seconds for the second order to exist and the WeChat row to be clickable.
        assertTrue("the WeChat order gets no prepay id and is not sent", host.waitFor(new AndroidHost.Condition() {
            @Override
            public boolean met() {
                return server.store().orders.size() == 2 && wechat.isClickable();
            }
        }, 20000));
        assertEquals("2", order(1).paytype);
        assertFalse("progress closed", ShadowDialog.getLatestDialog().isShowing());
        assertTrue("no pay request leaves the app", host.external.isEmpty());
        assertEquals("nothing granted", "", server.store().users.get(ME).levelId);
    }

    @Test
    @Config(shadows = PaidPayTask.class)
    public void cardWholesaleUsesTheServersOrderIdAndAPaidAnswerClosesTheScreen() {
        MainActivity main = startLoggedIn(ME, PWD);
        final MemberPackageActivity m = memberCentre(main, R.id.account_charge, MemberPackageActivity.class);
        ChargeChooseActivity c = payForTheFirstRow(m, R.id.member_package);

        click(c, R.id.rl_charge_alipay);
        waitForRequests("CARD_AGENT_PAY", 1);
        assertTrue(host.waitFor(new AndroidHost.Condition() {
            @Override
            public boolean met() {
                return host.top() == m;
            }
        }, 5000));
        assertTrue(order(0).orderNo.startsWith("C"));
        assertEquals("cards", order(0).kind);
        assertEquals("the server grants only on its own notice", "未支付", order(0).state);
    }

    @Test
    public void aMemberBuyingAPackageCreatesAPackageOrderThatStaysUnpaid() {
        // Makes the account a member on the server, then restarts the app so the member state is
        // read at start-up. The test waits for AccountFxInfo's isagent flag before opening the
        // package list meant for members.
        startLoggedIn(ME, PWD);
        server.store().users.get(ME).levelId = "1";
        restart();
        MainActivity main = host.waitForScreen(MainActivity.class, 5000);
        assertNotNull(main);
        assertTrue("member state read at start", host.waitFor(new AndroidHost.Condition() {
            @Override
            public boolean met() {
                return AccountFxInfo.instace().isagent;
            }
        }, 5000));
        MemberPackageActivity m = memberCentre(main, R.id.account_charge, MemberPackageActivity.class);
        // member_package2 is the package list, whereas member_package in the wholesale test holds
        // cards.
        ChargeChooseActivity c = payForTheFirstRow(m, R.id.member_package2);
        click(c, R.id.rl_charge_alipay);
        waitForRequests("PACKAGEORDER", 1);
        assertTrue(toastShown("支付失败"));
        assertEquals("package", order(0).kind);
        assertEquals("11", order(0).gid);
        assertEquals("未支付", order(0).state);
        assertEquals("nothing granted", "", server.store().users.get(ME).packageId);
    }
}
