/*
 * Ends the online status subscription for one peer user id.
 */
package com.belleria.feature.msg

import com.belleria.core.im.openim.OpenIMHolder

internal suspend fun ChatRoomViewModel.unsubscribePeerPresence(peerUserId: String) {
    OpenIMHolder.unsubscribeUserStatus(listOf(peerUserId))
}
