/*
 * Platform helpers with fallbacks that subclasses replace for newer platforms: a adds a suppressed
 * exception when the platform's Throwable can, createSuppressor gives a random source kept per
 * thread.
 */
package t0;

import java.lang.reflect.Method;
import java.util.Random;

import suppressor.Suppressor;

public class a_2 {

    public void a(Throwable cause, Throwable exception) {
        try {
            Method addSuppressed = Throwable.class.getMethod("addSuppressed", Throwable.class);
            addSuppressed.invoke(cause, exception);
        } catch (ReflectiveOperationException ignored) {
            // Throwable has no addSuppressed here: the exception is dropped.
        }
    }

    public Suppressor createSuppressor() {
        final ThreadLocal<Random> random = ThreadLocal.withInitial(Random::new);
        return new Suppressor() {
            @Override
            public Random impl() {
                return random.get();
            }
        };
    }
}
