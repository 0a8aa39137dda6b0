/*
 * Callback that receives one user's online status change at a time.
 */
package com.belleria.core.im.openim

fun interface OpenIMUserStatusListener {
    fun onUserStatusChanged(status: OpenIMUserStatusData)
}
