/*
 * Drives calls through the app as a user would: call-back calls placed through the server, SIP
 * calls in and out through the Linphone core, the dial-mode and voice-mode settings, and the
 * call-bill list. Each test logs in its own server user, acts through taps and the dial pad, then
 * checks the screens, the server's recorded requests and calls, the core's state and the test's
 * phone book. A PhoneBook provider is set up before every test under the contacts authority, so
 * the app's look-ups and contact inserts land in it. Changes in a SIP call's state are checked
 * after a sip() step.
 */
package com.talsalia.ilfx;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.DialogFragment;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ToggleButton;

import com.talsalia.ilfx.UI.activity.CallSetActivity;
import com.talsalia.ilfx.UI.activity.SettingActivity;
import com.talsalia.ilfx.UI.activity.YuYinActivity;
import com.talsalia.ilfx.UI.activity.balance.BalanceActivity;
import com.talsalia.ilfx.UI.activity.dial.DialActivity;
import com.talsalia.ilfx.UI.activity.dial.HuJiaoActivity;
import com.talsalia.ilfx.UI.widget.LoadListView;
import com.talsalia.ilfx.linpone.ConfigManager;
import com.talsalia.ilfx.linpone.InCallActivity;
import com.talsalia.ilfx.linpone.IncomingCallActivity;
import com.talsalia.ilfx.linpone.LinphoneManager;

import org.junit.Before;
import org.junit.Test;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneProxyConfig;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import standin.AndroidHost;
import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Call-back and SIP calls, the call settings, the voice mode and the call bills. */
public class CallingTest extends AppTest {

