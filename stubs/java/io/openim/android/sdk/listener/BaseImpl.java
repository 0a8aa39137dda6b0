// Stand-in for the OpenIM Android SDK (io.openim.android.sdk), which no registry serves.
package io.openim.android.sdk.listener;

import open_im_sdk_callback.Base;

/** Adapts an OnBase callback to the core's Base callback. */
public final class BaseImpl {
    private BaseImpl() {}

    public static Base stringBase(OnBase<String> base) {
        return new Base() {
            @Override
            public void onError(int code, String error) {
                base.onError(code, error);
            }

            @Override
            public void onSuccess(String data) {
                base.onSuccess(data);
            }
        };
    }
}
