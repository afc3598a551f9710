/*
 * Two independent, stateless signing helpers. One computes an HMAC-SHA1 digest of a string as
 * lowercase hex. The other builds a repeatable query string from a map by writing its entries in
 * sorted key order.
 */
package app.image.util;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SignUtils {
    /**
     * Takes both the message and the key as UTF-8 and returns 40 lowercase hex characters
     * (20 digest bytes); either argument being null throws NullPointerException from getBytes.
     */
    public static String hmacSha1Hex(String message, String key) throws InvalidKeyException, NoSuchAlgorithmException {
        byte[] bytes = message.getBytes(StandardCharsets.UTF_8);
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        // SecretKeySpec throws on an empty key, so an empty key returns "" instead of a digest;
        // getBytes never returns null, so only the length test matters.
        if (keyBytes == null || keyBytes.length == 0) {
            return "";
        }
        SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "HmacSHA1");
        Mac mac = Mac.getInstance(secretKeySpec.getAlgorithm());
        mac.init(secretKeySpec);
        byte[] doFinal = mac.doFinal(bytes);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; doFinal != null && i < doFinal.length; i++) {
            // Masking with 0xff maps the signed byte to 0..255; byte 0x0a gives "a", so a '0' is
            // prepended to keep exactly two hex digits per byte.
            String hexString = Integer.toHexString(doFinal[i] & 0xff);
            if (hexString.length() == 1) {
                sb.append('0');
            }
            sb.append(hexString);
        }
        return sb.toString();
    }

    // Joins the entries sorted by key as key=value pairs separated by '&'; arrays are written as ["a","b"].
    public static String buildQueryString(Map<String, Object> map) {
        String text;
        StringBuffer stringBuffer = new StringBuffer();
        ArrayList arrayList = new ArrayList();
        // An empty map returns null, not "", so callers must check for null before using the
        // result.
        if (map.isEmpty()) {
            return null;
        }
        // TreeSet orders the keys naturally, so every key must be a non-null String; a null key
        // throws NullPointerException and a non-String key fails the cast below.
        TreeSet treeSet = new TreeSet();
        treeSet.addAll(map.keySet());
        arrayList.addAll(treeSet);
        Collections.sort(arrayList);
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            String str = (String) it.next();
            Object value = map.get(str);
            // Only Object arrays get the bracketed form; primitive arrays such as int[] are not
            // Object[] and go to the plain branch. Example: key "ids" with {"1","2"} becomes
            // ids=["1","2"]&.
            if (value instanceof Object[]) {
                StringBuilder sb = new StringBuilder();
                sb.append(str);
                sb.append("=");
                if (value instanceof Object[]) {
                    Object[] items = (Object[]) value;
                    StringBuffer arrayBuffer = new StringBuffer();
                    arrayBuffer.append("[");
                    for (Object item : items) {
                        arrayBuffer.append("\"");
                        arrayBuffer.append(item);
                        arrayBuffer.append("\"");
                        arrayBuffer.append(",");
                    }
                    // Removes the trailing comma; an empty array has none and is written as "[]".
                    if (items.length > 0) {
                        arrayBuffer.deleteCharAt(arrayBuffer.length() - 1);
                    }
                    arrayBuffer.append("]");
                    text = arrayBuffer.toString();
                } else {
                    text = value.toString();
                }
                sb.append(text);
                sb.append("&");
                value = sb.toString();
            } else {
                // Concatenation writes a null value as "null"; example {b=2, a=x} gives a=x&b=2
                // once the last '&' is dropped.
                value = str + "=" + value + "&";
            }
            stringBuffer.append(value);
        }
        // Drops the '&' left after the last pair; the map is known to be non-empty here.
        stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        return stringBuffer.toString();
    }
}
