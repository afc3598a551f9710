/*
 * Applies RSA with PKCS#1 padding using the public key text that publicKeyLazy is built from,
 * turning text into Base64 ciphertext and back. On every call both methods rebuild the key and the
 * Cipher from the Base64 key text. They split the data into fixed-size blocks, run one doFinal per
 * block and join the outputs in order. Both convert text with the same charset, Charsets.UTF_8.
 * Both return "" for null input, empty input or any exception, so an empty result does not show
 * which of these happened.
 */
package app.image.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.text.Charsets;

public final class RsaCipher {

    @NotNull
    public static final Lazy publicKeyLazy = LazyKt.lazy(PublicKeyProvider.INSTANCE);

    @NotNull
    public static final RsaCipher INSTANCE = new RsaCipher();

    // Encrypts in blocks of at most 117 bytes and returns the result Base64 encoded; "" on empty input or failure.
    @NotNull
    public final String encryptRsa(@Nullable String targetStr) {
        String result = "";
        if (targetStr != null) {
            try {
                if (!(targetStr.length() == 0)) {
                    // The decoded bytes go into X509EncodedKeySpec, so the key text must be an
                    // X.509 SubjectPublicKeyInfo in Base64.
                    byte[] decode = Base64.decode((String) publicKeyLazy.getValue(), Base64.NO_WRAP);
                    Intrinsics.checkNotNullExpressionValue(decode, "Base64.decode(RSA_PUBLIC_KEY, Base64.NO_WRAP)");
                    X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(decode);
                    KeyFactory keyFactory = KeyFactory.getInstance("RSA");
                    Intrinsics.checkNotNullExpressionValue(keyFactory, "KeyFactory.getInstance(RSA)");
                    PublicKey generatePublic = keyFactory.generatePublic(x509EncodedKeySpec);
                    Intrinsics.checkNotNullExpressionValue(generatePublic, "keyFactory.generatePublic(keySpec)");
                    Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                    Intrinsics.checkNotNullExpressionValue(cipher, "Cipher.getInstance(TRANSFORMATION_RSA)");
                    cipher.init(Cipher.ENCRYPT_MODE, generatePublic);
                    Charset charset = Charsets.UTF_8;
                    byte[] bytes = targetStr.getBytes(charset);
                    Intrinsics.checkNotNullExpressionValue(bytes, "(this as java.lang.String).getBytes(charset)");
                    int length = bytes.length;
                    int i = 0;
                    // Block count rounds up. Example: 250 bytes gives 250 / 117 = 2 plus 1 for the
                    // remainder, so 3 blocks of 117, 117 and 16 bytes.
                    int blockCount = (length / 117) + (length % 117 == 0 ? 0 : 1);
                    // The capacity is only an initial size; ByteArrayOutputStream grows if the
                    // encrypted blocks are larger than the plaintext.
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(blockCount * 117);
                    while (i < length) {
                        int blockLength = length - i;
                        // The last block takes whatever remains, so no block passed to doFinal is
                        // longer than 117 bytes.
                        if (blockLength > 117) {
                            blockLength = 117;
                        }
                        // Each doFinal is a separate RSA operation whose output is appended in
                        // order; the Cipher is reusable after doFinal, so the next block can go
                        // through the same instance.
                        byteArrayOutputStream.write(cipher.doFinal(bytes, i, blockLength));
                        i += 117;
                    }
                    byte[] byteArray = byteArrayOutputStream.toByteArray();
                    byteArrayOutputStream.close();
                    byte[] encode = Base64.encode(byteArray, Base64.NO_WRAP);
                    Intrinsics.checkNotNullExpressionValue(encode, "Base64.encode(encryptArray, Base64.NO_WRAP)");
                    // NO_WRAP keeps the Base64 output on a single line with no newline characters.
                    return new String(encode, charset);
                }
            } catch (Exception e) {
                // Any failure, such as a bad key or a bad transformation, is printed and
                // swallowed, and the method falls through to return "".
                e.printStackTrace();
            }
        }
        return result;
    }

    // Base64 decodes the input and decrypts it with the public key in blocks of at most 128 bytes.
    @NotNull
    public final String decryptRsa(@Nullable String encryptedData) {
        String result = "";
        if (encryptedData != null) {
            try {
                if (!(encryptedData.length() == 0)) {
                    // The same key text and NO_WRAP decoding are used as in encryptRsa.
                    byte[] decode = Base64.decode((String) publicKeyLazy.getValue(), Base64.NO_WRAP);
                    Intrinsics.checkNotNullExpressionValue(decode, "Base64.decode(RSA_PUBLIC_KEY, Base64.NO_WRAP)");
                    X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(decode);
                    KeyFactory keyFactory = KeyFactory.getInstance("RSA");
                    Intrinsics.checkNotNullExpressionValue(keyFactory, "KeyFactory.getInstance(RSA)");
                    PublicKey publicKeyObj = keyFactory.generatePublic(x509EncodedKeySpec);
                    Intrinsics.checkNotNullExpressionValue(publicKeyObj, "keyFactory.generatePublic(keySpec)");
                    Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                    // With a public key, RSA can recover only data produced with the matching
                    // private key.
                    cipher.init(Cipher.DECRYPT_MODE, publicKeyObj);
                    Charset charset = Charsets.UTF_8;
                    byte[] bytes = encryptedData.getBytes(charset);
                    Intrinsics.checkNotNullExpressionValue(bytes, "(this as java.lang.String).getBytes(charset)");
                    // The input text is Base64 without line wrapping; malformed Base64 makes
                    // decode throw IllegalArgumentException, which the catch below turns into "".
                    byte[] data = Base64.decode(bytes, Base64.NO_WRAP);
                    int length = data.length;
                    int i = 0;
                    // Example: 256 decoded bytes give 256 / 128 = 2 blocks with no remainder, so
                    // nothing is added for a partial block.
                    int blockCount = (length / 128) + (length % 128 == 0 ? 0 : 1);
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(blockCount * 128);
                    while (i < length) {
                        int blockLength = length - i;
                        if (blockLength > 128) {
                            blockLength = 128;
                        }
                        // Decrypted blocks are appended in input order, so the plaintext pieces
                        // come back in the order the ciphertext blocks were given.
                        byteArrayOutputStream.write(cipher.doFinal(data, i, blockLength));
                        i += 128;
                    }
                    byte[] byteArray = byteArrayOutputStream.toByteArray();
                    byteArrayOutputStream.close();
                    Intrinsics.checkNotNullExpressionValue(byteArray, "decryptArray");
                    return new String(byteArray, charset);
                }
            } catch (Exception e) {
                // Bad padding, a wrong key or a bad block length are all printed and swallowed, so
                // callers see only "".
                e.printStackTrace();
            }
        }
        return result;
    }
}
