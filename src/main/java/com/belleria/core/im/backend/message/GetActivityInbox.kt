/*
 * Requests one page of activity notices, optionally filtered by notice type, and maps the reply to
 * an inbox page tagged ACTIVITY; thrown exceptions become a failed Result.
 */
package com.belleria.core.im.backend.message

import com.belleria.core.network.generated.im.model.GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType

suspend fun ImMessageGateway.getActivityInbox(
    pageNumber: Int,
    showNumber: Int,
    noticeType: GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType?
): Result<NotificationInboxPage> = runCatching {
    noticesApi().getActivityInbox(
        authorization = bearerToken(),
        accessToken = accessToken(),
        pageNumber = pageNumber.coerceAtLeast(1),
        showNumber = showNumber.coerceIn(1, 100),
        type = noticeType
    ).handle { response ->
        response.toInboxPage(NoticeInboxCategory.ACTIVITY)
    }
}
