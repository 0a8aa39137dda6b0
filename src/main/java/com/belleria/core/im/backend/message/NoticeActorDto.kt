package com.belleria.core.im.backend.message

import com.google.gson.annotations.SerializedName

// ==========================================
// 数据层模型 (Data Layer Models)
// ==========================================

internal data class NoticeActorDto(
    @SerializedName("id") val id: Long? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("avatar") val avatar: String? = null,
) {
    fun toDomain(): NoticeActor? {
        // Without an id there is no actor, so the method returns null.
        val id = this.id ?: return null
        // A missing name becomes empty, and a blank avatar becomes null.
        return NoticeActor(id, name ?: "", if (avatar.isNullOrBlank()) null else avatar)
    }
}
