/*
 * Kotlin platform hook that attaches a suppressed exception with Throwable.addSuppressed when the
 * Android SDK level is at least 19 or cannot be determined; otherwise it defers to the base
 * implementation. VersionHolder reads the level once by reflection when it is first loaded. Off
 * Android that lookup fails, the level counts as unknown, and addSuppressed is used directly.
 */
package compat;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.internal.PlatformImplementations;
import kotlin.jvm.internal.Intrinsics;

/**
 * Uses {@link Throwable#addSuppressed} directly on Android API 19 and newer, or when the Android
 * SDK level cannot be read.
 */
@SuppressWarnings({"NullableProblems", "SpellCheckingInspection"})
public class AddSuppressedCompat extends PlatformImplementations {
    @Override
    public void addSuppressed(@NotNull Throwable cause, @NotNull Throwable exception) {
        Intrinsics.checkNotNullParameter(cause, "cause");
        Intrinsics.checkNotNullParameter(exception, "exception");
        if (isAtLeastSdk(19)) {
            cause.addSuppressed(exception);
        } else {
            super.addSuppressed(cause, exception);
        }
    }

    public final boolean isAtLeastSdk(int apiLevel) {
        // returns true if it failed to read SDK_INT
        @SuppressWarnings("ConstantConditions")
        Integer sdkInt = VersionHolder.SDK_INT;
        return sdkInt == null || sdkInt >= apiLevel;
    }

    public static final class VersionHolder {
        @NotNull
        public static final VersionHolder INSTANCE = new VersionHolder();
        @Nullable
        public static final Integer SDK_INT; // null when not running on Android

        static {
            Integer result = null;
            try {
                Object sdkIntFieldValue =  Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
                if (sdkIntFieldValue instanceof Integer)
                    result = (int) sdkIntFieldValue;
            } catch (Throwable ignored) {
            }
            // Zero or negative readings are also treated as unknown, so isAtLeastSdk then returns
            // true for any requested level.
            SDK_INT = result != null && result > 0 ? result : null;
        }
    }
}
