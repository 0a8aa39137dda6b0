/*
 * Fetches a circle's QR code as a base64 image, raw link and expiry; exceptions become a failed
 * Result.
 */
package com.belleria.core.im.backend.message

suspend fun ImMessageGateway.getCircleGroupQrcode(groupId: String): Result<GroupQrcodeResult> = runCatching {
    circlesApi().getCircleQRCode(
        groupID = groupId,
        authorization = bearerToken(),
        accessToken = accessToken()
    ).handle { response ->
        GroupQrcodeResult(
            imageBase64 = response.imageBase64,
            rawLink = response.rawLink,
            expiresAt = response.expiresAt.toString()
        )
    }
}
