/*
 * One follow-up entry: a role, its text, and a loading flag.
 */
package com.belleria.feature.msg.ui

data class CircleAgentFollowupItem(
    val role: String,
    val text: String,
    val loading: Boolean = false,
)
