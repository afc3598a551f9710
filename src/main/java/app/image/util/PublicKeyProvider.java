/*
 * Supplies the Base64 key text that RsaCipher's publicKeyLazy is built from; RsaCipher decodes it
 * as an X.509 RSA public key for both encryption and decryption.
 */
package app.image.util;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

public final class PublicKeyProvider extends Lambda implements Function0 {
    public static final PublicKeyProvider INSTANCE = new PublicKeyProvider();

    public PublicKeyProvider() {
        super(0);
    }

    @Override
    public final String invoke() {
        // Returns the same constant on every call.
        return "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCdxVfnp1p5X/LIjSN3aWhCW9yRDGnc99ZwHk7muqnHwDenUYdzYHfAJ3oeKXg8AZyR1vhMrUJgUiWPYky+VzmWP+Pn1cNZzJ5hVV/bOH+2l/Uf8FCkmKyC56Toi0p6rYhbTy+0pXxm0G1ld0+kH8WhgXq2iXB9FBEFKxmFNhvfJwIDAQAB";
    }
}
