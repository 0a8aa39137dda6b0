/*
 * Requests one page of inbox notices that need a push but have not been pushed yet, and converts
 * the response into a NotificationInboxPage tagged with the SYSTEM category.
 */
package com.belleria.core.im.backend.message

internal suspend fun listPendingInboxPushNotices(
    pageNumber: Int,
    showNumber: Int,
): Result<NotificationInboxPage> =
    try {
        val api = ImMessageGateway.noticesApi()
        val auth = ImMessageGateway.bearerToken()
        val op = ImMessageGateway.accessToken()
        // Page 0 is sent as 1, and size 250 is sent as 100.
        val page = pageNumber.coerceAtLeast(1)
        val size = showNumber.coerceIn(1, 100)
        val resp = api.getInbox(
            authorization = auth,
            accessToken = op,
            isNeedPush = true,
            isPushed = false,
            pageNumber = page,
            showNumber = size,
        )
        Result.success(
            ImMessageGateway.handle(resp) { envelope ->
                with(ImMessageGateway) { envelope.toInboxPage(NoticeInboxCategory.SYSTEM) }
            },
        )
    } catch (t: Throwable) {
        Result.failure(t)
    }
