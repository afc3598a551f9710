/*
 * The interceptor chain of one request: proceed hands the request to the interceptor at index,
 * through a new chain for the next one, so an interceptor may proceed several times.
 */
package app.http;

import java.io.IOException;
import java.util.List;

public class RealChain implements Interceptor.Chain {
    public final List<Interceptor> interceptors;
    public final int index;
    public Request request;

    public RealChain(List<Interceptor> interceptors, int index, Request request) {
        this.interceptors = interceptors;
        this.index = index;
        this.request = request;
    }

    public Response proceed(Request request) throws IOException {
        return interceptors.get(index).intercept(new RealChain(interceptors, index + 1, request));
    }
}
