/*
 * Wraps one page of friend items alongside pageNumber, showNumber and total; total is a Long, so
 * it can exceed the Int range of the page fields.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

data class BelleRiaAppsServerImInternalServiceGroupsListInvitableFriendsResult(
    @Json(name = "friends") val friends: List<BelleRiaAppsServerImInternalServiceGroupsInvitableFriendItem>,
    @Json(name = "groupID") val groupID: String,
    @Json(name = "pageNumber") val pageNumber: Int,
    @Json(name = "showNumber") val showNumber: Int,
    @Json(name = "total") val total: Long,
)
