/*
 * Turns a fully qualified class name into a new GlideModule instance using reflection and the
 * class's no-argument constructor. Every lookup or construction failure comes back as an unchecked
 * exception.
 */
package module;

import java.lang.reflect.InvocationTargetException;

@Deprecated
public final class ModuleParser {
    // Loads the named class and instantiates it through its no-argument constructor.
    public static GlideModule parseModule(String str) {
        try {
            Class<?> cls = Class.forName(str);
            try {
                Object newInstance = cls.getDeclaredConstructor().newInstance();
                if (newInstance instanceof GlideModule) {
                    return (GlideModule) newInstance;
                }
                // A class that loads and constructs but does not implement GlideModule is rejected,
                // and the message names the created instance.
                throw new RuntimeException("Expected instanceof GlideModule, but found: " + newInstance);
            } catch (InstantiationException e) {
                throwInstantiateException(cls, e);
                // throwInstantiateException always throws, so each throw null after it is never
                // reached; it only ends the catch branch.
                throw null;
            } catch (IllegalAccessException e) {
                throwInstantiateException(cls, e);
                throw null;
            } catch (NoSuchMethodException e) {
                throwInstantiateException(cls, e);
                throw null;
            } catch (InvocationTargetException e) {
                throwInstantiateException(cls, e);
                throw null;
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("Unable to find GlideModule implementation", e);
        }
    }

    /**
     * Wraps the cause in a RuntimeException that names the class; it never returns normally.
     */
    public static void throwInstantiateException(Class<?> cls, Exception exc) {
        throw new RuntimeException("Unable to instantiate GlideModule implementation for " + cls, exc);
    }
}
