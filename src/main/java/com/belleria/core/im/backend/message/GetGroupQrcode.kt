/*
 * Fetches a group's QR code and maps the payload's image, raw link and expiry into a
 * `GroupQrcodeResult`, returning it wrapped in a `Result`.
 */
package com.belleria.core.im.backend.message

suspend fun ImMessageGateway.getGroupQrcode(groupId: String): Result<GroupQrcodeResult> =
    runCatching {
        // Any exception thrown by the request, by `handle` or by the mapping becomes
        // `Result.failure` through `runCatching`.
        ImMessageGateway.handle(
            ImMessageGateway.groupsApi().getGroupQRCode(
                groupID = groupId,
                authorization = ImMessageGateway.bearerToken(),
                accessToken = ImMessageGateway.accessToken(),
            )
        ) { d ->
            GroupQrcodeResult(
                imageBase64 = d.imageBase64,
                rawLink = d.rawLink,
                expiresAt = d.expiresAt.toString(),
            )
        }
    }
