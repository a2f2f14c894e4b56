// Stand-in for the sign-in SDK's error type, handed to TapTapCallback.onFail.
package com.taptap.sdk.kit.internal.exception;

public class TapTapException extends Exception {
}
