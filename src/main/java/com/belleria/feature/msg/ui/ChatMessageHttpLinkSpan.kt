/*
 * One detected link: its URL and text range, end exclusive.
 */
package com.belleria.feature.msg.ui

data class ChatMessageHttpLinkSpan(
    val start: Int,
    val end: Int,
    val url: String,
)
