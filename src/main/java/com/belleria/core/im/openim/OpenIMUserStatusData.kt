/*
 * Online status snapshot for one user: id, status code, platform ids.
 */
package com.belleria.core.im.openim

data class OpenIMUserStatusData(
    val userId: String,
    val status: Int,
    val platformIds: List<Int>
)
