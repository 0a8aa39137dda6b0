/*
 * Looks up members by phone number on the IO dispatcher, returning any thrown exception as a
 * failed Result.
 */
package com.belleria.core.im.backend.message

import com.belleria.core.network.generated.im.model.GetMemberInfoByPhonesRequest

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ImMessageGateway.getMembersByPhones(phones: List<String>): Result<List<MemberByPhone>> =
  withContext(Dispatchers.IO) {
    runCatching {
      // An empty phone list returns an empty list without a network call.
      if (phones.isEmpty()) return@runCatching emptyList()

      val response = membersApi().getMemberInfoByPhones(
        getMemberInfoByPhonesRequest = GetMemberInfoByPhonesRequest(phones = phones),
        authorization = bearerToken(),
        accessToken = accessToken(),
      )
      // Members whose toMemberByPhone yields null are left out of the result.
      handle(response) { body ->
        body.members.mapNotNull { it.toMemberByPhone() }
      }
    }
  }
