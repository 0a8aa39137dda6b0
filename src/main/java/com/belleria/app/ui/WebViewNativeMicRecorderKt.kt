/*
 * Resets shared audio routing before native recording: it drops any communication device, stops
 * Bluetooth SCO, gives up audio focus, restores normal mode and turns the speakerphone off.
 */
@file:JvmName("WebViewNativeMicRecorderKt")

package com.belleria.app.ui

import android.content.Context
import android.media.AudioManager
import android.os.Build
import android.util.Log

private const val NATIVE_MIC_TAG = "WebViewNativeMic"

/**
 * 录音前重置全局音频状态：清除通信设备、关闭蓝牙 SCO、放弃音频焦点、恢复 MODE_NORMAL 并关闭扬声器。
 */
fun prepareGlobalAudioForWebViewMicrophone(context: Context) {
    try {
        val am = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager ?: return
        // The communication-device call only exists from Android 12 (API 31).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            runCatching { am.clearCommunicationDevice() }.onFailure {
                Log.d(NATIVE_MIC_TAG, "clearCommunicationDevice: $it")
            }
        }
        if (am.isBluetoothScoOn) {
            @Suppress("DEPRECATION")
            am.stopBluetoothSco()
        }
        if (am.mode != AudioManager.MODE_NORMAL) {
            Log.d(NATIVE_MIC_TAG, "prepareGlobalAudioForWebViewMicrophone: reset mode ${am.mode} -> MODE_NORMAL")
        }
        // Focus is given up before the mode is reset to normal.
        am.abandonAudioFocus(null)
        am.mode = AudioManager.MODE_NORMAL
        am.isSpeakerphoneOn = false
    } catch (t: Throwable) {
        Log.w(NATIVE_MIC_TAG, "prepareGlobalAudioForWebViewMicrophone failed", t)
    }
}
