/*
 * Gives three static helpers: one builds an HTTP Basic Authorization value from stored
 * credentials, and two load a BKS trust store from a raw resource and wrap it in a TLS socket
 * factory. newSslSocketFactory calls getKeyStore each time, and nothing is cached, so every call
 * reopens the resource.
 */
package com.elmetia.android.networking;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.elmetia.android.R;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class SSLUtils
{
    private static final String LOG_TAG = SSLUtils.class.getSimpleName();

    /**
     * Returns null unless both the stored email and password are non-empty. Otherwise it returns
     * "Basic " followed by the Base64 of email:pass with no line breaks, so user u with password p
     * gives "Basic " plus the Base64 of "u:p".
     */
    public static String getAuthCredentials(Context context)
    {
        String result = null;
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        String email = sharedPreferences.getString("preference_user_email", null);
        String pass = sharedPreferences.getString("preference_user_password", null);

        if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(pass)) {
            String credential = email + ":" + pass;
            result = "Basic " +
                    Base64.encodeToString(credential.getBytes(), Base64.NO_WRAP);
        }

        return result;
    }

    public static SSLSocketFactory newSslSocketFactory(Context context) {
        try {
            // The trust managers accept the certificates held in the loaded key store in place of
            // the system defaults.
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(getKeyStore(context));

            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagerFactory.getTrustManagers(), null);

            return sslContext.getSocketFactory();
        }
        catch (Exception e) {
            // Any failure is rethrown as an AssertionError, which catch (Exception) blocks in
            // callers do not catch.
            throw new AssertionError(e);
        }
    }

    public static KeyStore getKeyStore(Context context) {
        KeyStore keyStore = null; //Holds trusted certificates

        try {
            // Algorithm, certificate and I/O load errors are only logged, so the store returned
            // may not be loaded, and a KeyStoreException leaves it null.
            keyStore = KeyStore.getInstance("BKS");
            InputStream ksInStream = context.getResources().openRawResource(R.raw.ks);

            try {
                keyStore.load(ksInStream, "KEYSTORE_PASSWORD_PLACEHOLDER".toCharArray());
            } catch (NoSuchAlgorithmException e) {
                Log.e(LOG_TAG, "An error has occurred", e);
            } catch (CertificateException e) {
                Log.e(LOG_TAG, "A certificate error has occurred", e);
            } catch (IOException e) {
                Log.e(LOG_TAG, "An I/O error has occurred", e);
            } finally {
                try {
                    ksInStream.close();
                } catch (IOException e) {
                    Log.e(LOG_TAG, "An error has occurred", e);
                }
            }
        } catch (KeyStoreException e) {
            Log.e(LOG_TAG, "A keystore error has occurred", e);
        }

        return keyStore;
    }
}
