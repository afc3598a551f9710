/*
 * Turns a fully qualified class name into a new e_2 instance using reflection and the class's
 * no-argument constructor. Every lookup or construction failure comes back as an unchecked
 * exception.
 */
package l2;

import java.lang.reflect.InvocationTargetException;

@Deprecated
public final class b_2 {
    // Loads the named class and instantiates it through its no-argument constructor.
    public static e_2 a(String str) {
        try {
            Class<?> cls = Class.forName(str);
            try {
                Object newInstance = cls.getDeclaredConstructor().newInstance();
                if (newInstance instanceof e_2) {
                    return (e_2) newInstance;
                }
                // A class that loads and constructs but does not implement e_2 is rejected, and
                // the message names the created instance.
                throw new RuntimeException("Expected instanceof GlideModule, but found: " + newInstance);
            } catch (InstantiationException e) {
                b(cls, e);
                // b always throws, so each throw null after it is never reached; it only ends the
                // catch branch.
                throw null;
            } catch (IllegalAccessException e) {
                b(cls, e);
                throw null;
            } catch (NoSuchMethodException e) {
                b(cls, e);
                throw null;
            } catch (InvocationTargetException e) {
                b(cls, e);
                throw null;
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("Unable to find GlideModule implementation", e);
        }
    }

    /**
     * Wraps the cause in a RuntimeException that names the class; it never returns normally.
     */
    public static void b(Class<?> cls, Exception exc) {
        throw new RuntimeException("Unable to instantiate GlideModule implementation for " + cls, exc);
    }
}
