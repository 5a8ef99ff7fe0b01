// Stand-in for the in-app billing service helper (IabHelper and its classes): no billing service
// is reached; it answers unpaid. Only a test may mark an item bought (IabHelper.markBoughtForTest).
package com.syderia.games.templarselite.act.util;

/**
 * Outcome of a billing operation: a response code (0 is success) and a message.
 */
public class IabResult {

    private final int mResponse;
    private final String mMessage;

    /**
     * The message is kept bare. The sample appends the response's description.
     */
    IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public boolean isSuccess() {
        return mResponse == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + mMessage + " (response: " + mResponse + ")";
    }
}
