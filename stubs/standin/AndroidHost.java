/*
 * Stand-in for the Android host. Under Robolectric it does what Android does for this app and no
 * more: it creates each activity and service that the app asks for, finishes what the app finishes,
 * and runs the main looper and the clock while the app's network replies come in. Intents that
 * leave the app (the dialler, a browser, the installer) are recorded, not followed.
 */
package standin;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

public class AndroidHost {

    /** A condition to wait for. */
    public interface Condition {
        boolean met();
    }

    public final Application app = RuntimeEnvironment.getApplication();
    public final List<Intent> external = new ArrayList<>();
    public final List<Service> services = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final PrintStream log;

    /** @param log where each screen reached is printed with its texts, or null */
    public AndroidHost(PrintStream log) {
        this.log = log;
        // The device's phone book and call log (a stand-in provider for each); the app's restart keeps them.
        if (ShadowContentResolver.getProvider(android.provider.CallLog.CONTENT_URI) == null) {
            Robolectric.setupContentProvider(PhoneBookProvider.class, android.provider.ContactsContract.AUTHORITY);
            Robolectric.setupContentProvider(PhoneBookProvider.class, android.provider.CallLog.AUTHORITY);
        }
        // Android plays the app's sounds (a raw resource or a file); Robolectric's player needs to be told each exists.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo();
            }
        });
    }

    /** Starts the app at its launcher activity, as the home screen does. */
    public Activity launch(Class<? extends Activity> launcher) {
        startActivity(new Intent(app, launcher));
        settle();
        return top();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T top(Class<T> cls) {
        Activity a = top();
        return cls.isInstance(a) ? (T) a : null;
    }

    /** Lets the app's clock run on by ms milliseconds, in steps, with its work done in between. */
    public void advance(long ms) {
        for (long done = 0; done < ms; done += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, ms - done)));
            settle();
        }
    }

    /** Runs what is due, in real time too, until the condition holds or realMs pass. */
    public boolean waitFor(Condition c, long realMs) {
        long end = System.currentTimeMillis() + realMs;
        while (true) {
            settle();
            if (c.met()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** Waits until a screen of the given class is on top. */
    public <T extends Activity> T waitForScreen(final Class<T> cls, long realMs) {
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return cls.isInstance(top());
            }
        }, realMs);
        return top(cls);
    }

    /** Presses back on the top screen. */
    public void back() {
        Activity a = top();
        if (a != null) {
            a.onBackPressed();
        }
        settle();
    }

    /** Runs the main looper and does the host's part until nothing more is asked of it. */
    public void settle() {
        ShadowApplication sa = shadowOf(app);
        for (int round = 0; round < 50; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = false;
            Intent next;
            while ((next = sa.getNextStartedService()) != null) {
                startService(next);
                changed = true;
            }
            while ((next = sa.getNextStartedActivity()) != null) {
                startActivity(next);
                changed = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> c = stack.get(i);
                if (c.get().isFinishing()) {
                    stack.remove(i);
                    c.pause().stop().destroy();
                    changed = true;
                    if (i == stack.size() && i > 0) {
                        deliverResult(c.get(), stack.get(i - 1).get());
                        stack.get(i - 1).restart().resume();
                        printScreen();
                    }
                }
            }
            if (!changed) {
                return;
            }
        }
    }

    /** Hands a finished screen's result to the one below, when that one started it for a result. */
    private static void deliverResult(Activity done, Activity caller) {
        try {
            shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        } catch (RuntimeException notForResult) {
            // started with startActivity: no result goes back
        }
    }

    @SuppressWarnings("unchecked")
    private void startActivity(Intent intent) {
        Class<? extends Activity> cls = (Class<? extends Activity>) ownClass(intent);
        if (cls == null || !Activity.class.isAssignableFrom(cls)) {
            external.add(intent);
            if (log != null) {
                log.println("-- leaves the app: " + intent);
            }
            return;
        }
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause();
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        stack.add(c);
        c.setup();
        if (!stack.isEmpty() && stack.size() > 1) {
            stack.get(stack.size() - 2).stop();
        }
        printScreen();
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        Class<?> cls = ownClass(intent);
        if (cls == null || !Service.class.isAssignableFrom(cls)) {
            external.add(intent);
            return;
        }
        for (Service s : services) {
            if (s.getClass() == cls) {
                s.onStartCommand(intent, 0, 1);
                return;
            }
        }
        ServiceController<? extends Service> c = Robolectric.buildService((Class<? extends Service>) cls, intent);
        services.add(c.create().startCommand(0, 1).get());
    }

    private Class<?> ownClass(Intent intent) {
        ComponentName cn = intent.getComponent();
        if (cn == null || !app.getPackageName().equals(cn.getPackageName())) {
            return null;
        }
        try {
            return Class.forName(cn.getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** Prints the top screen with the texts it shows. */
    public void printScreen() {
        Activity a = top();
        if (log == null || a == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        texts(a.getWindow().getDecorView(), sb);
        log.println("== " + a.getClass().getSimpleName() + ":" + sb);
    }

    /** The texts that a view and the views in it show, as a person would read them. */
    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        texts(v, sb);
        return sb.toString();
    }

    private static void texts(View v, StringBuilder sb) {
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) {
                sb.append(" [").append(t.toString().trim()).append(']');
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                texts(g.getChildAt(i), sb);
            }
        }
    }
}
