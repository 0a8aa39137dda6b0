/*
 * Gson-parsed member profiles response; profiles stays null when the JSON omits it.
 */
package com.belleria.core.im.backend.message

import com.google.gson.annotations.SerializedName

internal data class GetMemberProfilesByMemberIdsResponseDto(
    @SerializedName("profiles")
    val profiles: List<MemberProfileDto>? = null,
)
