/*
 * Starts the stand-in servers on loopback, once per JVM, for the tests and the start, and points the
 * app's settings at them: the user SDK's domain (system property bst.domain), the trading API's hosts
 * (ApiConfig) and the hot update's ConfigInfo.VersionURL. The recharge sign hosts, which MainActivity names itself, are routed to the
 * host stand-in through this JVM's HTTPS proxy setting, with a self-signed certificate for them that
 * keytool makes in target/ and that only this JVM trusts.
 */
package com.alvinex.mu712;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import com.norriria.usrcck.util.AssetsUtils;

import org.json.JSONObject;

import my.alvinex.update.ConfigInfo;
import app.image.util.ApiConfig;
import standin.SdkServer;
import standin.TradingServer;
import standin.host.HostServer;

public class StandIns {
    public static HostServer host;
    public static SdkServer sdk;
    public static TradingServer trading;

    public static synchronized void start(Context app) throws Exception {
        if (host != null) return;
        SSLContext tls = tls();
        host = new HostServer(tls);
        String loopback = "http://127.0.0.1:" + host.getPort();
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(host.getPort()));
        host.setVersionConfig("{\"version\":\"1.0.2\",\"versionSuffix\":\"7\",\"resUrl\":\"" + loopback
                + "/res/\",\"commonResUrl\":\"" + loopback + "/res/common/\"}");
        sdk = new SdkServer(new JSONObject(AssetsUtils.readAssetsString(app, "bst_params.json")).getString("app_id"));
        sdk.start();
        System.setProperty("bst.domain", sdk.getDomain());
        trading = new TradingServer();
        trading.start();
        ApiConfig.INSTANCE.setBaseUrl(trading.getBaseUrl());
        ApiConfig.primaryHost = ApiConfig.backupHost = trading.getBaseUrl();
        ConfigInfo.load(app);
        ConfigInfo.VersionURL = loopback + "/version";
    }

    private static SSLContext tls() throws Exception {
        File file = new File("target/standin-tls.p12");
        char[] pass = "standin".toCharArray();
        if (!file.exists()) {
            Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "host", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=game-login.example", "-ext", "SAN=dns:game-login.example,dns:game-login-pre.example",
                    "-storetype", "PKCS12", "-keystore", file.getPath(), "-storepass", "standin")
                    .inheritIO().start();
            if (p.waitFor() != 0) throw new IllegalStateException("keytool failed");
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ks);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        return ctx;
    }
}
