/*
 * The app's start (README, ./start.sh): MainActivity created under Robolectric, its Android host here,
 * with the stand-in servers on loopback; then the game's calls are read from standard input, one a
 * line: a public method of MainActivity and its argument as Unity passes it ("pay {...}",
 * "ExeSdkFuncNoReturn initSDK", "GetLocalResVersion"). A line "page <method> <argument>" is instead a
 * call of the open SDK page into its JavaScript interface object, as the page's script would make it
 * (e.g. "page onLogin {\"uid\":\"u1\"}", "page onPay true SO5"), each argument turned into its
 * parameter's type (String, boolean, int): Robolectric's WebView runs no script. The Unity stand-in
 * prints every message to the game; a method's return value is printed as "= value". Not a test:
 * surefire does not run it.
 */
package com.alvinex.mu712;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.norriria.usrcck.BstMainManager;
import com.norriria.usrcck.NorriRiaManager;
import com.norriria.usrcck.login.LoginView;
import com.norriria.usrcck.login.SdkJsBridge;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private static final String EOF = new String("EOF");

    public static void main(String[] args) {
        Result result = new JUnitCore().run(AppStart.class);
        for (Failure f : result.getFailures()) System.err.println(f.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        StandIns.start(RuntimeEnvironment.getApplication());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"))) {
                for (String line; (line = in.readLine()) != null; ) lines.put(line);
            } catch (Exception e) {
                e.printStackTrace();
            }
            lines.add(EOF);
        });
        reader.setDaemon(true);
        reader.start();
        System.out.println("mu712 started: type the game's calls, one a line (method and argument)");
        for (String line; (line = lines.poll(20, TimeUnit.MILLISECONDS)) != EOF; ) {
            runMainLooper(20);
            try {
                if (line != null && !line.trim().isEmpty()) call(activity, line.trim());
            } catch (RuntimeException e) {
                System.out.println("! " + e);
            }
        }
        // Work still under way (a sign request, an SDK reply) gets a few seconds to reach the game.
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            runMainLooper(20);
        }
    }

    /** Runs the main looper's due work and moves its clock on with the real time. */
    private static void runMainLooper(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void call(MainActivity activity, String line) {
        Object target = activity;
        if (line.startsWith("page ")) {
            target = page();
            line = line.substring(5).trim();
        }
        int sp = line.indexOf(' ');
        String name = sp < 0 ? line : line.substring(0, sp);
        String rest = sp < 0 ? null : line.substring(sp + 1);
        for (Method m : target.getClass().getMethods()) {
            int n = m.getParameterCount();
            if (!m.getName().equals(name) || n > 2 || (rest == null) != (n == 0)) continue;
            Object[] args = n == 0 ? new Object[0] : n == 1 ? new Object[]{rest} : split(rest);
            if (!convert(m.getParameterTypes(), args)) continue;
            try {
                Object ret = m.invoke(target, args);
                if (m.getReturnType() != void.class) System.out.println("= " + ret);
            } catch (InvocationTargetException e) {
                System.out.println("! " + e.getCause());
            } catch (Exception e) {
                System.out.println("! " + e);
            }
            runMainLooper(0);
            return;
        }
        System.out.println("! no method " + name + (rest == null ? "()" : "(...)"));
    }

    /** The JavaScript interface object of the SDK's login page (its WebView's window.NorriRia). */
    private static Object page() {
        try {
            Field manager = NorriRiaManager.class.getDeclaredField("mBstMainManager");
            manager.setAccessible(true);
            Field view = BstMainManager.class.getDeclaredField("loginView");
            view.setAccessible(true);
            LoginView login = (LoginView) view.get(manager.get(NorriRiaManager.getInstance()));
            if (login == null) throw new IllegalStateException("no SDK page is open");
            return shadowOf(login.getWebView()).getJavascriptInterface(SdkJsBridge.NAME);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Turns each argument into its parameter's type (String, boolean, int), as the page's script passes them. */
    private static boolean convert(Class<?>[] types, Object[] args) {
        for (int i = 0; i < args.length; i++) {
            String a = (String) args[i];
            if (types[i] == boolean.class) args[i] = Boolean.parseBoolean(a);
            else if (types[i] == int.class) args[i] = Integer.valueOf(a.trim());
            else if (types[i] != String.class) return false;
        }
        return true;
    }

    private static Object[] split(String rest) {
        int sp = rest.indexOf(' ');
        return sp < 0 ? new Object[]{rest, ""} : new Object[]{rest.substring(0, sp), rest.substring(sp + 1)};
    }
}
