/*
 * Resolves a scanned group token into a preview of the group, its owner and its member count on
 * the IO dispatcher. The response is copied field by field into GroupScanPreviewResult, and any
 * exception becomes a failed Result.
 */
package com.belleria.core.im.backend.message

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ImMessageGateway.getGroupPreviewByScan(token: String): Result<GroupScanPreviewResult> =
    withContext(Dispatchers.IO) {
        runCatching {
            val response = groupsApi().getPreviewByScan(
                token,
                bearerToken(),
                accessToken()
            )
            // Scope is kept in its string form, and so is memberRole, which stays null when
            // absent. A missing owner gives a null owner, and an owner member ID such as "abc"
            // maps to 0, the same fallback used for the group's owner ID.
            handle(response) { preview ->
                GroupScanPreviewResult(
                    GroupScanPreviewGroup(
                        preview.group.managedGroupID,
                        preview.group.groupID,
                        preview.group.scope.toString(),
                        preview.group.groupName,
                        preview.group.faceURL,
                        preview.group.notification,
                        preview.group.introduction,
                        preview.group.hostBotUserID,
                        // Missing or non-numeric owner IDs fall back to 0
                        preview.group.ownerMemberID?.toLongOrNull() ?: 0L,
                        preview.group.conversationID,
                        preview.group.joined,
                        preview.group.memberRole?.toString()
                    ),
                    preview.owner?.let { owner ->
                        GroupScanPreviewOwner(
                            owner.memberID?.toLongOrNull() ?: 0L,
                            owner.name,
                            owner.avatar
                        )
                    },
                    preview.memberCount
                )
            }
        }
    }
