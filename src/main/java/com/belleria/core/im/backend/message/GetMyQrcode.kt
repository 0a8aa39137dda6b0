/*
 * Requests a QR code with the caller's tokens on the IO dispatcher, wrapping the body's base64
 * image in a MemberQrcode; thrown exceptions become a failed Result.
 */
package com.belleria.core.im.backend.message

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ImMessageGateway.getMyQrcode(): Result<MemberQrcode> = withContext(Dispatchers.IO) {
  runCatching {
    val response = membersApi().getQrcode(
      authorization = bearerToken(),
      accessToken = accessToken(),
    )
    handle(response) { body ->
      MemberQrcode(imageBase64 = body.imageBase64)
    }
  }
}
