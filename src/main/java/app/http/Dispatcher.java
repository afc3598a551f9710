/*
 * Holds the request executor: five fixed threads over an unbounded queue, so extra tasks wait
 * instead of being rejected.
 */
package app.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class Dispatcher {
    public ExecutorService executor;

    public Dispatcher() {
        executor = new ThreadPoolExecutor(5, 5,
                10, TimeUnit.SECONDS,
                new LinkedBlockingDeque());
    }

}
