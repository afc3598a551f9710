/*
 * Collects a MobileInfo snapshot from the running device. Most fields are read first from system
 * properties through reflection on android.os.SystemProperties, falling back to Build constants
 * when the property is missing or blank. When a Context is given, telephony operator names and the
 * sensor list are added. Emulator detection checks for known device files. Each lookup fails
 * quietly to null or an empty array instead of throwing.
 */
package com.norriria.usrcck.mobileinfo;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MobileInfoUtils {

    /**
     * The class is reached only through reflection because it is not public SDK API, so the lookup
     * may fail and yield null.
     */
    private static final String PROP_ANDROID_OS_SYSTEM_PROPERTIES = "android.os.SystemProperties";

    private static final String SYSTEM_PROPERTY_GET = "get";

    private MobileInfoUtils() {
    }

    /**
     * packages and sensors start as empty arrays, so toJson sees non-null arrays even when context
     * is null.
     */
    public static MobileInfo getMobileInfo(Context context) {
        MobileInfo mobileInfo = new MobileInfo();
        // Stored without a fallback and possibly null; MobileInfo.toJson turns null into an empty
        // string.
        mobileInfo.qemuVal = getProp("ro.kernel.qemu");
        mobileInfo.productName = firstNonEmpty(getProp("ro.product.name"), Build.PRODUCT);
        mobileInfo.productModel = firstNonEmpty(getProp("ro.product.model"), Build.MODEL);
        mobileInfo.productDevice = firstNonEmpty(getProp("ro.product.device"), Build.DEVICE);
        mobileInfo.hardware = firstNonEmpty(getProp("ro.hardware"), Build.HARDWARE);
        mobileInfo.board = firstNonEmpty(getProp("ro.product.board"), Build.BOARD);
        // Unlike productDevice, this skips the property lookup and uses Build.DEVICE directly.
        mobileInfo.device = Build.DEVICE;
        mobileInfo.fingerprint = firstNonEmpty(getProp("ro.build.fingerprint"), Build.FINGERPRINT);
        mobileInfo.brand = firstNonEmpty(getProp("ro.product.brand"), Build.BRAND);
        mobileInfo.model = Build.MODEL;
        // Same source and fallback as productDevice, so the two normally hold the same value.
        mobileInfo.deviceName = firstNonEmpty(getProp("ro.product.device"), Build.DEVICE);
        mobileInfo.manufacturer = firstNonEmpty(getProp("ro.product.manufacturer"), Build.MANUFACTURER);
        // Three-step fallback: the primary ABI property, then the ABI list property, then the
        // deprecated Build.CPU_ABI. If ro.product.cpu.abi is blank, the whole comma-separated
        // abilist value is stored.
        mobileInfo.cpuArchitecture = firstNonEmpty(getProp("ro.product.cpu.abi"), getProp("ro.product.cpu.abilist"), getLegacyCpuAbi());
        mobileInfo.supportedAbis = getSupportedAbis();
        mobileInfo.androidVersion = Build.VERSION.RELEASE;
        mobileInfo.androidSdk = String.valueOf(Build.VERSION.SDK_INT);
        mobileInfo.isQEMU = isEmulator();
        mobileInfo.packages = new JSONArray();
        mobileInfo.sensors = new JSONArray();
        if (context != null) {
            Context applicationContext = context.getApplicationContext();
            // Prefers the application context for the service lookups and falls back to the given
            // context when it has none.
            Context safeContext = applicationContext != null ? applicationContext : context;
            collectTelephonyInfo(safeContext, mobileInfo);
            collectSensors(safeContext, mobileInfo);
        }
        return mobileInfo;
    }

    /**
     * Decided solely by the device-file check.
     */
    private static boolean isEmulator() {
        return checkEmulatorDeviceFile();
    }

    /**
     * The reflection lookup is repeated on every call. A missing class or method, or an access
     * failure, yields null. A blank result also becomes null, so firstNonEmpty moves on to the
     * fallback.
     */
    private static String getProp(String property) {
        try {
            Class<?> clazz = Class.forName(PROP_ANDROID_OS_SYSTEM_PROPERTIES);
            Method method = clazz.getDeclaredMethod(SYSTEM_PROPERTY_GET, String.class);
            method.setAccessible(true);
            return emptyToNull((String) method.invoke(null, property));
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Joins the non-blank ABIs with commas, so {"x", " ", "y"} gives "x,y". An array with no
     * usable entries gives null. Only a null array falls back to Build.CPU_ABI.
     */
    private static String getSupportedAbis() {
        String[] abis = Build.SUPPORTED_ABIS;
        if (abis != null) {
            StringBuilder builder = new StringBuilder();
            for (String abi : abis) {
                if (isEmpty(abi)) {
                    continue;
                }
                if (builder.length() > 0) {
                    builder.append(',');
                }
                builder.append(abi);
            }
            return emptyToNull(builder.toString());
        }
        return getLegacyCpuAbi();
    }

    @SuppressWarnings("deprecation")
    private static String getLegacyCpuAbi() {
        return emptyToNull(Build.CPU_ABI);
    }

    /**
     * Returns the first value that is neither null nor whitespace-only, and null when none
     * qualifies.
     */
    private static String firstNonEmpty(String... values) {
        if (values == null) {
            return null;
        }
        for (String value : values) {
            if (!isEmpty(value)) {
                return value;
            }
        }
        return null;
    }

    private static String emptyToNull(String value) {
        return isEmpty(value) ? null : value;
    }

    /**
     * Whitespace-only counts as empty here, so a property value of "  " is treated as absent.
     */
    private static boolean isEmpty(String value) {
        return value == null || value.trim().length() == 0;
    }

    @SuppressWarnings("deprecation")
    private static void collectTelephonyInfo(Context context, MobileInfo mobileInfo) {
        if (context == null) {
            return;
        }
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager == null) {
                return;
            }
            // Blank operator names become null. A RuntimeException from the service leaves
            // whichever of the two fields was not yet set null.
            mobileInfo.networkOperator = emptyToNull(telephonyManager.getNetworkOperatorName());
            mobileInfo.simOperator = emptyToNull(telephonyManager.getSimOperatorName());
        } catch (RuntimeException ignored) {
        }
    }

    private static void collectSensors(Context context, MobileInfo mobileInfo) {
        if (context == null) {
            return;
        }
        // Built locally and assigned at the end, so a failure midway still keeps the sensors
        // gathered before it.
        JSONArray sensors = new JSONArray();
        try {
            SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            if (sensorManager == null) {
                // Assigned here because the early return skips the assignment at the end.
                mobileInfo.sensors = sensors;
                return;
            }
            // TYPE_ALL requests every sensor type in a single list.
            List<Sensor> sensorList = sensorManager.getSensorList(Sensor.TYPE_ALL);
            if (sensorList != null) {
                for (int i = 0; i < sensorList.size(); i++) {
                    Sensor sensor = sensorList.get(i);
                    if (sensor == null) {
                        continue;
                    }
                    JSONObject item = new JSONObject();
                    // Short keys n and v hold each sensor's name and vendor.
                    put(item, "n", sensor.getName());
                    put(item, "v", sensor.getVendor());
                    sensors.put(item);
                }
            }
        } catch (RuntimeException ignored) {
        }
        mobileInfo.sensors = sensors;
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns true at the first listed path that exists. A path whose check throws a
     * SecurityException counts as absent, and the scan moves on to the next path.
     */
    private static boolean checkEmulatorDeviceFile() {
        final String[] DEVICES = {
                "/dev/qemu_trace",
                "/dev/qemu-fb",
                "/dev/qemu-tty",
                "/dev/socket/qemu_logd",
                "/dev/qemu_pipe"
        };

        for (String device : DEVICES) {
            try {
                if (new File(device).exists()) {
                    return true;
                }
            } catch (SecurityException e) {
            }
        }
        return false;
    }
}
