package l2;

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

    public static class Module extends d_2 implements e_2 {
    }

    @Test
    public void buildsTheNamedModuleAndRefusesOtherNames() {
        assertTrue(b_2.a(Module.class.getName()) instanceof Module);

        IllegalArgumentException missing = assertThrows(IllegalArgumentException.class,
                () -> b_2.a("l2.NoSuchModule"));
        assertTrue(missing.getCause() instanceof ClassNotFoundException);
        RuntimeException notAModule = assertThrows(RuntimeException.class,
                () -> b_2.a(String.class.getName()));
        assertEquals("Expected instanceof GlideModule, but found: ", notAModule.getMessage());
        RuntimeException noConstructor = assertThrows(RuntimeException.class,
                () -> b_2.a(Integer.class.getName()));
        assertTrue(noConstructor.getCause() instanceof NoSuchMethodException);
    }

    @Test
    public void identityHandsBackTheResourceAndWritesNoKey() throws Exception {
        Resource<String> resource = new Resource<String>() { };
        assertSame(resource, new IdentityTransformation<String>().transform(null, resource, 10, 20));
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        IdentityTransformation.IDENTITY.updateDigest(digest);
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(), digest.digest());
    }
}
