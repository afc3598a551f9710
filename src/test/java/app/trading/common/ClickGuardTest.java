/*
 * Checks that ClickGuard treats a tap within 500 ms of the last counted one as repeated; a tap 600
 * ms later is accepted and restamps lastTapTime, so an immediate second tap is repeated.
 */
package app.trading.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ClickGuardTest {

    @Test
    public void tapsWithin500MsAreRepeated() {
        ClickGuard.lastTapTime = System.currentTimeMillis() - 600;
        assertFalse(ClickGuard.checker.isRepeatedTap());
        assertTrue(ClickGuard.checker.isRepeatedTap());
        ClickGuard.lastTapTime = System.currentTimeMillis() - 400;
        assertTrue(ClickGuard.checker.isRepeatedTap());
    }
}
