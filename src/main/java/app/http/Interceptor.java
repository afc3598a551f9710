/*
 * One step in request handling that turns a chain into a Response; Chain itself declares nothing.
 */
package app.http;

import java.io.IOException;

public interface Interceptor {

    Response intercept(Chain chain) throws IOException;

    interface Chain {

    }

}
