/*
 * Test helper: a security provider, put first, whose RSA/ECB/PKCS1Padding cipher hands every call
 * to the JDK's own cipher and keeps what it encrypts, so that a test can read the parameters that
 * the SDK sends only as rsa_params.
 */
package com.hy.trading;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.ShortBufferException;

/**
 * Registers a single transformation name, so Cipher.getInstance with any other RSA transformation
 * string still goes to another provider and is not recorded.
 */
public final class RecordingRsa extends Provider {
    /**
     * Points at the plaintext buffer of whichever Spi was most recently initialised to encrypt. It
     * is static so lastPlaintext can reach it without a reference to the cipher the SDK created,
     * and volatile because it may be set on a worker thread and read on the test thread.
     */
    private static volatile ByteArrayOutputStream last = new ByteArrayOutputStream();

    public RecordingRsa() {
        super("RecordingRsa", "1.0", "keeps RSA plaintext for tests");
        put("Cipher.RSA/ECB/PKCS1Padding", Spi.class.getName());
    }

    static void install() {
        // insertProviderAt does not add a provider whose name is already installed, so the old
        // instance is removed first; that lets every setUp install again.
        Security.removeProvider("RecordingRsa");
        Security.insertProviderAt(new RecordingRsa(), 1);
    }

    /** What the last encrypting cipher was given, as text. */
    static String lastPlaintext() {
        // The tests parse this text as JSON, so any bytes that are not UTF-8 text would fail there
        // rather than here.
        return new String(last.toByteArray(), StandardCharsets.UTF_8);
    }

    public static final class Spi extends CipherSpi {
        private final Cipher real;
        private final ByteArrayOutputStream plain = new ByteArrayOutputStream();
        private boolean encrypting;

        public Spi() throws GeneralSecurityException {
            // The delegate is requested by provider name; without "SunJCE", getInstance would
            // return this provider again, since install puts it first.
            real = Cipher.getInstance("RSA/ECB/PKCS1Padding", "SunJCE");
        }

        private void keep(byte[] input, int offset, int length) {
            // Only plaintext is kept; bytes fed in while decrypting are ciphertext and are
            // skipped.
            if (encrypting && input != null) {
                plain.write(input, offset, length);
            }
        }

        @Override
        protected void engineInit(int mode, Key key, SecureRandom random) throws InvalidKeyException {
            real.init(mode, key, random);
            // Any mode other than encryption turns recording off for the later update and doFinal
            // calls on this instance.
            encrypting = mode == Cipher.ENCRYPT_MODE;
            if (encrypting) {
                // The buffer is published at init, not at doFinal, so lastPlaintext already refers
                // to this cipher before any bytes are fed to it.
                last = plain;
            }
        }

        @Override
        protected void engineInit(int mode, Key key, AlgorithmParameterSpec spec, SecureRandom random)
                throws InvalidKeyException {
            // The extra parameters are dropped; PKCS#1 v1.5 padding takes none.
            engineInit(mode, key, random);
        }

        @Override
        protected void engineInit(int mode, Key key, AlgorithmParameters params, SecureRandom random)
                throws InvalidKeyException {
            engineInit(mode, key, random);
        }

        @Override
        protected byte[] engineUpdate(byte[] input, int offset, int length) {
            keep(input, offset, length);
            return real.update(input, offset, length);
        }

        @Override
        protected int engineUpdate(byte[] input, int offset, int length, byte[] output, int outOffset)
                throws ShortBufferException {
            keep(input, offset, length);
            return real.update(input, offset, length, output, outOffset);
        }

        @Override
        protected byte[] engineDoFinal(byte[] input, int offset, int length)
                throws IllegalBlockSizeException, BadPaddingException {
            keep(input, offset, length);
            return real.doFinal(input, offset, length);
        }

        @Override
        protected int engineDoFinal(byte[] input, int offset, int length, byte[] output, int outOffset)
                throws ShortBufferException, IllegalBlockSizeException, BadPaddingException {
            keep(input, offset, length);
            return real.doFinal(input, offset, length, output, outOffset);
        }

        @Override
        protected void engineSetMode(String mode) {
        }

        @Override
        protected void engineSetPadding(String padding) {
        }

        @Override
        protected int engineGetBlockSize() {
            return 0;
        }

        @Override
        protected int engineGetOutputSize(int length) {
            return real.getOutputSize(length);
        }

        @Override
        protected byte[] engineGetIV() {
            // ECB mode has no IV, and this padding has no parameters to report.
            return null;
        }

        @Override
        protected AlgorithmParameters engineGetParameters() {
            return null;
        }
    }
}
