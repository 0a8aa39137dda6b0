/*
 * Outcome of a notification tap: open the message tab, or dispatch a raw link string.
 */
package com.belleria.app.link

sealed interface PushClickAction {
    data object OpenMessageTab : PushClickAction

    data class DispatchRaw(
        val raw: String,
    ) : PushClickAction
}
