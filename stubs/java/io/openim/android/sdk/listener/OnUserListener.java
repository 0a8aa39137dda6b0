// Stand-in for the OpenIM Android SDK (io.openim.android.sdk), which no registry serves.
package io.openim.android.sdk.listener;

import io.openim.android.sdk.models.UserInfo;
import io.openim.android.sdk.models.UsersOnlineStatus;

/** Online status of subscribed users and changes of the logged-in user's own profile. */
public interface OnUserListener {
    default void onUserStatusChanged(UsersOnlineStatus status) {}

    default void onSelfInfoUpdated(UserInfo info) {}
}
