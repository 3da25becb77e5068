/*
 * Checks CryptoUtils round trips. A string key decrypts what it encrypted, and a different key
 * does not give the plaintext back. The overload taking the application uses its own key rather
 * than the package name. Passing non-ciphertext to that overload yields null instead of an
 * exception.
 */
package com.ixvoro.android.delivery.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.ixvoro.android.security.CryptoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SecurityTest {

    @Test
    public void storedValuesDecryptOnlyWithTheirKey() throws Exception {
        String secret = CryptoUtils.encrypt("key-a", "1001");
        // The ciphertext must differ from the plaintext.
        assertNotEquals("1001", secret);
        assertEquals("1001", CryptoUtils.decrypt("key-a", secret));
        try {
            assertNotEquals("1001", CryptoUtils.decrypt("key-b", secret));
        } catch (java.security.GeneralSecurityException expected) {
            // a wrong key mostly fails the padding check
        }
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("{\"usercode\":\"1001\"}", CryptoUtils.decrypt(app, CryptoUtils.encrypt(app, "{\"usercode\":\"1001\"}")));
        // Input that was never encrypted decrypts to null through the application overload.
        assertNull(CryptoUtils.decrypt(app, "not encrypted"));
        // the app's key is random, not the public package name
        try {
            assertNotEquals("1001", CryptoUtils.decrypt(app.getPackageName(), CryptoUtils.encrypt(app, "1001")));
        } catch (java.security.GeneralSecurityException expected) {
            // a wrong key mostly fails the padding check
        }
    }
}
