/*
 * Immutable value describing one circle for display, with its join state and member counts.
 */
package com.belleria.core.im.backend.message

 /**
  * Fields with defaults may be omitted by callers; nothing here checks primaryBannerIndex against
  * the size of bannerImages.
  */
 data class CircleDetailInfo(
     val groupId: String,
     val managedGroupId: String = "",
     val groupName: String,
     val introduction: String?,
     val faceUrl: String?,
     val bannerImages: List<String>,
     val primaryBannerIndex: Int?,
     val tags: List<String>,
     val joined: Boolean,           // 是否加入
     val memberCount: Long?,
     val recentActiveMemberCount: Long?,
     val recentActivityNames: List<String> = emptyList(),
     val memberAvatarUrls: List<String> = emptyList()
 )
