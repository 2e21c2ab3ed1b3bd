/*
 * Builds a TLS socket factory that trusts only the certificates in a PKCS12 key store read from a
 * raw app resource. The store is loaded with a fixed password and passed to a trust manager using
 * the platform's default algorithm. That trust manager initializes a TLS context with no client
 * keys. Any failure is printed and the method returns null; the resource stream is closed on every
 * path.
 */
package com.sellatec.network;

import com.sellatec.train.R;
import com.sellatec.util.MyApplication;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * 添加 https 的 ssl工厂
 */
public class MineSSLFactory {


    private static final String KEY_STORE_TRUST_PASSWORD = "<KEYSTORE_PASSWORD>";
    private static final String KEY_STORE_TYPE_P12 = "PKCS12";

    public static SSLSocketFactory getSocketFactory() {
        // The resource is opened before the try block, so MyApplication.getContext() must already
        // return a context when this runs.
        InputStream stream = MyApplication.getContext().getResources().openRawResource(R.raw.ssx_123456);
        SSLContext sslContext;
        KeyStore keyStore;
        TrustManagerFactory trustManagerFactory;
        try {
            sslContext = SSLContext.getInstance("TLS");
            keyStore = KeyStore.getInstance(KEY_STORE_TYPE_P12);
            keyStore.load(stream, KEY_STORE_TRUST_PASSWORD.toCharArray());// 客户端信任的服务器端证书
            // 初始化
            trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            // Passing null key managers means no client certificate is presented.
            sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally covers both the successful return and every caught failure.
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
