package com.belleria.feature.msg

private const val TAG = "GroupSettingsVM"

private const val MAX_CIRCLE_TAGS = 3

private const val GROUP_ROLE_OWNER = "OWNER"

private const val GROUP_ROLE_ADMIN = "ADMIN"

/**
 * Prompt duration in milliseconds: 1500L is 1.5 seconds.
 */
private const val GROUP_PIN_MUTE_PROMPT_DURATION_MS = 1500L
