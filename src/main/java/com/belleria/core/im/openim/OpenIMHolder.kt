package com.belleria.core.im.openim

import io.openim.android.sdk.models.UsersOnlineStatus

private const val CONVERSATION_TYPE_SINGLE = "SINGLE"
private const val CONVERSATION_TYPE_GROUP = "GROUP"

/**
 * Null userID becomes an empty string and null platformIDs an empty list.
 */
private fun UsersOnlineStatus.toWrapper(): OpenIMUserStatusData =
    OpenIMUserStatusData(
        userId = this.userID ?: "",
        status = this.status,
        platformIds = this.platformIDs?.toList() ?: emptyList()
    )
