package com.belleria.feature.msg

private const val PRIVATE_CHAT_SETTINGS_TAG = "PrivateChatSettingsVM"
/**
 * Pin and mute prompts last 1.5 s, half the 3 s default.
 */
private const val PIN_MUTE_PROMPT_DURATION_MS = 1_500L
