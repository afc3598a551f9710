/*
 * Runs one request on the dispatcher's executor through the client's interceptors, then
 * LoggingInterceptor and ConnectInterceptor, and posts the outcome through the client's
 * main-looper handler.
 */
package app.http;

import java.util.ArrayList;
import java.util.List;

/**
 * Each enqueue builds a fresh interceptor list in a fixed order: the client's own interceptors,
 * then logging, with ConnectInterceptor last. It runs the chain off the calling thread.
 */
public class RequestTask {
    private final HttpClient client;
    private final Request request;

    public RequestTask(HttpClient client, Request request) {
        this.client = client;
        this.request = request;
    }

    public void enqueue(Callback callback) {
        // This is a copy, so adding the two built-in interceptors never changes the client's list.
        List<Interceptor> interceptors = new ArrayList<>();
        if (client.interceptors != null) {
            interceptors.addAll(client.interceptors);
        }
        interceptors.add(new LoggingInterceptor());
        interceptors.add(new ConnectInterceptor());
        client.dispatcher.executor.execute(() -> {
            try {
                Response response = new RealChain(interceptors, 0, request).proceed(request);
                if (callback != null) {
                    client.handler.post(() -> callback.onResponse(response));
                }
            } catch (Exception e) {
                // Any exception from the chain reaches the callback as code -1 with the
                // exception's text; with no callback the outcome is dropped.
                if (callback != null) {
                    client.handler.post(() -> callback.onFailure(-1, String.valueOf(e), e));
                }
            }
        });
    }
}
