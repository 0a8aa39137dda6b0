// Stand-in for the OpenIM Android SDK (io.openim.android.sdk), which no registry serves.
package io.openim.android.sdk.listener;

/** Result callback of one SDK call: exactly one of the two methods is called. */
public interface OnBase<T> {
    void onSuccess(T data);

    void onError(int code, String error);
}
