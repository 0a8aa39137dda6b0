/*
 * Maps a Gson-parsed member profile response, where every field may be missing, into the non-null
 * MemberProfile model.
 */
package com.belleria.core.im.backend.message

import com.google.gson.annotations.SerializedName
import com.belleria.core.network.generated.im.model.GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsContactRelationType

/**
 * 会员基础资料响应数据传输对象
 */
internal data class MemberProfileDto(
    @SerializedName("memberID")
    val memberId: Long? = null,
    @SerializedName("openimUserID")
    val openImUserId: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("avatar")
    val avatar: String? = null,
    @SerializedName("relationType")
    val relationType: GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsContactRelationType? = null,
) {
    /**
     * Returns null without a member ID; otherwise an absent name becomes empty, a blank avatar
     * becomes null, and a missing relation becomes NONE.
     */
    fun toDomain(): MemberProfile? {
        val resolvedMemberId = memberId ?: return null
        // Runs only after the null check, since the resolved member ID is passed along with the
        // raw OpenIM ID.
        val resolvedOpenImUserId = resolveCanonicalOpenImUserId(resolvedMemberId, openImUserId)
        return MemberProfile(
            memberId = resolvedMemberId,
            openImUserId = resolvedOpenImUserId,
            name = name.orEmpty(),
            avatar = avatar?.takeIf { it.isNotBlank() },
            relationType = relationType ?: GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsContactRelationType.NONE,
        )
    }
}
