/*
 * Keeps an AI voice call alive as a foreground service that shows an ongoing notification with two
 * actions. onCreate creates the channel and the notification and then goes foreground. Each action
 * is a PendingIntent aimed back at this service, so a tap arrives in onStartCommand, which routes
 * it to the callbacks bound in VoiceCallForegroundActions.
 */
package com.belleria.app.voice

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder

import androidx.core.app.NotificationCompat

import com.normevo.commerce.R

class VoiceCallForegroundService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        getSystemService(NotificationManager::class.java)?.createNotificationChannel(
            NotificationChannel(CHANNEL_ID, "AI Voice Call", NotificationManager.IMPORTANCE_LOW),
        )
        // Each PendingIntent carries its own action and request code, which keeps the two
        // notification buttons apart; FLAG_IMMUTABLE stops the receiver from filling in the
        // intent.
        val hangUp = PendingIntent.getService(this, 2, Intent(this, javaClass).setAction(ACTION_HANG_UP), PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        val mute = PendingIntent.getService(this, 1, Intent(this, javaClass).setAction(ACTION_TOGGLE_MUTE), PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle("AI 通话进行中")
            .setContentText("麦克风与语音播放保持运行")
            .setOngoing(true)
            .addAction(0, "静音", mute)
            .addAction(0, "挂断", hangUp)
            .build()
        // From Android Q the microphone and media-playback service types are declared with
        // startForeground, and older versions use the two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(
                NOTIFICATION_ID,
                notification,
                ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE or ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK,
            )
        } else {
            startForeground(NOTIFICATION_ID, notification)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A start intent with no action, or with an unrecognised one, only keeps the service
        // running.
        when (intent?.action) {
            ACTION_TOGGLE_MUTE -> VoiceCallForegroundActions.toggleMute()
            // Hang-up runs the bound callback first, then stops the service and tells the system
            // not to restart it.
            ACTION_HANG_UP -> {
                VoiceCallForegroundActions.hangUp()
                stopSelf()
                return START_NOT_STICKY
            }
        }
        // START_STICKY lets the system recreate a killed service; onCreate then runs again and
        // restores the notification.
        return START_STICKY
    }

    companion object {
        const val ACTION_TOGGLE_MUTE = "com.belleria.voice.TOGGLE_MUTE"
        const val ACTION_HANG_UP = "com.belleria.voice.HANG_UP"
        private const val CHANNEL_ID = "voice_call"
        private const val NOTIFICATION_ID = 4012
    }
}
