package com.talsalia.ilfx;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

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

/** Runs the app from its launcher against the stand-in server, as a person would use it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected StandInServer server;
    protected AndroidHost host;

    @Before
    public void startServerAndHost() {
        server = StandInServer.start(Integer.getInteger("http.proxyPort", 18080));
        server.reset();
        host = new AndroidHost(null);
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
            return server.store().register(phone, password, "1", null);
        }
    }

    /** Stores the account as a login leaves it, then starts the app: it opens on the main screen. */
    protected MainActivity startLoggedIn(String phone, String password) {
        Store.User u = serverUser(phone, password);
        Context c = host.app;
        SPUtils.put(c, "is_first_launch", false);
        SPUtils.put(c, "user_phone", phone);
        SPUtils.put(c, "user_psw", com.talsalia.ilfx.tools.Misc.cryptDataByPwd(password));
        SPUtils.put(c, "user_uid", u.uid);
        SPUtils.put(c, "pwd", password);
        com.talsalia.ilfx.fxnet.UserConfig.getInstance().getUserConfig(c); // as MyApplication reads them at start
        host.launch(MyLauncherActivity.class);
        host.advance(2100);
        MainActivity main = host.waitForScreen(MainActivity.class, 5000);
        assertNotNull("main screen", main);
        return main;
    }

    /** Starts the app again from its launcher, as after leaving it. */
    protected Activity restart() {
        host = new AndroidHost(null);
        host.launch(MyLauncherActivity.class);
        host.advance(2100);
        return host.top();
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
