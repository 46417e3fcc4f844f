// Stands in for the in-app billing sample helper's IabResult: whether a billing call succeeded,
// with a message.
package com.android.vending.billing.util;

public class IabResult {

    private final boolean success;
    private final String message;

    /**
     * Takes a success flag, not the sample's billing response code.
     */
    public IabResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isFailure() {
        return !success;
    }

    @Override
    public String toString() {
        return "IabResult: " + message + (success ? " (success)" : " (failure)");
    }
}
