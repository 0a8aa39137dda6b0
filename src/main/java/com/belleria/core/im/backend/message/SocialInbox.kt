package com.belleria.core.im.backend.message

import com.belleria.core.network.generated.im.model.GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType

/** Fetches a page of the SOCIAL notice inbox; page number is at least 1, page size is clamped to 1..100. */
internal suspend fun getSocialInbox(
    pageNumber: Int,
    showNumber: Int,
    noticeType: GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType?,
): Result<NotificationInboxPage> = runCatching {
    // Any exception from the token lookups, the call or the mapping ends up in the returned
    // Result. For example, page 0 and size 500 are sent as 1 and 100.
    ImMessageGateway.noticesApi()
        .getSocialInbox(
            authorization = ImMessageGateway.bearerToken(),
            accessToken = ImMessageGateway.accessToken(),
            pageNumber = pageNumber.coerceAtLeast(1),
            showNumber = showNumber.coerceIn(1, 100),
            type = noticeType,
        )
        .let { ImMessageGateway.handle(it) { result -> ImMessageGateway.run { result.toInboxPage(NoticeInboxCategory.SOCIAL) } } }
}
