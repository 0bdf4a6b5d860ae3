/*
 * Stand-in for a person holding the phone, for the start command: under Robolectric it launches the
 * app at MyLauncherActivity, goes through the first-run guide, logs in with the stand-in server's
 * demo account (-Dstart.phone / -Dstart.password) and opens each tab of the main screen, while
 * AndroidHost prints every screen reached with its texts.
 */
package standin;

import android.app.Activity;
import android.widget.EditText;

import com.talsalia.ilfx.MainActivity;
import com.talsalia.ilfx.MyLauncherActivity;
import com.talsalia.ilfx.R;
import com.talsalia.ilfx.UI.activity.GuideActivity;
import com.talsalia.ilfx.UI.activity.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartRun {

    @Test
    public void start() {
        AndroidHost host = new AndroidHost(System.out);
        host.launch(MyLauncherActivity.class);
        host.advance(2500);
        while (host.top() instanceof GuideActivity) {
            host.top().findViewById(R.id.btn_guide_next).performClick();
            host.settle();
        }
        LoginActivity login = host.top(LoginActivity.class);
        if (login != null) {
            ((EditText) login.findViewById(R.id.et_login_phone)).setText(System.getProperty("start.phone", "13800000000"));
            ((EditText) login.findViewById(R.id.et_login_psw)).setText(System.getProperty("start.password", "123456"));
            login.findViewById(R.id.btn_login).performClick();
        }
        MainActivity main = host.waitForScreen(MainActivity.class, 10000);
        if (main == null) {
            throw new AssertionError("the main screen was not reached");
        }
        int[] tabs = {R.id.tv_contact, R.id.tv_calllog, R.id.tv_more, R.id.tv_huiyuan, R.id.tv_dial};
        for (int tab : tabs) {
            main.findViewById(tab).performClick();
            host.waitFor(new AndroidHost.Condition() {
                @Override
                public boolean met() {
                    return false;
                }
            }, 1500);
            host.printScreen();
        }
    }
}
