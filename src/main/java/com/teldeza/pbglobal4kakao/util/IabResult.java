/*
 * Pairs a code with a message that has the code appended, so a result reads like "Setup
 * successful. (response: 0)"; only code zero counts as success.
 */
package com.teldeza.pbglobal4kakao.util;

/**
 * The result of an in-app billing operation: the store's response code, or one of IabHelper's own (below zero),
 * and a message.
 */
public class IabResult {
    private final int mResponse;
    private final String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        // The code is fixed into the message here, so toString adds only its prefix.
        mMessage = message + " (response: " + response + ")";
    }

    public int getResponse() {
        return mResponse;
    }

    public boolean isSuccess() {
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + mMessage;
    }
}
