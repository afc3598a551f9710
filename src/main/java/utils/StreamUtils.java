/*
 * Reads a whole text stream, such as a server reply, into one string.
 */
package utils;

import java.io.BufferedReader;
import java.io.IOException;

public class StreamUtils {
    /** Returns everything the reader holds, its lines joined with '\n'. */
    public static String readAll(BufferedReader reader) throws IOException {
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            if (sb.length() > 0) sb.append('\n');
            sb.append(line);
        }
        return sb.toString();
    }
}
