/*
 * Data holder for one group on a profile, carrying two separate group identifiers.
 */
package com.belleria.feature.profile

data class UserProfileCircleItem(
    val groupId: String,
    val managedGroupId: String,
    val groupName: String,
    val introduction: String,
    val faceUrl: String,
    val bannerUrl: String,
    val memberCount: Long,
)
