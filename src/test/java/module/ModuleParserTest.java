/*
 * ModuleParser.parseModule loads a class by name, builds it through a no-argument constructor and
 * requires a GlideModule, wrapping each failure in a runtime exception. IdentityTransformation
 * returns its input resource and writes nothing into a cache digest.
 */
package module;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.security.MessageDigest;

import org.junit.Test;

import app.image.transform.IdentityTransformation;
import engine.Resource;

public class ModuleParserTest {

    /**
     * A public static nested class with the implicit no-argument constructor, so parseModule can
     * build it reflectively.
     */
    public static class Module extends ModuleAdapter implements GlideModule {
    }

    @Test
    public void buildsTheNamedModuleAndRefusesOtherNames() {
        assertTrue(ModuleParser.parseModule(Module.class.getName()) instanceof Module);

        IllegalArgumentException missing = assertThrows(IllegalArgumentException.class,
                () -> ModuleParser.parseModule("module.NoSuchModule"));
        // A missing class ends as an IllegalArgumentException with the ClassNotFoundException as
        // its cause.
        assertTrue(missing.getCause() instanceof ClassNotFoundException);
        // String has a no-argument constructor, so it is built and then refused by the type check,
        // with the message asserted below.
        RuntimeException notAModule = assertThrows(RuntimeException.class,
                () -> ModuleParser.parseModule(String.class.getName()));
        assertEquals("Expected instanceof GlideModule, but found: ", notAModule.getMessage());
        // Integer has no no-argument constructor, so construction fails with NoSuchMethodException
        // as the cause.
        RuntimeException noConstructor = assertThrows(RuntimeException.class,
                () -> ModuleParser.parseModule(Integer.class.getName()));
        assertTrue(noConstructor.getCause() instanceof NoSuchMethodException);
    }

    @Test
    public void identityHandsBackTheResourceAndWritesNoKey() throws Exception {
        Resource<String> resource = new Resource<String>() { };
        // The same resource object comes back, whatever the sizes and with a null first argument.
        assertSame(resource, new IdentityTransformation<String>().transform(null, resource, 10, 20));
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        IdentityTransformation.IDENTITY.updateDigest(digest);
        // The digest equals an empty digest, so the transformation adds nothing to the cache key.
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(), digest.digest());
    }
}
