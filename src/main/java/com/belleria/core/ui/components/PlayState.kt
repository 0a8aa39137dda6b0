package com.belleria.core.ui.components

/**
 * Three playback states, visible inside this module.
 */
internal enum class PlayState { IDLE, PLAYING, PAUSED }
