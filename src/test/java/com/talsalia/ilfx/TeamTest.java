/*
 * Covers the member centre's team list, promotion QR code, card codes, partner centre, partner
 * applications and pull-to-refresh, by seeding the server's Store with users, cards, withdrawals
 * and orders before logging in. Most tests enter through startOnTab, which logs in, waits for the
 * member info singleton to report an agent and opens the member tab; partnerCentre also waits for
 * partner level 3 before opening the partner screen. The waiting helpers shows, dialogShown and
 * rows poll the host for up to 5000 so asynchronous server answers can land before assertions.
 * Per-action request counts in the Store show whether, and how often, the app asked the server.
 */
package com.talsalia.ilfx;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.talsalia.ilfx.UI.activity.WebActivity;
import com.talsalia.ilfx.UI.view.EDialog;
import com.talsalia.ilfx.UI.view.WDialog;
import com.talsalia.ilfx.fenxiao.AddPartnerActivity;
import com.talsalia.ilfx.fenxiao.JiaYiActivity;
import com.talsalia.ilfx.fenxiao.KaMiActivity;
import com.talsalia.ilfx.fenxiao.LowerListActivity;
import com.talsalia.ilfx.fenxiao.MyQRCodeActivity;
import com.talsalia.ilfx.fenxiao.PartnerActivity;
import com.talsalia.ilfx.fenxiao.TixianActivity;
import com.talsalia.ilfx.fenxiao.ZhuCeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

import standin.AndroidHost;
import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Team, QR code, card codes and the partner centre. */
public class TeamTest extends AppTest {

    private Store store() {
        return server.store();
    }

    /** Logs in as an existing server user (its team set up beforehand) and opens the member-centre tab. */
    private MainActivity startOnTab(Store.User u) {
        // A user with an empty levelId is not expected to turn into an agent, so the wait is cut
        // from 5000 to 1500; its result is ignored either way.
        MainActivity main = startAs(u);
        host.waitFor(new AndroidHost.Condition() {   // the member state (an agent's) comes in
            @Override
            public boolean met() {
                return com.talsalia.ilfx.bean.AccountFxInfo.instace().isagent;
            }
        }, u.levelId.isEmpty() ? 1500 : 5000);
        click(main, R.id.tv_huiyuan);
        // Gives the member tab 1600 of host time after the tap before callers open any of its
        // rows.
        host.advance(1600);
        return main;
    }

    /**
     * Registers a user with no inviter and gives it level 1; unlike the unlevelled user in
     * teamAndPromotionAreForMembersOnly, it is not refused the team and promotion pages.
     */
    private Store.User agent(String phone) {
        Store.User u = store().register(phone, "pw1234", null);
        u.levelId = "1";
        return u;
    }

    private boolean shows(final Activity a, final String text) {
        // Returns false on timeout instead of failing, so callers can assert with the screen's
        // texts as the message.
        return host.waitFor(new AndroidHost.Condition() {
            @Override
            public boolean met() {
                return texts(a).contains(text);
            }
        }, 5000);
    }

    /** Waits for the app to show a dialog of this kind. */
    private boolean dialogShown(final Class<? extends Dialog> kind) {
        return host.waitFor(new AndroidHost.Condition() {
            @Override
            public boolean met() {
                // Only the most recent dialog is checked, so an older dialog of the same kind does
                // not count.
                return kind.isInstance(ShadowDialog.getLatestDialog());
            }
        }, 5000);
    }

    /** What every row of the list shows, waiting for the list to fill first. */
    private String rows(final ListView list) {
        // The wait's result is ignored: a list still empty after 5000 yields its empty row text
        // and lets the caller's contains check fail.
        host.waitFor(new AndroidHost.Condition() {
            @Override
            public boolean met() {
                return list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }
        }, 5000);
        pause(300);
        return rowTexts(list);
    }

    @Test
    public void myTeamListsMembersByLevelAndPages() {
        // Builds a team of 27 under me: a plus the 24 generated numbers are level one (25), b
        // under a is level two, and 13600000013 under b is level three.
        Store.User me = agent("13600000001");
        Store.User a = store().register("13600000011", "x12345", me);
        Store.User b = store().register("13600000012", "x12345", a);
        store().register("13600000013", "x12345", b);
        for (int i = 0; i < 24; i++) {
            // Zero-padding i to four digits yields 13500000000 through 13500000023, all distinct
            // from the seeded numbers.
            store().register("1350000" + String.format("%04d", i), "x12345", me);
        }
        MainActivity main = startOnTab(me);
        LowerListActivity team = open(main, R.id.agent_lower, LowerListActivity.class);
        assertTrue(texts(team), shows(team, "我的团队(27)"));
        assertTrue(shows(team, "一级(25)"));
        listText(team, R.id.lv_account_list, 20); // the first level's first page, loaded on opening
        // Re-selecting level one must show the same 20 rows as the page loaded on opening.
        click(team, R.id.account_lower1);
        listText(team, R.id.lv_account_list, 20);
        // Level three holds only the member under b, so its number must appear.
        click(team, R.id.account_lower3);
        assertTrue(shows(team, "13600000013"));
    }

