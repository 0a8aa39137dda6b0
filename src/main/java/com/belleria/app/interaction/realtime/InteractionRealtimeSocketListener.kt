/*
 * Callbacks a realtime socket delivers for open, text messages, close and failure.
 */
package com.belleria.app.interaction.realtime

interface InteractionRealtimeSocketListener {
    fun onOpen()
    fun onText(text: String)
    fun onClosed(code: Int, reason: String)
    fun onFailure(error: Throwable)
}
