/*
 * Process-wide switch, set by HttpClient's constructor and read by LoggingInterceptor.
 */
package app.http;

public class LogConfig {
    public static boolean enabled = false;
}
