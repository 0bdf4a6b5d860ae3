package com.talsalia.ilfx;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.talsalia.ilfx.bean.AccountFxInfo;
import com.talsalia.ilfx.fxnet.UserConfig;
import com.talsalia.ilfx.tools.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.AndroidHost;
import standin.StandInServer;
import standin.Store;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Runs the app from its launcher against the stand-in server, as a person would use it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected StandInServer server;
    protected AndroidHost host;

    @Before
    public void startServerAndHost() {
        server = StandInServer.start(Integer.getInteger("http.proxyPort", 18080));
        // A notice or an update offer pops up over any screen: the tests of those jobs make their own.
        server.store().notices.clear();
        server.store().seed.getAsJsonObject("version").addProperty("name", "1.0");
        host = new AndroidHost(null);
    }

    /** Each test has a server of its own, with the seed's data: a test with other shadows runs in another sandbox. */
    @After
    public void stopServer() {
        server.stop();
    }

    /** Stops the SIP service as the end of the process would: its core and statics outlive a test otherwise. */
    @After
    public void stopSipService() {
        if (com.talsalia.ilfx.linpone.LinphoneService.isReady()) {
            com.talsalia.ilfx.linpone.LinphoneService.instance().onDestroy();
        }
    }

    /** A user the server knows, as if registered earlier. */
    protected Store.User serverUser(String phone, String password) {
        synchronized (server) {
            return server.store().register(phone, password, null);
        }
    }

    /** Stores the account as a login leaves it, then starts the app: it opens on the main screen. */
    protected MainActivity startLoggedIn(String phone, String password) {
        return startAs(serverUser(phone, password));
    }

    /** Stores this server user's account as a login leaves it, then starts the app: it opens on the main screen. */
    protected MainActivity startAs(Store.User u) {
        Context c = host.app;
        SPUtils.put(c, "is_first_launch", false);
        SPUtils.put(c, "user_phone", u.phone);
        SPUtils.put(c, "user_psw", com.talsalia.ilfx.tools.Misc.cryptDataByPwd(u.pwd));
        SPUtils.put(c, "user_uid", u.uid);
        SPUtils.put(c, "pwd", com.talsalia.ilfx.tools.Misc.cryptDataByPwd(u.pwd));
        launch();
        host.advance(2100);
        MainActivity main = host.waitForScreen(MainActivity.class, 5000);
        assertNotNull("main screen", main);
        return main;
    }

    /** Starts the app again from its launcher, as after leaving it. */
    protected Activity restart() {
        host = new AndroidHost(null);
        launch();
        host.advance(2100);
        return host.top();
    }

    /**
     * Starts the launcher as a new process would: the application read the stored account before the test stored
     * it, and statics outlive a test, so they are set as a new process has them first.
     */
    protected Activity launch() {
        UserConfig.getInstance().getUserConfig(host.app);
        MainActivity.flash = true;
        AccountFxInfo.instace().clean(host.app);
        return host.launch(MyLauncherActivity.class);
    }

    protected void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull("view " + id, v);
        v.performClick();
        host.settle();
    }

    /** Taps the view and waits for the screen it opens. */
    protected <T extends Activity> T open(Activity from, int id, Class<T> screen) {
        click(from, id);
        T a = host.waitForScreen(screen, 5000);
        assertNotNull(screen.getSimpleName(), a);
        return a;
    }

    /** The text of the TextView with this id. */
    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The text of the TextView with this id under root. */
    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** All the texts the screen shows. */
    protected static String texts(Activity a) {
        return AndroidHost.texts(a.getWindow().getDecorView());
    }

    /** Waits until the server has sent an SMS to this phone; returns its text. */
    protected String waitForSms(final String phone) {
        assertTrue("SMS to " + phone, host.waitFor(new AndroidHost.Condition() {
            @Override
            public boolean met() {
                return server.lastSms(phone) != null;
            }
        }, 5000));
        return server.lastSms(phone);
    }

    /** Waits until the server has had n requests with this action (requests of any action when null). */
    protected boolean requestsReach(final String action, final int n, long realMs) {
        return host.waitFor(new AndroidHost.Condition() {
            @Override
            public boolean met() {
                return server.store().requests(action) >= n;
            }
        }, realMs);
    }

    protected void waitForRequests(String action, int n) {
        waitForRequests(action, n, 5000);
    }

    protected void waitForRequests(String action, int n, long realMs) {
        assertTrue(action, requestsReach(action, n, realMs));
    }

    /** Waits until the list with this id has at least n rows; returns the list. */
    protected ListView listWithRows(Activity a, int id, int n) {
        waitForRows(a, id, n, false);
        return (ListView) a.findViewById(id);
    }

    /** Waits until the list with this id shows exactly n rows; returns its text. */
    protected String listText(Activity a, int id, int n) {
        waitForRows(a, id, n, true);
        host.settle();
        return AndroidHost.texts(a.findViewById(id));
    }

    private void waitForRows(final Activity a, final int id, final int n, final boolean exactly) {
        assertTrue("rows in " + a, host.waitFor(new AndroidHost.Condition() {
            @Override
            public boolean met() {
                ListView lv = (ListView) a.findViewById(id);
                return lv.getAdapter() != null
                        && (exactly ? lv.getAdapter().getCount() == n : lv.getAdapter().getCount() >= n);
            }
        }, 5000));
    }

    /** Taps row i of the list with this id. */
    protected void tapRow(Activity a, int listId, int i) {
        ListView lv = (ListView) a.findViewById(listId);
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
        host.settle();
    }

    /** The text of each row of a list, a line each. */
    protected static String rowTexts(android.widget.AdapterView<?> lv) {
        StringBuilder sb = new StringBuilder();
        if (lv.getAdapter() != null) {
            for (int i = 0; i < lv.getAdapter().getCount(); i++) {
                sb.append(AndroidHost.texts(lv.getAdapter().getView(i, null, (android.view.ViewGroup) lv))).append('\n');
            }
        }
        return sb.toString();
    }

    /** Waits until the expandable list with this id has n groups; returns it. */
    protected ExpandableListView waitForGroups(Activity a, int id, final int n, long realMs) {
        final ExpandableListView l = (ExpandableListView) a.findViewById(id);
        assertTrue("groups in " + a, host.waitFor(new AndroidHost.Condition() {
            @Override
            public boolean met() {
                return l.getExpandableListAdapter() != null && l.getExpandableListAdapter().getGroupCount() == n;
            }
        }, realMs));
        return l;
    }

    /** Waits for a toast with this text. */
    protected boolean toastShown(final String text) {
        return host.waitFor(new AndroidHost.Condition() {
            @Override
            public boolean met() {
                return ShadowToast.showedToast(text);
            }
        }, 5000);
    }

    /** Lets replies from the server come in for a while. */
    protected void pause(long realMs) {
        host.waitFor(new AndroidHost.Condition() {
            @Override
            public boolean met() {
                return false;
            }
        }, realMs);
    }
}
