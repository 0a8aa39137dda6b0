/*
 * Three playback states the video store drives its player toward.
 */
package com.belleria.app.ui.signalpublish

enum class SignalVideoPlaybackMode { ACTIVE, PRELOAD, PAUSED }
