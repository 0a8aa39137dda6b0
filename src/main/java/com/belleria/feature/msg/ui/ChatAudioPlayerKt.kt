/*
 * Gives a composable one ChatAudioPlayer that survives recomposition and is released when the
 * composable leaves the composition.
 */
@file:JvmName("ChatAudioPlayerKt")

package com.belleria.feature.msg.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember

@Composable
fun rememberChatAudioPlayer(): ChatAudioPlayer {
    val player = remember { ChatAudioPlayer() }
    DisposableEffect(Unit) {
        onDispose { player.release() }
    }
    return player
}
