// Stand-in for the Google Play licensing library (License Verification Library), which no
// registry serves and whose licence service cannot be reached here. It always refuses.
package com.google.android.vending.licensing;

/**
 * Obfuscator handed to the stand-in ServerManagedPolicy; it stores and obfuscates nothing.
 */
public class AESObfuscator {

    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}
