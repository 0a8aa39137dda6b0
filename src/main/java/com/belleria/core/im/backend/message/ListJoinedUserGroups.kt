/*
 * Fetches one page of the caller's groups limited to the USER and ACTIVITY scopes, with member
 * counts only if asked for. It returns the reported total paired with each group copied field by
 * field into a JoinedUserGroupListItem. Both tokens are read from ImMessageGateway before the
 * request, and any throwable from that, the call or the mapping ends as a failed Result.
 */
package com.belleria.core.im.backend.message

import com.belleria.core.network.generated.im.model.BelleRiaAppsServerImInternalConstantsEnumsManagedGroupScope

internal suspend fun listJoinedUserGroups(
    includeMemberCount: Boolean,
    pageNumber: Int,
    showNumber: Int,
): Result<Pair<Int, List<JoinedUserGroupListItem>>> =
    try {
        val api = ImMessageGateway.groupsApi()
        val auth = ImMessageGateway.bearerToken()
        val op = ImMessageGateway.accessToken()
        val scopeFilter = listOf(
            BelleRiaAppsServerImInternalConstantsEnumsManagedGroupScope.USER,
            BelleRiaAppsServerImInternalConstantsEnumsManagedGroupScope.ACTIVITY,
        )
        val resp = api.getGroups(
            authorization = auth,
            accessToken = op,
            includeMemberCount = includeMemberCount,
            scopes = scopeFilter,
            pageNumber = pageNumber,
            showNumber = showNumber.coerceIn(1, 200),
        )
        Result.success(
            ImMessageGateway.handle(resp) { payload ->
                payload.total to payload.groups.map { item ->
                    JoinedUserGroupListItem(
                        groupId = item.groupID,
                        groupName = item.groupName,
                        memberCount = item.memberCount,
                        hostBotUserId = item.hostBotUserID,
                        faceUrl = item.faceURL,
                        conversationId = item.conversationID,
                    )
                }
            },
        )
    } catch (t: Throwable) {
        Result.failure(t)
    }
