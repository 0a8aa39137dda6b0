package com.belleria.core.ui.components

/**
 * Three playback states, private, so visible only inside this file.
 */
private enum class PlayState { IDLE, PLAYING, PAUSED }
