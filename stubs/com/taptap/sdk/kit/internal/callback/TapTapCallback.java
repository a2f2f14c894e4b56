// Stand-in for the sign-in SDK's result callback: answers a login with an account, a failure or
// a cancel.
package com.taptap.sdk.kit.internal.callback;

import com.taptap.sdk.kit.internal.exception.TapTapException;

public interface TapTapCallback<T> {
    void onSuccess(T result);

    void onFail(TapTapException error);

    void onCancel();
}
