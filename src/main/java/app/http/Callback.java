/*
 * Receives the outcome of HttpClient.execute on the main thread: the response whatever its status,
 * or a failure when no response could be had.
 */
package app.http;

public interface Callback {

    void onResponse(Response response);

    void onFailure(int code, String message, Exception e);
}