    /** A phone book for this test only: answers the number look-up and records the contacts inserted. */
    public static class PhoneBook extends ContentProvider {
        /**
         * Entries are added in insert order as {name, number}; query, count and the tests read
         * them directly.
         */
        final List<String[]> contacts = new ArrayList<String[]>(); // {name, number}
        /**
         * Indexed by raw contact id minus one. It gets one entry per RawContacts insert, which
         * stays null until that contact's name row arrives.
         */
        private final List<String> names = new ArrayList<String>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME});
            for (String[] row : contacts) {
                if (row[1].equals(uri.getLastPathSegment())) {
                    c.addRow(new Object[]{row[0]});
                }
            }
            return c;
        }

        @Override
        public synchronized Uri insert(Uri uri, ContentValues v) {
            // A raw contact only reserves an id: after the add, names.size() is the new id, so the
            // first raw contact gets 1.
            if (uri.equals(ContactsContract.RawContacts.CONTENT_URI)) {
                names.add(null);
                return ContentUris.withAppendedId(uri, names.size());
            }
            // Data rows carry that id, so raw indexes names. For example, id 1 becomes index 0.
            int raw = v.getAsInteger(ContactsContract.Data.RAW_CONTACT_ID) - 1;
            String mime = v.getAsString(ContactsContract.Data.MIMETYPE);
            // A name row only fills the name, so a phone row must come after its contact's name
            // row to be recorded with that name. A phone row that comes first is recorded with a
            // null name.
            if (ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(mime)) {
                names.set(raw, v.getAsString(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME));
            } else {
                contacts.add(new String[]{names.get(raw), v.getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER)});
            }
            // The id returned is the number of contacts so far, so a name row returns the count
            // from before its phone row is added.
            return ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, contacts.size());
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }

        /**
         * Counts exact matches, duplicates included, which lets the tests check that a number was
         * saved exactly once.
         */
        synchronized int count(String number) {
            int n = 0;
            for (String[] row : contacts) {
                n += row[1].equals(number) ? 1 : 0;
            }
            return n;
        }
    }

    private PhoneBook phoneBook;

    @Before
    public void phoneBook() {
        // Registered anew before each test under ContactsContract.AUTHORITY, so a saved contact
        // never carries over between tests.
        phoneBook = Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
    }

    /** Clears the dial pad, types the number and taps call. */
    private void dial(MainActivity main, String number) {
        // One delete tap per character until the display is empty, so leftover digits from an
        // earlier call do not prefix the new number.
        while (text(main, R.id.tv_dial_number).length() > 0) {
            click(main, R.id.iv_dial_delete);
        }
        for (char ch : number.toCharArray()) {
            // ch - '0' picks the button for the digit, so '7' taps dial_num_7; a character that is
            // not a digit falls outside the array and throws.
            click(main, new int[]{R.id.dial_num_0, R.id.dial_num_1, R.id.dial_num_2, R.id.dial_num_3,
                    R.id.dial_num_4, R.id.dial_num_5, R.id.dial_num_6, R.id.dial_num_7, R.id.dial_num_8,
                    R.id.dial_num_9}[ch - '0']);
        }
        click(main, R.id.btn_dial_call);
    }

    /** Lets the SIP service's timer hand the core's events on. */
    private void sip() {
        // Each call advances the host by 200 ms, enough for one round of the core's events in
        // these tests.
        host.advance(200);
    }

    private LinphoneCore core() {
        return LinphoneManager.getLc();
    }

    @Test
    public void callBackCallIsRecordedShowsSuccessClosesItselfAndSavesTheLineNumber() {
        // Dial mode 2 is set directly, so the call goes out as a call-back without a chooser.
        MainActivity main = startLoggedIn("13900000051", "secret51");
        new ConfigManager(host.app).setDialMode(2);
        dial(main, "13812345678");
        DialActivity screen = host.waitForScreen(DialActivity.class, 5000);
        assertNotNull(screen);
        assertEquals("13812345678", text(screen, R.id.tv_number));

        assertTrue(toastShown("呼叫成功"));
        assertEquals("呼叫成功,请注意接听回拨来电...", text(screen, R.id.tv_dial_hint));
        // Exactly one call is recorded, with the logged-in user as caller and the dialed number as
        // called.
        assertEquals(1, server.store().calls.size());
        Store.CallRecord c = server.store().calls.get(0);
        assertEquals("13900000051", c.phone);
        assertEquals("13812345678", c.called);

        // After 11000 ms the call-back screen has closed itself and the main screen is on top
        // again.
        host.advance(11000);
        assertTrue("closes itself", screen.isDestroyed());
        assertTrue(host.top() instanceof MainActivity);
        assertTrue("showno saved", host.waitFor(new AndroidHost.Condition() {
            @Override
            public boolean met() {
                // The phone book must end up with this line number saved once; the number comes
                // from the server's data.
                return phoneBook.count("02000000001") == 1;
            }
        }, 5000));
    }

    @Test
    public void callBackRefusedShowsTheServersMessageAndRecordsNoCall() {
        MainActivity main = startLoggedIn("13900000052", "secret52");
        new ConfigManager(host.app).setDialMode(2);
        // A zero balance makes the server refuse, so the screen must not show the success hint.
        server.store().users.get("13900000052").balance = java.math.BigDecimal.ZERO;
        dial(main, "13812345678");
        assertTrue(toastShown("呼叫失败!"));
        DialActivity screen = host.top(DialActivity.class);
        assertFalse(text(screen, R.id.tv_dial_hint).startsWith("呼叫成功"));

        // A valid date in the past makes the second call fail as expired. The 11000 ms step lets
        // the first call-back screen close before dialing again.
        server.store().users.get("13900000052").validDate = "2000-01-01";
        host.advance(11000);
        dial(main, "13812345670");
        assertTrue(toastShown("用户已过期!"));
        // Both attempts reached the server as SERVERCALL requests, and neither was recorded as a
        // call.
        assertEquals(2, server.store().requests("SERVERCALL"));
        assertEquals(0, server.store().calls.size());
    }

    @Test
    public void callBackLineNumberIsSavedUnderTheAppsNameOnce() {
        startLoggedIn("13900000053", "secret53");
        assertTrue(host.waitFor(new AndroidHost.Condition() {
            @Override
            public boolean met() {
                // Logging in alone saves the line number, with no call placed.
                return phoneBook.count("02000000000") == 1;
            }
        }, 5000));
        assertEquals(host.app.getString(R.string.app_name), phoneBook.contacts.get(0)[0]);

        // The restart makes a second CALLBACK_NUM request, and the pause lets its answer be
        // handled before the count is checked again.
        restart();
        waitForRequests("CALLBACK_NUM", 2);
        pause(500);
        assertEquals("saved once", 1, phoneBook.count("02000000000"));
    }

    /**
     * Expects the dial-mode chooser, found under the fragment tag "CallDialerLog", then taps one
     * of its buttons.
     */
    private void choose(MainActivity main, String number, int button) {
        dial(main, number);
        DialogFragment chooser = (DialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag("CallDialerLog");
        assertNotNull("chooser shown", chooser);
        chooser.getView().findViewById(button).performClick();
        host.settle();
    }

    @Test
    public void chooserCallBackButtonCallsBackAndDirectButtonPlacesASipCall() {
        MainActivity main = startLoggedIn("13900000054", "secret54");
        host.advance(1100);
        choose(main, "13812345678", R.id.huibo);
        // The chooser stores the choice: huibo sets dial mode 2 here and zhibo sets 1 below.
        assertEquals(2, new ConfigManager(host.app).getDialMode());
        assertNotNull("call-back screen", host.waitForScreen(DialActivity.class, 5000));
        waitForRequests("SERVERCALL", 1);
        assertNull("no SIP call", core().getCurrentCall());
        // Back closes the call-back screen before the second number is dialed.
        host.back();

        // Mode 0 is set so that the chooser shows again for the second call.
        new ConfigManager(host.app).setDialMode(0);
        choose(main, "13812345679", R.id.zhibo);
        assertEquals(1, new ConfigManager(host.app).getDialMode());
        sip();
        assertNotNull("in-call screen", host.top(InCallActivity.class));
        assertEquals("13812345679", core().getCurrentCall().getRemoteAddress().getUserName());
        // The count stays at 1: the direct SIP call made no SERVERCALL request.
        assertEquals(1, server.store().requests("SERVERCALL"));
    }

    @Test
    public void directSipCallRegistersOpensTheCallScreenAndClosesItOnHangUp() {
        MainActivity main = startLoggedIn("13900000056", "secret56");
        host.advance(1100);
        sip();
        // After start-up the core has a default proxy config whose identity holds the user's phone
        // and which is registered.
        LinphoneProxyConfig account = core().getDefaultProxyConfig();
        assertNotNull("SIP account", account);
        assertTrue(account.getIdentity().contains("13900000056@"));
        assertTrue("registered", account.isRegistered());

        new ConfigManager(host.app).setDialMode(1);
        dial(main, "13812345678");
        sip();
        InCallActivity call = host.top(InCallActivity.class);
        assertNotNull(call);
        assertEquals("13812345678", text(call, R.id.incall_number));
        // The outgoing call shows the ringing text until the remote side answers.
        assertEquals("对方振铃中…", text(call, R.id.incall_state));
        // Any exception from the simulated answer is rethrown as a test failure.
        try {
            core().simulateRemoteAnswer(core().getCurrentCall());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        sip();
        assertEquals("通话中", text(call, R.id.incall_state));

        click(call, R.id.incall_hangup);
        sip();
        assertTrue(call.isDestroyed());
        assertTrue(host.top() instanceof MainActivity);
        assertNull(core().getCurrentCall());
        // Hanging up leaves no current call and exactly one entry in the core's call log.
        assertEquals(1, core().getCallLogs().length);
    }

    @Test
    public void incomingSipCallRingsIsAnsweredAndClosesWhenTheCallerHangsUp() throws Exception {
        startLoggedIn("13900000057", "secret57");
        host.advance(1100);
        sip();
        // A simulated incoming call opens the ringing screen showing the caller's number.
        LinphoneCall in = core().simulateIncomingCall("13700000001");
        sip();
        IncomingCallActivity ringing = host.top(IncomingCallActivity.class);
        assertNotNull(ringing);
        assertEquals("13700000001", text(ringing, R.id.incoming_number));

        click(ringing, R.id.incoming_answer);
        sip();
        InCallActivity call = host.top(InCallActivity.class);
        assertNotNull(call);
        assertEquals("通话中", text(call, R.id.incall_state));

        // The caller hanging up closes the in-call screen and returns to the main screen.
        core().simulateRemoteHangUp(in);
        sip();
        assertTrue(call.isDestroyed());
        assertTrue(host.top() instanceof MainActivity);

        core().simulateIncomingCall("13700000002");
        sip();
        ringing = host.top(IncomingCallActivity.class);
        // Declining the second call closes the ringing screen and leaves no current call.
        click(ringing, R.id.incoming_decline);
        sip();
        assertTrue(ringing.isDestroyed());
        assertNull(core().getCurrentCall());
    }

    /**
     * Goes from the More tab through my_boda to the settings screen, taps the given row and
     * returns whatever screen is then on top, which the caller casts.
     */
    private Activity settings(MainActivity main, int row) {
        click(main, R.id.tv_more);
        click(main, R.id.my_boda);
        SettingActivity s = host.top(SettingActivity.class);
        assertNotNull(s);
        click(s, row);
        return host.top();
    }

    private static boolean checked(Activity a, int id) {
        return ((ToggleButton) a.findViewById(id)).isChecked();
    }

    @Test
    public void callSettingsAreStoredAndUsedByTheNextCall() {
        MainActivity main = startLoggedIn("13900000058", "secret58");
        CallSetActivity set = (CallSetActivity) settings(main, R.id.tv_dial_setting);
        // The mode is 4 before any choice is made; the message records that the unset mode shows
        // as the third choice.
        assertEquals("unset mode opens as the third choice", 4, new ConfigManager(host.app).getDialMode());
        click(set, R.id.checked_2);
        // The show-number toggle is tapped once; after reopening it must read back unchecked.
        click(set, R.id.checked_4);
        assertEquals(2, new ConfigManager(host.app).getDialMode());
        // The first back leaves the call settings and the second leaves the settings screen for
        // the main one.
        host.back();
        host.back();
        set = (CallSetActivity) settings(main, R.id.tv_dial_setting);
        assertTrue(checked(set, R.id.checked_2));
        assertFalse(checked(set, R.id.checked_1));
        assertFalse("show number read back", checked(set, R.id.checked_4));
        host.back();
        host.back();

        // tv_dial brings the main screen back from the More tab to the dial pad before dialing.
        click(main, R.id.tv_dial);
        dial(main, "13812345678");
        // With mode 2 stored, the dial goes straight to call-back with no chooser.
        assertNotNull("call-back by default", host.waitForScreen(DialActivity.class, 5000));
        waitForRequests("SERVERCALL", 1);
    }

    @Test
    public void voiceModeIsStoredReadBackAndSetForTheCall() {
        MainActivity main = startLoggedIn("13900000059", "secret59");
        YuYinActivity yy = (YuYinActivity) settings(main, R.id.tv_yuyin);
        click(yy, R.id.checked_1);
        // Choosing the first voice option stores mode 1.
        assertEquals(1, new ConfigManager(host.app).getYuYinMode());
        host.back();
        host.back();
        yy = (YuYinActivity) settings(main, R.id.tv_yuyin);
        assertTrue(checked(yy, R.id.checked_1));
        assertFalse(checked(yy, R.id.checked_2));
        host.back();
        host.back();

        click(main, R.id.tv_dial);
        new ConfigManager(host.app).setDialMode(2);
        dial(main, "13812345678");
        assertNotNull(host.waitForScreen(DialActivity.class, 5000));
        AudioManager audio = (AudioManager) host.app.getSystemService(android.content.Context.AUDIO_SERVICE);
        // During the call-back the audio manager is expected in communication mode, which follows
        // from voice mode 1.
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
    }

    @Test
    public void callBillsListTheServersCallsAndPageOn() {
        MainActivity main = startLoggedIn("13900000060", "secret60");
        for (int i = 0; i < 25; i++) {
            Store.CallRecord c = new Store.CallRecord();
            c.phone = "13900000060";
            // i runs 0 to 24, so the called numbers run from 13800000010 to 13800000034.
            c.called = "138000000" + (10 + i);
            c.calltype = "回拨";
            c.prefixprice = "0.10";
            c.price = "0.10";
            c.calltime = "60";
            // start grows with i, so i = 24 (13800000034) has the latest start and is the record
            // the first page must show.
            c.start = c.end = System.currentTimeMillis() + i;
            server.store().calls.add(c);
        }
        click(main, R.id.tv_more);
        click(main, R.id.my_yue);
        click(host.top(BalanceActivity.class), R.id.btn_call_bill);
        final HuJiaoActivity bills = host.top(HuJiaoActivity.class);
        assertNotNull(bills);
        final LoadListView list = (LoadListView) bills.findViewById(R.id.list_view);
        assertTrue(host.waitFor(new AndroidHost.Condition() {
            @Override
            public boolean met() {
                // The first page holds 20 rows, not counting the footer.
                return list.getAdapter() != null && rows(list) == 20;
            }
        }, 5000));
        assertTrue(texts(bills).contains("13800000034"));

        // first 0 and 21 of 21 rows visible tells the list its end is in view; the idle scroll
        // state then loads the next page.
        list.onScroll(list, 0, 21, 21);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertTrue("next page", host.waitFor(new AndroidHost.Condition() {
            @Override
            public boolean met() {
                return rows(list) == 25;
            }
        }, 5000));
        // The two pages took two CALLLOG requests, and the second one brought the last 5 rows.
        assertEquals(2, server.store().requests("CALLLOG"));
    }

    private static int rows(LoadListView list) {
        ListAdapter a = list.getAdapter();
        // Footer views are left out, so with 20 records and a footer this returns 20, not 21; no
        // adapter counts as zero.
        return a == null ? 0 : a.getCount() - list.getFooterViewsCount();
    }
}
