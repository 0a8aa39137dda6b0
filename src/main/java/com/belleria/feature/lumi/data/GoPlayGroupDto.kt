/*
 * Summary of a group, where id and name are required and the other details may be null.
 */
package com.belleria.feature.lumi.data

data class GoPlayGroupDto(
    val id: String,
    val name: String,
    val introduction: String?,
    val memberCount: Int?,
    val coverUrl: String?
)
