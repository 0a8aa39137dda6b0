/*
 * Fetches member profiles for a list of ids on the IO dispatcher, returning any thrown exception
 * as a failed Result; an empty id list returns an empty list without contacting the server.
 */
package com.belleria.core.im.backend.message

import android.util.Log

import com.belleria.core.network.AppEnvironment

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private const val LOG_TAG = "ImMessageGateway"

internal suspend fun ImMessageGateway.getMemberProfilesByMemberIds(
  memberIds: List<Long>,
): Result<List<MemberProfile>> = withContext(Dispatchers.IO) {
  runCatching {
    // Duplicates are dropped before the emptiness check, so [5, 5, 7] sends [5, 7].
    val ids = memberIds.distinct()
    if (ids.isEmpty()) {
      Log.d(LOG_TAG, "skip getMemberProfilesByMemberIds: empty memberIds")
      return@runCatching emptyList()
    }

    val baseUrl = AppEnvironment.imBaseUrl
    Log.d(LOG_TAG, "request getMemberProfilesByMemberIds ids=$ids baseUrl=$baseUrl")
    val response = membersApi().getMemberProfilesByMemberIDs(
      getMemberProfilesByMemberIDsRequest = buildGetMemberProfilesByMemberIDsRequest(ids),
      authorization = bearerToken(),
      accessToken = accessToken(),
    )
    handle(response) { body ->
      // Round-trips the generated body through Gson into the local DTO.
      val mapped = gson.fromJson(
        gson.toJson(body),
        GetMemberProfilesByMemberIdsResponseDto::class.java,
      ).profiles.orEmpty()
        .mapNotNull { it.toDomain() }
      Log.d(LOG_TAG, "response getMemberProfilesByMemberIds ids=$ids profiles=$mapped")
      mapped
    }
  }
}
