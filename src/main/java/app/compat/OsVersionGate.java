/*
 * Chooses a Random by Android API level: defaultPlatformRandom builds PlatformThreadLocalRandom
 * when isSdkAtLeast(24) holds, and otherwise defers to AddSuppressedCompat. The level is read by
 * reflection once, in SdkIntHolder's static block on first access, and then cached.
 */
package app.compat;

import compat.AddSuppressedCompat;

import java.lang.reflect.Field;

import kotlin.random.Random;
import kotlin.random.jdk8.PlatformThreadLocalRandom;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 通过反射读取 Build.VERSION.SDK_INT；读取不到或不低于 24 时使用 [PlatformThreadLocalRandom]，
 * 否则交给父类实现。
 */
public class OsVersionGate extends AddSuppressedCompat {

    private final boolean isSdkAtLeast(int api) {
        Integer sdk = SdkIntHolder.sdkInt;
        // Null means the level is unknown and counts as new enough, so runs off Android also
        // choose PlatformThreadLocalRandom; level 23 gives false and 24 gives true.
        return sdk == null || sdk.intValue() >= api;
    }

    @Override
    @NotNull
    public Random defaultPlatformRandom() {
        return isSdkAtLeast(24) ? new PlatformThreadLocalRandom() : super.defaultPlatformRandom();
    }

    public static final class SdkIntHolder {

        @NotNull
        public static final SdkIntHolder INSTANCE = new SdkIntHolder();

        @Nullable
        public static final Integer sdkInt;

        static {
            Integer sdk;
            try {
                Field f = Class.forName("android.os.Build$VERSION").getField("SDK_INT");
                Object v = f.get(null);
                sdk = v instanceof Integer ? (Integer) v : null;
                // 非正数视为无效
                if (sdk != null && sdk <= 0) {
                    sdk = null;
                }
            } catch (Throwable ignored) {
                // Any failure, such as android.os.Build being absent, leaves the level unknown.
                sdk = null;
            }
            sdkInt = sdk;
        }
    }
}
