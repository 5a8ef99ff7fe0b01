// Stand-in for the Google Play licensing library (License Verification Library), which no
// registry serves and whose licence service cannot be reached here. It always refuses.
package com.google.android.vending.licensing;

import android.content.Context;

/**
 * Policy handed to the stand-in LicenseChecker; it holds nothing, as no check is ever allowed.
 */
public class ServerManagedPolicy {

    public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
    }
}
