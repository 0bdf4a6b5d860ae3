/*
 * Drives the dial pad, contact list and search, contact details, call log and More tab end to end
 * through the shared AppTest host, while the fake server answers the app's requests. Helpers seed
 * the system phone book and call log through the content resolver, as the device would hold them.
 * The tests then tap views, wait for list contents, and inspect the activity stack and the intents
 * sent outside the app. Each test starts its own logged-in session and reads server request counts
 * to check what the app asked for.
 */
package com.talsalia.ilfx;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.talsalia.ilfx.UI.activity.ContactDetailsActivity;
import com.talsalia.ilfx.UI.activity.SearchContactsActivity;
import com.talsalia.ilfx.UI.activity.SettingActivity;
import com.talsalia.ilfx.UI.activity.balance.BalanceActivity;
import com.talsalia.ilfx.UI.activity.dial.DialActivity;
import com.talsalia.ilfx.linpone.ConfigManager;
import com.talsalia.ilfx.service.ContacterSyncService;
import com.talsalia.ilfx.tools.SPUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import standin.AndroidHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Dial pad, contacts, contact details, call log and the More tab. */
public class DialContactsTest extends AppTest {

    // ---- the device's phone book and call log, as the system would hold them ----

    private void addContact(String name, String... numbers) {
        // One batch: the first op inserts the raw contact, and every later op points
        // RAW_CONTACT_ID back at result 0, so the name row and each phone row attach to that same
        // raw contact.
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI).build());
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name).build());
        // One Phone data row per number; with no numbers the contact gets only its name row.
        for (String n : numbers) {
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, n).build());
        }
        // applyBatch declares checked exceptions; rethrowing them as AssertionError fails the test
        // at the seeding step rather than later on a missing row.
        try {
            host.app.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Writes one call-log row directly; a null name leaves the call unnamed, as for a number not
     * in the phone book.
     */
    private void addCall(String number, String name, int type, long minutesAgo, long seconds) {
        ContentValues v = new ContentValues();
        v.put(CallLog.Calls.NUMBER, number);
        v.put(CallLog.Calls.CACHED_NAME, name);
        v.put(CallLog.Calls.TYPE, type);
        // DATE counts back from now in milliseconds, e.g. minutesAgo 30 gives now minus 1,800,000;
        // the tests use these relative times to order calls in the log.
        v.put(CallLog.Calls.DATE, System.currentTimeMillis() - minutesAgo * 60000);
        // Duration is in seconds; the details test expects 75 to show as 1分15秒 and 0 as 0秒.
        v.put(CallLog.Calls.DURATION, seconds);
        host.app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, v);
    }

    // ---- what the screen shows ----

    /** Waits until the list shows all these texts (the phone book also holds the app's own call-back number). */
    private boolean listShows(final AdapterView<?> lv, final String... texts) {
        // The condition re-reads the rows on every check because the lists fill asynchronously. It
        // gives up after 5000 ms and returns false, so callers can pass rowTexts as the failure
        // message. It tests containment only, so extra rows do not fail it.
        return host.waitFor(new AndroidHost.Condition() {
            @Override
            public boolean met() {
                String shown = rowTexts(lv);
                for (String t : texts) {
                    if (!shown.contains(t)) {
                        return false;
                    }
                }
                return true;
            }
        }, 5000);
    }

    /**
     * Builds each row from the adapter, not from the visible children, so rows scrolled off screen
     * are found too; the first row whose texts contain the text is tapped.
     */
    private void tapRow(ListView lv, String text) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            if (AndroidHost.texts(row).contains(text)) {
                // Tries the row's own click listener first and falls back to the list's item click
                // when the row has none, so both kinds of list can be tapped.
                if (!row.performClick()) {
                    lv.performItemClick(row, i, i);
                }
                // settle lets any activity started by the tap come up before the caller reads the
                // top screen.
                host.settle();
                return;
            }
        }
        // When no row matches, the message carries every row's text.
        throw new AssertionError("no row " + text + " in\n" + rowTexts(lv));
    }

    /** Opens the tab, waits for its list to show the row and taps it: the details screen opens. */
    private ContactDetailsActivity details(MainActivity main, int tab, int listId, String row) {
        // The tab is tapped first because the lists are looked up on the main screen and filled
        // only once their tab is shown.
        click(main, tab);
        ListView lv = (ListView) main.findViewById(listId);
        assertTrue(listShows(lv, row));
        tapRow(lv, row);
        ContactDetailsActivity details = host.top(ContactDetailsActivity.class);
        assertNotNull(details);
        return details;
    }

    /**
     * Returns null when no fragment has the tag, or when it is no longer added, so a dismissed
     * dialog reads as absent.
     */
    private View dialogView(FragmentActivity a, String tag) {
        DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
        return d == null || !d.isAdded() ? null : d.getView();
    }

    /**
     * '<' presses delete; any other character c resolves the id named dial_num_c, so "13800139<"
     * types eight digits and then deletes the last, leaving 1380013.
     */
    private void press(Activity a, String keys) {
        for (char c : keys.toCharArray()) {
            int id = c == '<' ? R.id.iv_dial_delete
                    : a.getResources().getIdentifier("dial_num_" + c, "id", a.getPackageName());
            click(a, id);
        }
    }

    /**
     * A call-back is requested by opening DialActivity with the number in its phone_number extra;
     * this waits up to 5 s for it and checks that number.
     */
    private DialActivity callBackScreenFor(String number) {
        DialActivity dial = host.waitForScreen(DialActivity.class, 5000);
        assertNotNull("call-back screen", dial);
        assertEquals(number, dial.getIntent().getStringExtra("phone_number"));
        return dial;
    }

    // ---- dial pad ----

    @Test
    public void keypadBuildsTheNumberShowsTheAdsAndDialsThroughTheChooserThenByCallBack() {
        // The marquee and hotline texts come from the server's GETAD answer, which is asked for
        // once per start.
        final MainActivity main = startLoggedIn("13900000011", "secret1");
        assertTrue("marquee and hotline from GETAD", host.waitFor(new AndroidHost.Condition() {
            @Override
            public boolean met() {
                return text(main, R.id.tv_marquee).contains("新用户注册即送5元话费")
                        && text(main, R.id.tv_hotline).contains("400-000-0000");
            }
        }, 5000));
        assertEquals(1, server.store().requests("GETAD"));
        // Tapping the banner opens WebActivity on the URL from the ad data; it is finished again
        // so the main screen is on top.
        click(main, R.id.iv_dial_ad);
        Activity web = host.top(com.talsalia.ilfx.UI.activity.WebActivity.class);
        assertNotNull("the banner opens its page", web);
        assertEquals("https://wap.vendor.example/nwap/indexnew.html", web.getIntent().getStringExtra("web_url"));
        web.finish();
        host.settle();

        press(main, "13800139<");
        assertEquals("1380013", text(main, R.id.tv_dial_number));

        // With no dial mode saved yet, calling shows the CallDialerLog chooser; picking huibo
        // saves dial mode 2 and opens the call-back screen.
        click(main, R.id.btn_dial_call);
        View chooser = dialogView(main, "CallDialerLog");
        assertNotNull("no dial mode yet: the chooser", chooser);
        chooser.findViewById(R.id.huibo).performClick();
        host.settle();
        assertEquals(2, new ConfigManager(host.app).getDialMode());
        callBackScreenFor("1380013").finish();
        host.settle();

        // The pad keeps 1380013 after the call, so one more 8 gives 13800138; now that mode 2 is
        // saved, the chooser is skipped.
        press(main, "8");
        click(main, R.id.btn_dial_call);
        assertNull("call-back chosen: no chooser", dialogView(main, "CallDialerLog"));
        callBackScreenFor("13800138");

        host.top().finish();
        host.settle();
        View pad = main.findViewById(R.id.ll_dial_pad);
        // Tapping the dial tab while it is already shown toggles the pad: the first tap hides it
        // and the second shows it again.
        click(main, R.id.tv_dial);
        assertEquals(View.GONE, pad.getVisibility());
        click(main, R.id.tv_dial);
        assertEquals(View.VISIBLE, pad.getVisibility());
    }

    @Test
    public void numbersTooShortOrWithoutAreaCodeAreRefused() {
        MainActivity main = startLoggedIn("13900000012", "secret2");
        // Five digits are refused for length. Five deletes then clear them, and an eight-digit
        // number without an area code is refused as a fixed line.
        press(main, "13800");
        click(main, R.id.btn_dial_call);
        assertTrue(toastShown("号码错误,输入的号码长度不够！"));
        press(main, "<<<<<88881234");
        click(main, R.id.btn_dial_call);
        assertTrue(toastShown("号码错误,固定电话需添加区号方可拨打,请重新输入!"));
        // Neither refusal shows the chooser or leaves the main screen.
        assertNull(dialogView(main, "CallDialerLog"));
        assertTrue(host.top() == main);
    }

    // ---- contacts and search ----

    @Test
    public void contactListShowsTheContactsAndSearchOpensTheDetails() {
        MainActivity main = startLoggedIn("13900000013", "secret3");
        // The app adds its own call-back line to the contacts after CALLBACK_NUM answers; waiting
        // and pausing lets that finish before the test contacts go in.
        waitForRequests("CALLBACK_NUM", 1);   // the call-back line joins the contacts first
        pause(500);
        addContact("张三", "13800000001");
        addContact("李四", "13900000002");
        addContact("王五", "01088886666");
        click(main, R.id.tv_contact);
        ListView lv = (ListView) main.findViewById(R.id.lv_contacts);
        assertTrue(rowTexts(lv), listShows(lv, "张三", "李四", "王五"));

        click(main, R.id.tv_contact_search);
        SearchContactsActivity search = host.top(SearchContactsActivity.class);
        assertNotNull(search);
        // The hint counts every listed contact, including the app's own line, so the expected
        // number is taken from the adapter.
        assertEquals("可搜索" + lv.getAdapter().getCount() + "位联系人", ((TextView) search.findViewById(R.id.et_search)).getHint().toString());
        // "0108" matches digits inside a number, and only the landline contact holds them, so
        // exactly one row is expected.
        type(search, R.id.et_search, "0108");
        ListView found = (ListView) search.findViewById(R.id.lv_contact_filter);
        assertTrue(rowTexts(found), listShows(found, "王五"));
        assertEquals(1, found.getAdapter().getCount());
        tapRow(found, "王五");
        ContactDetailsActivity details = host.waitForScreen(ContactDetailsActivity.class, 3000);
        assertNotNull(details);
        assertEquals("王五", text(details, R.id.tv_title));
    }

    // ---- details ----

    @Test
    public void detailsShowEachNumberWithItsPlaceAndTheCallsAndStartACall() {
        MainActivity main = startLoggedIn("13900000014", "secret4");
        // Three calls on two numbers of one contact; the call log groups them under the contact's
        // name with a count of 3.
        addContact("赵六", "13812345678", "01012345678");
        addCall("13812345678", "赵六", CallLog.Calls.OUTGOING_TYPE, 30, 75);
        addCall("13812345678", "赵六", CallLog.Calls.MISSED_TYPE, 10, 0);
        addCall("01012345678", "赵六", CallLog.Calls.INCOMING_TYPE, 20, 42);
        click(main, R.id.tv_calllog);
        ListView log = (ListView) main.findViewById(R.id.lv_calllog);
        assertTrue(rowTexts(log), listShows(log, "赵六 (3)"));
        ContactDetailsActivity details = details(main, R.id.tv_contact, R.id.lv_contacts, "赵六");
        // Page 0 lists each number with its carrier or region; page 1 lists each call with its
        // direction and duration.
        ListView[] pages = pages(details);
        String numbers = rowTexts(pages[0]);
        assertTrue(numbers, numbers.contains("13812345678] [中国移动"));
        assertTrue(numbers, numbers.contains("01012345678] [北京"));
        String calls = rowTexts(pages[1]);
        assertTrue(calls, calls.contains("呼出] [1分15秒") && calls.contains("未接] [0秒") && calls.contains("呼入] [42秒"));

        // Tapping a number on the numbers page opens the call-back screen for that number.
        tapRow(pages[0], "01012345678");
        callBackScreenFor("01012345678");
    }

    /** The details page's two lists: [numbers, calls]. */
    private ListView[] pages(FragmentActivity details) {
        // The pages are sorted by adapter type instead of by child order: ContactsNumberAdapter
        // marks the numbers list, and any other adapter marks the calls list.
        ListView[] pages = new ListView[2];
        android.view.ViewGroup vp = (android.view.ViewGroup) details.findViewById(R.id.contacts_vp);
        for (int i = 0; i < vp.getChildCount(); i++) {
            ListView lv = (ListView) vp.getChildAt(i).findViewById(R.id.lv_cotacts);
            pages[lv.getAdapter() instanceof com.talsalia.ilfx.adapter.ContactsNumberAdapter ? 0 : 1] = lv;
        }
        // Both asserts fail if the pager does not hold one list of each kind.
        assertNotNull(pages[0]);
        assertNotNull(pages[1]);
        return pages;
    }

    // ---- add, edit, delete ----

    @Test
    public void anUnsavedNumberFromTheCallLogIsAddedThroughTheSystemEditor() {
        MainActivity main = startLoggedIn("13900000015", "secret5");
        // A call with no cached name opens details titled by its bare number.
        addCall("13311112222", null, CallLog.Calls.INCOMING_TYPE, 5, 30);
        ContactDetailsActivity details = details(main, R.id.tv_calllog, R.id.lv_calllog, "13311112222");
        assertEquals("13311112222", text(details, R.id.tv_title));

        click(details, R.id.tv_title_right);
        // For a number not in the phone book, the sheet offers add and hides delete.
        View sheet = dialogView(details, "ContactsEditDialogFragment");
        assertEquals("添加联系人", text(sheet, R.id.btn_edit_contacts));
        assertEquals(View.GONE, sheet.findViewById(R.id.btn_delete_contacts).getVisibility());
        sheet.findViewById(R.id.btn_edit_contacts).performClick();
        host.settle();
        // host.external records intents sent outside the app; the last one must be the system
        // insert screen, carrying the number.
        Intent insert = host.external.get(host.external.size() - 1);
        assertEquals(ContactsContract.Intents.Insert.ACTION, insert.getAction());
        assertEquals("13311112222", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));

        // The system editor does not run here, so its save is done directly; the contact list must
        // then pick it up.
        addContact("孙七", "13311112222"); // what the system editor saves
        details.finish();
        host.settle();
        click(main, R.id.tv_contact);
        ListView lv = (ListView) main.findViewById(R.id.lv_contacts);
        assertTrue(rowTexts(lv), listShows(lv, "孙七"));
    }

    @Test
    public void aSavedContactIsEditedInTheSystemEditorAndDeletedFromThePhoneBook() {
        MainActivity main = startLoggedIn("13900000016", "secret6");
        addContact("周八", "13500000008");
        addContact("吴九", "13500000009");
        click(main, R.id.tv_contact);
        ListView lv = (ListView) main.findViewById(R.id.lv_contacts);
        assertTrue(listShows(lv, "周八", "吴九"));
        tapRow(lv, "周八");
        ContactDetailsActivity details = host.top(ContactDetailsActivity.class);

        // For a saved contact, the same sheet offers edit, which sends ACTION_EDIT with a URI
        // under the Contacts table.
        click(details, R.id.tv_title_right);
        View sheet = dialogView(details, "ContactsEditDialogFragment");
        assertEquals("编辑联系人", text(sheet, R.id.btn_edit_contacts));
        sheet.findViewById(R.id.btn_edit_contacts).performClick();
        host.settle();
        Intent edit = host.external.get(host.external.size() - 1);
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        assertTrue(edit.getData().toString().startsWith(ContactsContract.Contacts.CONTENT_URI + "/"));

        click(details, R.id.tv_title_right);
        dialogView(details, "ContactsEditDialogFragment").findViewById(R.id.btn_delete_contacts).performClick();
        host.settle();
        // Delete asks for confirmation in an AlertDialog; pressing its positive button removes the
        // contact and shows the success toast.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(toastShown("删除成功"));
        // Advancing 3100 ms runs the delayed close of the details screen.
        host.advance(3100);
        assertTrue(details.isFinishing());
        lv = (ListView) main.findViewById(R.id.lv_contacts);
        // The list is read again from the top activity on each check, in case the screen was
        // rebuilt after the deletion.
        assertTrue(rowTexts(lv), host.waitFor(new AndroidHost.Condition() {
            @Override
            public boolean met() {
                return rowTexts(topContactList()).contains("吴九") && !rowTexts(topContactList()).contains("周八");
            }
        }, 5000));
    }

    private ListView topContactList() {
        return (ListView) host.top().findViewById(R.id.lv_contacts);
    }

    // ---- call log ----

    @Test
    public void callLogGroupsCallsByNumberAndReloadsWhenTheLogChanges() {
        MainActivity main = startLoggedIn("13900000017", "secret7");
        // The same named number twice and an unnamed landline once: the log shows one grouped row
        // with count 2, and the landline with its region.
        addCall("13900001111", "郑十", CallLog.Calls.OUTGOING_TYPE, 50, 20);
        addCall("02166667777", null, CallLog.Calls.INCOMING_TYPE, 40, 90);
        addCall("13900001111", "郑十", CallLog.Calls.INCOMING_TYPE, 20, 5);
        click(main, R.id.tv_calllog);
        ListView log = (ListView) main.findViewById(R.id.lv_calllog);
        assertTrue(rowTexts(log), listShows(log, "郑十 (2)", "02166667777  上海"));

        // Leaving the tab, logging another call and coming back reloads the log; the landline's
        // group now counts 2 and, with the newest call, comes first.
        click(main, R.id.tv_dial);
        addCall("02166667777", null, CallLog.Calls.MISSED_TYPE, 1, 0);
        click(main, R.id.tv_calllog);
        log = (ListView) main.findViewById(R.id.lv_calllog);
        assertTrue(rowTexts(log), listShows(log, "02166667777 (2)"));
        assertTrue(rowTexts(log), rowTexts(log).trim().startsWith("[02166667777 (2)]"));

        tapRow(log, "02166667777 (2)");
        ContactDetailsActivity details = host.top(ContactDetailsActivity.class);
        assertNotNull(details);
        assertEquals("02166667777", text(details, R.id.tv_title));
        // The details calls page holds only that number's two calls.
        assertTrue(pages(details)[1].getAdapter().getCount() == 2);
    }

    @Test
    public void aDestroyedSyncServiceNeitherPollsForNoticesNorWatchesTheCallLog() {
        startLoggedIn("13900000018", "secret8");
        // Advancing 11 s lets the sync service start polling; the wait confirms at least one
        // request went out.
        host.advance(11000);
        waitForRequests(null, 1, 8000);
        Service sync = null;
        // Finds the started ContacterSyncService; if more than one is listed, the last is kept.
        for (Service s : host.services) {
            if (s instanceof ContacterSyncService) {
                sync = s;
            }
        }
        assertNotNull(sync);
        // After onDestroy is called directly, the request count is taken as the baseline.
        sync.onDestroy();
        pause(1500);
        int polls = server.store().requests(null);
        // needUpdate is cleared and a call is logged; if the service still watched the call log,
        // the flag could be set again.
        SPUtils.put(host.app, "needUpdate", false);
        addCall("13900001111", "郑十", CallLog.Calls.OUTGOING_TYPE, 1, 20);
        // 21 s of clock time must bring no request beyond the baseline, and needUpdate must stay
        // false.
        host.advance(21000);
        assertFalse("no poll after destroy", requestsReach(null, polls + 1, 3000));
        assertEquals(Boolean.FALSE, SPUtils.get(host.app, "needUpdate", false));
    }

    // ---- more tab ----

    @Test
    public void moreTabShowsTheProfileTheServersIconsAndOpensItsShortcuts() {
        MainActivity main = startLoggedIn("13900000018", "secret8");
        click(main, R.id.tv_more);
        GridView grid = (GridView) main.findViewById(R.id.gv_more);
        // Three built-in shortcuts, plus one from the MOREICO answer, which is asked for once.
        assertTrue(rowTexts(grid), listShows(grid, "充值", "余额查询", "资费说明"));
        assertTrue(rowTexts(grid).contains("官方网站"));
        assertEquals(1, server.store().requests("MOREICO"));
        // The profile phone appears only after 1600 ms of clock time.
        host.advance(1600);
        assertEquals("13900000018", text(main, R.id.user_phone));

        // The balance shortcut opens BalanceActivity; after it closes, the other shortcut opens
        // SettingActivity.
        click(main, R.id.my_yue);
        assertNotNull(host.top(BalanceActivity.class));
        host.top().finish();
        host.settle();
        click(main, R.id.my_boda);
        assertNotNull(host.top(SettingActivity.class));
    }
}
