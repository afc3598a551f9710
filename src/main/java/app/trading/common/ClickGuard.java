/*
 * Debounces taps through one shared static timestamp. isRepeatedTap compares the current time with
 * the previous call and always records the current time. Taps at 1000 and 1500 ms count as
 * repeated, because 500 is inclusive. The first call never does, since the timestamp starts at 0.
 */
package app.trading.common;

import org.jetbrains.annotations.NotNull;

/**
 * 连点防护：与上次调用的间隔不超过 500 毫秒时视为重复点击。
 */
public final class ClickGuard {

    @NotNull
    public static final TapChecker checker = new TapChecker();

    public static long lastTapTime = 0L;

    public static final class TapChecker {

        public final boolean isRepeatedTap() {
            long now = System.currentTimeMillis();
            boolean repeated = now - lastTapTime <= 500L;
            lastTapTime = now;
            return repeated;
        }
    }
}
