// Stand-in for the Google Play licensing library (License Verification Library), which no
// registry serves and whose licence service cannot be reached here. It always refuses.
package com.google.android.vending.licensing;

import android.content.Context;

/**
 * Licence checker that never asks a server: every check is refused.
 */
public class LicenseChecker {

    public LicenseChecker(Context context, ServerManagedPolicy policy, String encodedPublicKey) {
    }

    /**
     * Answers dontAllow at once, on the calling thread; the reason is 0 (the caller ignores it).
     */
    public void checkAccess(LicenseCheckerCallback callback) {
        callback.dontAllow(0);
    }

    /**
     * Empty here. The library's onDestroy unbinds the licensing service.
     */
    public void onDestroy() {
    }
}
