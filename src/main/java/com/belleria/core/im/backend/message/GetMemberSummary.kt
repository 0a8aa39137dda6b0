/*
 * Loads one member's summary on the IO dispatcher, with thrown exceptions becoming a failed
 * Result.
 */
package com.belleria.core.im.backend.message

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ImMessageGateway.getMemberSummary(
  targetMemberId: Long,
): Result<MemberSummaryResult?> = withContext(Dispatchers.IO) {
  runCatching {
    val response = contactsApi().getMemberSummary(
      targetMemberID = targetMemberId.toString(),
      authorization = bearerToken(),
      accessToken = accessToken(),
    )
    // An unsuccessful status or a missing body yields a successful Result holding null rather than
    // a failure, so callers must check both.
    if (!response.isSuccessful) {
      return@runCatching null
    }
    val dto = response.body() ?: return@runCatching null
    dto.toMemberSummaryResult()
  }
}
