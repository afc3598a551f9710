/*
 * Checks two level-dependent helpers: AddSuppressedCompat attaches a suppressed exception and
 * compares API levels, and OsVersionGate chooses the platform random source by the SDK level,
 * ThreadLocal-backed at 24 and above and a fallback below.
 */
package compat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import app.compat.OsVersionGate;
import kotlin.random.Random;
import kotlin.random.jdk8.PlatformThreadLocalRandom;

@RunWith(RobolectricTestRunner.class)
public class CompatTest {

    @Test
    public void addsTheSuppressedExceptionOnThisLevel() {
        Throwable cause = new IllegalStateException("cause");
        Throwable exception = new IllegalArgumentException("exception");
        // The second argument is added to the first one's suppressed list.
        new AddSuppressedCompat().addSuppressed(cause, exception);
        assertArrayEquals(new Throwable[] {exception}, cause.getSuppressed());
        // isAtLeastSdk holds for the running level and fails for one level above it.
        assertTrue(new AddSuppressedCompat().isAtLeastSdk(Build.VERSION.SDK_INT));
        assertFalse(new AddSuppressedCompat().isAtLeastSdk(Build.VERSION.SDK_INT + 1));
    }

    @Test
    public void gateTakesTheThreadLocalRandomFrom24() {
        assertTrue(new OsVersionGate().defaultPlatformRandom() instanceof PlatformThreadLocalRandom);
    }

    // Its own sandbox (other instrumented packages), so the gate reads the level set here.
    @Test
    @Config(instrumentedPackages = "app.compat")
    public void gateFallsBackBelow24() {
        int level = Build.VERSION.SDK_INT;
        // The level is lowered by reflection and restored in finally, so later tests in this
        // sandbox see the real level again.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 23);
        try {
            Random random = new OsVersionGate().defaultPlatformRandom();
            assertFalse(random instanceof PlatformThreadLocalRandom);
            // The fallback must still honour the bound, giving values from 0 to 9.
            int value = random.nextInt(10);
            assertTrue(value >= 0 && value < 10);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", level);
        }
    }
}