    @Test
    public void promotionQrCodeEncodesMyRegistrationLinkAndShares() throws Exception {
        Store.User me = agent("13600000002");
        MainActivity main = startOnTab(me);
        MyQRCodeActivity qr = open(main, R.id.account_extension, MyQRCodeActivity.class);
        // Copies the QR image into an ARGB pixel array and decodes it with ZXing; the text must be
        // the registration link ending in this user's uid.
        Bitmap bm = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
        int[] px = new int[bm.getWidth() * bm.getHeight()];
        bm.getPixels(px, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bm.getWidth(), bm.getHeight(), px)))).getText();
        assertEquals("https://biz.vendor.example/reg/index.php?pk=" + me.uid, text);

        // Clearing the share record first means the non-null check can only pass through this tap,
        // and the shared URL must equal the decoded QR text.
        cn.sharesdk.onekeyshare.OnekeyShare.lastShared = null;
        click(qr, R.id.qr_share);
        assertNotNull(cn.sharesdk.onekeyshare.OnekeyShare.lastShared);
        assertEquals(text, cn.sharesdk.onekeyshare.OnekeyShare.lastShared.getUrl());
    }

    @Test
    public void cardCodesByStateSearchAndRechargeToANumber() {
        // Seeds four cards for me: 0001 to 0003 unused and 0004 used by another number; 0001 then
        // gets a past validity date, so it counts as expired and leaves 0002 and 0003 unused.
        Store.User me = store().register("13600000003", "pw1234", null);
        Store.User friend = store().register("13600000033", "pw1234", null);
        for (String n : new String[] {"8800000001", "8800000002", "8800000003"}) {
            store().cards.get(n).owner = me.phone;
        }
        Store.Card used = store().cards.get("8800000004");
        used.owner = me.phone;
        used.usedBy = "13900000000";
        used.usedTime = "2024-01-02 10:00:00";
        store().cards.get("8800000001").vltime = "2020-01-01";
        MainActivity main = startOnTab(me);
        final KaMiActivity kami = open(main, R.id.account_kami, KaMiActivity.class);
        final ListView list = (ListView) kami.findViewById(R.id.kami_list);
        // The screen opens on the expired tab: its rows must hold card 0001 and neither the unused
        // 0002 nor the used 0004.
        assertEquals("已过期", text(kami, R.id.yishiy));
        String expired = rows(list);
        assertTrue(expired, expired.contains("卡号:8800000001") && !expired.contains("8800000002") && !expired.contains("8800000004"));

        // The used tab shows the phone number that used card 0004 and must not list the expired
        // card.
        click(kami, R.id.a2);
        assertEquals("已使用", text(kami, R.id.wei));
        assertTrue(rows(list).contains("手机号:13900000000"));
        assertTrue(!rows(list).contains("8800000001"));

        click(kami, R.id.a3);
        assertEquals("未使用", text(kami, R.id.guoq2));
        assertTrue(rows(list).contains("卡号:8800000002"));
        assertTrue(!rows(list).contains("8800000001") && !rows(list).contains("8800000004"));
        EditText search = (EditText) kami.findViewById(R.id.et_seach);
        // The keyboard's search action with 0002 must narrow the unused list to that single card.
        search.setText("0002");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(host.waitFor(new AndroidHost.Condition() {
            @Override
            public boolean met() {
                return list.getCount() == 1 && texts(kami).contains("卡号:8800000002");
            }
        }, 5000));

        // Gets row 0's view straight from the adapter and presses its recharge button; settle lets
        // the dialog appear so it can be read as the latest dialog.
        list.getAdapter().getView(0, null, list).findViewById(R.id.bt_chongzhi).performClick();
        host.settle();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.haoma)).setText("123");
        d.findViewById(R.id.chongzhi_bt).performClick();
        assertTrue(toastShown("请输入正确的手机号码"));
        ((EditText) d.findViewById(R.id.haoma)).setText(friend.phone);
        // compareTo ignores scale, so a balance that grows from, say, 50 to 150.00 still matches
        // 50 plus 100, where equals would fail on 150 against 150.00.
        BigDecimal was = friend.balance;
        d.findViewById(R.id.chongzhi_bt).performClick();
        assertTrue(toastShown("充值成功，13600000033 到账100.00元"));
        // The card is now marked as used by the friend, so it moves to the used tab checked next.
        assertEquals(friend.phone, store().cards.get("8800000002").usedBy);
        assertEquals(0, was.add(new BigDecimal("100")).compareTo(friend.balance));
        click(kami, R.id.a2);
        assertTrue(rows(list).contains("手机号:13600000033"));
    }

    /**
     * An agent with partnerLevel 3, the value partnerCentre waits for in the member info before
     * opening the partner screen.
     */
    private Store.User partner(String phone) {
        Store.User me = agent(phone);
        me.partnerLevel = "3";
        return me;
    }

    /** Logs in as the partner and opens the partner centre once the partner data is in. */
    private PartnerActivity partnerCentre(Store.User me) {
        MainActivity main = startOnTab(me);
        assertTrue("partner data in", host.waitFor(new AndroidHost.Condition() {
            @Override
            public boolean met() {
                return "3".equals(com.talsalia.ilfx.bean.AccountFxInfo.instace().level);
            }
        }, 5000));
        return open(main, R.id.daili, PartnerActivity.class);
    }

    /**
     * Adds a partner-purse withdrawal straight to the store. Status 1, 2 and 3 are the records the
     * three tabs in the partner test list in order, and desc is the reason shown for status 3.
     */
    private void withdrawal(Store.User u, String money, String status, String desc) {
        Store.Withdrawal w = new Store.Withdrawal();
        w.id = store().newId();
        w.phone = u.phone;
        w.purse = "partner";
        w.paytype = "1";
        w.bank = "支付宝";
        w.status = status;
        w.desc = desc;
        w.money = new BigDecimal(money);
        w.time = System.currentTimeMillis();
        store().withdrawals.add(w);
    }

    @Test
    public void partnerCentreShowsBalancesAndOpensWithdrawalRecordsByState() {
        Store.User me = partner("13600000004");
        // Crediting 80 must show a total commission and a withdrawable amount of 80.00 each, while
        // the failed 33 withdrawal shows as 33.00 in its own field.
        store().credit(me.phone, "partner", "80", "13600000044", "1", "初级会员");
        withdrawal(me, "11", "1", "");
        withdrawal(me, "22", "2", "");
        withdrawal(me, "33", "3", "账号有误");
        PartnerActivity pc = partnerCentre(me);
        host.advance(1600);
        assertTrue(texts(pc), shows(pc, "总佣金：80.00元"));
        assertEquals("80.00元", text(pc, R.id.tv_ketx));
        assertEquals("33.00元", text(pc, R.id.tv_txsb));

        // The arrays pair by index: tab i must list shown[i] and not hidden[i]; the failed tab is
        // matched by its reason text, and no tab may contain 处理中.
        int[] tabs = {R.id.yitix, R.id.tixianz, R.id.txsb};
        String[] shown = {"11.00", "22.00", "账号有误"};
        String[] hidden = {"22.00", "11.00", "11.00"};
        for (int i = 0; i < 3; i++) {
            TixianActivity t = open(pc, tabs[i], TixianActivity.class);
            String rows = rows((ListView) t.findViewById(R.id.agent_tixian));
            assertTrue(rows, rows.contains(shown[i]));
            assertTrue(rows, !rows.contains(hidden[i]) && !rows.contains("处理中"));
            host.back();
        }
    }

    @Test
    public void partnerSeesUsersRegisteredUnderThemAndTheirPaidOrders() {
        Store.User me = partner("13600000005");
        Store.User a = store().register("13600000051", "x12345", me);
        store().register("13600000052", "x12345", a);
        // T1 is paid and T2 keeps the Order's starting state, so the first trade tab must list
        // only T1's level and a2 only T2's.
        Store.Order o = new Store.Order();
        o.orderNo = "T1";
        o.phone = a.phone;
        o.kind = "level";
        o.gid = "1";
        o.name = "初级会员";
        o.price = new BigDecimal("100");
        o.time = System.currentTimeMillis();
        o.state = "已支付";   // paid, set by the test
        o.payTime = o.time;
        store().orders.add(o);
        Store.Order unpaid = new Store.Order();
        unpaid.orderNo = "T2";
        unpaid.phone = a.phone;
        unpaid.name = "高级会员";
        unpaid.price = new BigDecimal("300");
        unpaid.time = o.time;
        store().orders.add(unpaid);
        PartnerActivity pc = partnerCentre(me);
        host.advance(1600);
        pause(300);
        host.advance(1600);

        ZhuCeActivity zc = open(pc, R.id.line_zhuce, ZhuCeActivity.class);
        String users = rows((ListView) zc.findViewById(R.id.agent_zhuc));
        // The registration list must hold users at both depths: a directly and the one registered
        // under a.
        assertTrue(users, users.contains("13600000051") && users.contains("13600000052"));
        host.back();

        JiaYiActivity jy = open(pc, R.id.line_jiaoyi, JiaYiActivity.class);
        String orders = rows((ListView) jy.findViewById(R.id.jiaoyi_list));
        assertTrue(orders, orders.contains("13600000051") && orders.contains("初级会员") && !orders.contains("高级会员"));
        click(jy, R.id.a2);
        orders = rows((ListView) jy.findViewById(R.id.jiaoyi_list));
        assertTrue(orders, orders.contains("高级会员") && !orders.contains("初级会员"));
    }

    @Test
    public void agentAppliesForCountyPartnershipOnceItsFieldsPass() {
        Store.User me = agent("13600000006");
        MainActivity main = startOnTab(me);
        // Waits for the partner-type data in the member info before opening the application
        // screen.
        assertTrue("partner types loaded", host.waitFor(new AndroidHost.Condition() {
            @Override
            public boolean met() {
                return com.talsalia.ilfx.bean.AccountFxInfo.instace().xian_xq.length() > 0;
            }
        }, 5000));
        AddPartnerActivity ap = open(main, R.id.tv_up, AddPartnerActivity.class);
        // Applying with no type, then with a four-digit phone, then with a one-character name each
        // stops at its toast; the zero FX_BE_HEHUOREN count proves none of them reached the
        // server.
        click(ap, R.id.shenqing);
        assertTrue(toastShown("请选择代理类型"));
        click(ap, R.id.xian_daili);
        assertEquals("负责一个县的推广，享受全县用户消费分成。",
                text(ap, R.id.xiangqing));
        type(ap, R.id.user_phone, "1234");
        type(ap, R.id.user_name, "王小二");
        click(ap, R.id.shenqing);
        assertTrue(toastShown("请输入正确的手机号码"));
        type(ap, R.id.user_phone, "13600000066");
        type(ap, R.id.user_name, "王");
        click(ap, R.id.shenqing);
        assertTrue(toastShown("请输入2位以上姓名"));
        assertEquals(0, store().requests("FX_BE_HEHUOREN"));

        // With valid fields the application is accepted and stored as type 3 with the typed phone
        // and name.
        type(ap, R.id.user_name, "王小二");
        click(ap, R.id.shenqing);
        assertTrue(dialogShown(WDialog.class));
        Store.PartnerApplication a = store().applications.get(0);
        assertEquals("3", a.type);
        assertEquals("13600000066", a.tel);
        assertEquals("王小二", a.name);

        // Applying again is refused with the other dialog kind, and the store still holds one
        // application.
        click(ap, R.id.shenqing);
        assertTrue("a second application is refused", dialogShown(EDialog.class));
        assertEquals(1, store().applications.size());
    }

    @Test
    public void countyPartnerUpgradesToCityPartner() {
        // A level-3 partner choosing the city option must be stored as type 2.
        PartnerActivity pc = partnerCentre(partner("13600000009"));
        AddPartnerActivity ap = open(pc, R.id.bt_shenji, AddPartnerActivity.class);
        click(ap, R.id.shi_daili);
        type(ap, R.id.user_phone, "13600000099");
        type(ap, R.id.user_name, "王小二");
        click(ap, R.id.shenqing);
        assertTrue("accepted", dialogShown(WDialog.class));
        assertEquals("2", store().applications.get(0).type);
    }

    @Test
    public void rulesAndJoinPagesOpenInTheWebScreen() {
        // An unlevelled user, so startOnTab waits only 1500 for the agent state.
        MainActivity main = startOnTab(store().register("13600000007", "pw1234", null));
        int[] rows = {R.id.account_explain, R.id.account_jiaming};
        // Pairs with rows by index: each row must open the web screen at its URL.
        String[] urls = {"https://biz.vendor.example/exp/", "https://biz.vendor.example/zdl/"};
        for (int i = 0; i < 2; i++) {
            WebActivity web = open(main, rows[i], WebActivity.class);
            assertEquals(urls[i], ((WebView) web.findViewById(R.id.web_view)).getUrl());
            host.back();
        }
    }

    @Test
    public void teamAndPromotionAreForMembersOnlyAndAUsedCardIsRefused() {
        // No level, so the team and promotion rows must refuse with toasts and leave the main
        // screen on top.
        Store.User me = store().register("13600000008", "pw1234", null);
        store().cards.get("8800000003").owner = me.phone;
        MainActivity main = startOnTab(me);
        click(main, R.id.agent_lower);
        assertTrue(toastShown("需要成为会员才能使用我的团队"));
        click(main, R.id.account_extension);
        assertTrue(toastShown("需要成为会员才能使用我的推广"));
        assertTrue(host.top() instanceof MainActivity);

        KaMiActivity kami = open(main, R.id.account_kami, KaMiActivity.class);
        click(kami, R.id.a3);
        ListView list = (ListView) kami.findViewById(R.id.kami_list);
        assertTrue(rows(list).contains("8800000003"));
        // Marks the card used in the store after the list has loaded it as unused, so only the
        // server can refuse the recharge; the balance must not change and the dialog must stay
        // open.
        store().cards.get("8800000003").usedBy = "13900000000";   // used meanwhile elsewhere
        list.getAdapter().getView(0, null, list).findViewById(R.id.bt_chongzhi).performClick();
        host.settle();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.haoma)).setText(me.phone);
        BigDecimal was = me.balance;
        d.findViewById(R.id.chongzhi_bt).performClick();
        assertTrue(toastShown("充值卡已被使用"));
        assertTrue("the dialog stays open", d.isShowing());
        assertEquals(0, was.compareTo(me.balance));
    }

    /**
     * A paid order gets the paid state, an unpaid one keeps the state Order starts with; time and
     * payTime share one instant and the price is 100.
     */
    private void order(String no, Store.User u, String name, boolean paid) {
        Store.Order o = new Store.Order();
        o.orderNo = no;
        o.phone = u.phone;
        o.name = name;
        o.price = new BigDecimal("100");
        o.time = o.payTime = System.currentTimeMillis();
        o.state = paid ? "已支付" : o.state;
        store().orders.add(o);
    }

    /** Pulls the screen's list down past its head and lets go, as a finger does; true once the head shows result. */
    private boolean pullDownEnds(Activity a, String result) {
        host.advance(1000);   // an earlier refresh's head has gone
        View v = a.findViewById(R.id.shop_refresh_view);
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        for (int y = 100; y <= 900; y += 50) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 900, 0));
        return shows(a, result);
    }

    @Test
    public void pullingDownReloadsEachRecordListAndEndsTheRefresh() {
        // Seeds one record for each list: a member, an unused card 0002, a status-1 withdrawal of
        // 11 and a paid order by a.
        Store.User me = partner("13600000010");
        Store.User a = store().register("13600000101", "x12345", me);
        store().cards.get("8800000002").owner = me.phone;
        withdrawal(me, "11", "1", "");
        order("T1", a, "初级会员", true);
        PartnerActivity pc = partnerCentre(me);
        // The four arrays pair by index: the partner centre row, the screen it opens, that
        // screen's list id and a row text it must show.
        int[] tabs = {R.id.yitix, R.id.line_zhuce, R.id.line_jiaoyi};
        Class<?>[] screens = {TixianActivity.class, ZhuCeActivity.class, JiaYiActivity.class};
        int[] lists = {R.id.agent_tixian, R.id.agent_zhuc, R.id.jiaoyi_list};
        String[] shown = {"11.00", a.phone, "初级会员"};
        for (int i = 0; i < 3; i++) {
            Activity s = open(pc, tabs[i], screens[i].asSubclass(Activity.class));
            assertTrue(rows((ListView) s.findViewById(lists[i])).contains(shown[i]));
            // A pull must end with the success text in the refresh head, and the rows must still
            // hold the record afterwards.
            assertTrue(screens[i].getSimpleName(), pullDownEnds(s, "刷新成功"));
            assertTrue(rows((ListView) s.findViewById(lists[i])).contains(shown[i]));
            host.back();
        }
        host.back();
        MainActivity main = host.top(MainActivity.class);
        LowerListActivity team = open(main, R.id.agent_lower, LowerListActivity.class);
        assertTrue(rows((ListView) team.findViewById(R.id.lv_account_list)).contains(a.phone));
        assertTrue(pullDownEnds(team, "刷新成功"));
        click(team, R.id.account_lower2);   // a level with nobody in it
        assertTrue(pullDownEnds(team, "刷新成功"));
        host.back();
        KaMiActivity kami = open(main, R.id.account_kami, KaMiActivity.class);
        click(kami, R.id.a3);
        assertTrue(pullDownEnds(kami, "刷新成功"));
        assertTrue(rows((ListView) kami.findViewById(R.id.kami_list)).contains("8800000002"));

        server.stop();   // the network fails from here on
        // With the server down each pull must end with the failure text rather than leaving the
        // head open.
        assertTrue(pullDownEnds(kami, "刷新失败"));
        host.back();
        team = open(main, R.id.agent_lower, LowerListActivity.class);
        assertTrue(pullDownEnds(team, "刷新失败"));
        host.back();
        // Reopens the partner centre from the main screen and, from it, the withdrawal tab.
        TixianActivity t = open(open(main, R.id.daili, PartnerActivity.class), R.id.yitix, TixianActivity.class);
        assertTrue(pullDownEnds(t, "刷新失败"));
    }

    @Test
    public void aTabLeftWhileItLoadsKeepsItsOwnRecords() {
        // Seeds a three-level team, an unused card 0002, a used card 0004, and a paid T1 and an
        // unpaid T2 from a.
        Store.User me = partner("13600000020");
        Store.User a = store().register("13600000201", "x12345", me);
        Store.User b = store().register("13600000202", "x12345", a);
        store().register("13600000203", "x12345", b);
        store().cards.get("8800000002").owner = me.phone;
        Store.Card used = store().cards.get("8800000004");
        used.owner = me.phone;
        used.usedBy = "13900000000";
        order("T1", a, "初级会员", true);
        order("T2", a, "高级会员", false);
        PartnerActivity pc = partnerCentre(me);
        JiaYiActivity jy = open(pc, R.id.line_jiaoyi, JiaYiActivity.class);
        ListView orders = (ListView) jy.findViewById(R.id.jiaoyi_list);
        assertTrue(rows(orders).contains("初级会员"));
        // Taps a2 and then a1 at once and waits for one more FX_HHR_USER_BUY_LOG request; the list
        // must keep a1's paid order and never show a2's unpaid one.
        switchTabs(jy, R.id.a2, R.id.a1, "FX_HHR_USER_BUY_LOG", 1);   // the first tab has its records
        assertTrue(rowTexts(orders), !rowTexts(orders).contains("高级会员"));
        host.back();
        host.back();
        MainActivity main = host.top(MainActivity.class);

        LowerListActivity team = open(main, R.id.agent_lower, LowerListActivity.class);
        ListView members = (ListView) team.findViewById(R.id.lv_account_list);
        assertTrue(rows(members).contains(a.phone));
        // Taps levels two and three and waits for two FX_GETLOWER answers; each level has one
        // member, so a count of 1 rules out both levels' rows being combined.
        switchTabs(team, R.id.account_lower2, R.id.account_lower3, "FX_GETLOWER", 2);
        assertEquals(rowTexts(members), 1, members.getAdapter().getCount());
        click(team, R.id.account_lower2);
        assertTrue(rows(members).contains(b.phone));
        host.back();

        KaMiActivity kami = open(main, R.id.account_kami, KaMiActivity.class);
        ListView cards = (ListView) kami.findViewById(R.id.kami_list);
        // Lets the list's first card request finish so it is not counted among the two answers
        // switchTabs waits for.
        waitForRequests("MY_CARD_LIST", 1);
        // Taps used and then unused; the list must end with unused card 0002 and without the used
        // 0004.
        switchTabs(kami, R.id.a2, R.id.a3, "MY_CARD_LIST", 2);
        assertTrue(rows(cards).contains("8800000002"));
        assertTrue(rowTexts(cards), !rowTexts(cards).contains("8800000004"));
    }

    /** Taps one tab and then another before the first one's records come in; waits for the answers asked. */
    private void switchTabs(Activity a, int first, int then, String action, int asked) {
        // Counting the action's requests before the taps means the wait covers exactly the asked
        // new ones; the 500 pause then lets their answers be handled before the caller reads the
        // list.
        int n = store().requests(action);
        a.findViewById(first).performClick();
        a.findViewById(then).performClick();
        waitForRequests(action, n + asked);
        pause(500);
    }
}
