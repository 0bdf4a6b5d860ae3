/*
 * Stand-in for a phone: the README's start command. It starts the stand-in server, then runs the
 * app under Robolectric (its host here) from its launcher, doing the host's part through
 * AndroidHost, and prints each screen that it reaches with the texts it shows.
 */
package standin;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public class Start {

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(System.getProperty("http.proxyPort", "18080"));
        StandInServer.start(port);
        Result r = new JUnitCore().run(StartRun.class);
        for (Failure f : r.getFailures()) {
            System.out.println(f.getTrace());
        }
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
