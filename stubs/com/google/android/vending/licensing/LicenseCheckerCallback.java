// Stand-in for the Google Play licensing library (License Verification Library), which no
// registry serves and whose licence service cannot be reached here. It always refuses.
package com.google.android.vending.licensing;

/**
 * Receives the answer of a licence check.
 */
public interface LicenseCheckerCallback {

    void allow(int reason);

    void dontAllow(int reason);

    void applicationError(int errorCode);
}
