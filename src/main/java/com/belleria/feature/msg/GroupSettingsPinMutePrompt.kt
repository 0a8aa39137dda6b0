/*
 * Pairs a group-settings prompt message with a duration that defaults to 1,500 ms.
 */
package com.belleria.feature.msg

data class GroupSettingsPinMutePrompt(
    val message: String,
    val durationMs: Long = 1_500L,
)
