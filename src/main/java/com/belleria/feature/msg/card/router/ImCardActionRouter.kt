/*
 * Trims a card action URL, passes it to the callback only when it is non-blank, and reports
 * whether it did.
 */
package com.belleria.feature.msg.card.router

object ImCardActionRouter {
    private const val TAG = "ImCardActionRouter"

    fun dispatch(
        actionUrl: String?,
        onDispatch: (String) -> Unit,
    ): Boolean {
        val safeUrl = actionUrl.orEmpty().trim()
        if (safeUrl.isEmpty()) return false
        onDispatch(safeUrl)
        return true
    }
}
