/*
 * Member record with id, name, phone, optional avatar and opened time.
 */
package com.belleria.feature.profile

data class DistributionOpenedMemberItem(
    val memberId: String,
    val name: String,
    val phone: String,
    val avatar: String? = null,
    val openedTime: String = ""
)
