package com.belleria.core.im.backend.message

import com.belleria.core.network.generated.im.model.GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType

/** Fetches a page of the SYSTEM notice inbox; page number is at least 1, page size is clamped to 1..100. */
internal suspend fun getSystemInbox(
    pageNumber: Int,
    showNumber: Int,
    noticeType: GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType?,
): Result<NotificationInboxPage> = runCatching {
    // This matches the social inbox except for the endpoint and the SYSTEM category on the mapped
    // page. A requested size of 0 or less is sent as 1.
    ImMessageGateway.noticesApi()
        .getSystemInbox(
            authorization = ImMessageGateway.bearerToken(),
            accessToken = ImMessageGateway.accessToken(),
            pageNumber = pageNumber.coerceAtLeast(1),
            showNumber = showNumber.coerceIn(1, 100),
            type = noticeType,
        )
        .let { ImMessageGateway.handle(it) { result -> ImMessageGateway.run { result.toInboxPage(NoticeInboxCategory.SYSTEM) } } }
}
