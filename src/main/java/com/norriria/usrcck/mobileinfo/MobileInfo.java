/*
 * Holds a snapshot of device and build properties. MobileInfoUtils in the same package writes the
 * package-private fields directly. toJson produces a compact form under coded keys, merging some
 * fields and leaving others out, while toString dumps every field under its own name. Both build
 * through a put helper that swallows JSON errors.
 */
package com.norriria.usrcck.mobileinfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class MobileInfo {
    /**
     * Raw ro.kernel.qemu property as read by MobileInfoUtils, or null when it is unreadable or
     * blank.
     */
    String qemuVal;
    String productName;
    String productModel;
    String productDevice;
    String hardware;
    String board;
    String device;
    String fingerprint;
    String brand;
    /**
     * Always Build.MODEL, unlike productModel, which prefers the system property.
     */
    String model;
    String deviceName;
    String manufacturer;
    String cpuArchitecture;
    String supportedAbis;
    String androidVersion;
    String androidSdk;
    String networkOperator;
    String simOperator;
    /**
     * True when any of the emulator device files checked by MobileInfoUtils exists.
     */
    boolean isQEMU;
    /**
     * getMobileInfo sets this to an empty array, so it is non-null after collection.
     */
    JSONArray packages;
    JSONArray sensors;

    /**
     * Only a subset is sent. productModel, supportedAbis, the Android version and SDK, and both
     * operator names are omitted, and two fields are built by merging three fields each.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        // A missing qemu value becomes an empty string, so the key is always present, unlike the
        // other string keys.
        put(json, "MQ001", valueOrEmpty(qemuVal));
        // Null or empty parts are skipped without doubled commas. For example, hardware "a", board
        // null and device "c" give "a,c".
        put(json, "MQ002", join(",", hardware, board, device));
        // A null field drops the key altogether, because org.json's put removes the mapping when
        // the value is null.
        put(json, "MQ003", productName);
        put(json, "MQ004", fingerprint);
        put(json, "MQ005", join(",", brand, model, deviceName));
        put(json, "MQ006", manufacturer);
        put(json, "MQ007", isQEMU);
        put(json, "MQ008", packages);
        put(json, "MQ009", cpuArchitecture);
        put(json, "MQ010", sensors);
        return json;
    }

    @Override
    public String toString() {
        // Every field is included under its own name, but null fields are still absent for the
        // same reason as in toJson.
        JSONObject json = new JSONObject();
        put(json, "qemuVal", qemuVal);
        put(json, "productName", productName);
        put(json, "productModel", productModel);
        put(json, "productDevice", productDevice);
        put(json, "hardware", hardware);
        put(json, "board", board);
        put(json, "device", device);
        put(json, "fingerprint", fingerprint);
        put(json, "brand", brand);
        put(json, "model", model);
        put(json, "deviceName", deviceName);
        put(json, "manufacturer", manufacturer);
        put(json, "cpuArchitecture", cpuArchitecture);
        put(json, "supportedAbis", supportedAbis);
        put(json, "androidVersion", androidVersion);
        put(json, "androidSdk", androidSdk);
        put(json, "networkOperator", networkOperator);
        put(json, "simOperator", simOperator);
        put(json, "isQEMU", isQEMU);
        put(json, "packages", packages);
        put(json, "sensors", sensors);
        return json.toString();
    }

    /**
     * Any exception from put is discarded so one bad value cannot abort building the whole object;
     * that key is simply missing.
     */
    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (Exception ignored) {
        }
    }

    private static String valueOrEmpty(String value) {
        return value == null ? "" : value;
    }

    /**
     * Returns an empty string for a null array or when all parts are empty. Only zero-length
     * strings are skipped, so whitespace-only parts are kept, unlike MobileInfoUtils.isEmpty.
     */
    private static String join(String separator, String... values) {
        StringBuilder builder = new StringBuilder();
        if (values == null) {
            return builder.toString();
        }
        for (String value : values) {
            if (value == null || value.length() == 0) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append(separator);
            }
            builder.append(value);
        }
        return builder.toString();
    }

    public String getQemuVal() {
        return qemuVal;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductModel() {
        return productModel;
    }

    public String getProductDevice() {
        return productDevice;
    }

    public String getHardware() {
        return hardware;
    }

    public String getBoard() {
        return board;
    }

    public String getDevice() {
        return device;
    }

    public String getFingerprint() {
        return fingerprint;
    }

    public String getBrand() {
        return brand;
    }

    public String getModel() {
        return model;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getCpuArchitecture() {
        return cpuArchitecture;
    }

    public String getSupportedAbis() {
        return supportedAbis;
    }

    public String getAndroidVersion() {
        return androidVersion;
    }

    public String getAndroidSdk() {
        return androidSdk;
    }

    public String getNetworkOperator() {
        return networkOperator;
    }

    public String getSimOperator() {
        return simOperator;
    }

    public boolean isQEMU() {
        return isQEMU;
    }

    /**
     * Returns the live array, so a caller that changes it changes this object's data and its later
     * JSON output.
     */
    public JSONArray getPackages() {
        return packages;
    }

    public JSONArray getSensors() {
        return sensors;
    }
}
