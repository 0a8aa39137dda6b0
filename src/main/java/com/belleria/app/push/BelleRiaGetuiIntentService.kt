package com.belleria.app.push

import android.content.Context
import android.content.Intent
import android.util.Log
import com.igexin.sdk.GTIntentService
import com.igexin.sdk.message.GTCmdMessage
import com.igexin.sdk.message.GTNotificationMessage
import com.igexin.sdk.message.GTTransmitMessage
import com.belleria.app.MainActivity
import com.belleria.core.common.integration.PushManager

/**
 * Receives Getui callbacks; only the client ID and notification clicks are acted on, the rest are
 * just logged.
 */
class BelleRiaGetuiIntentService : GTIntentService() {

    override fun onReceiveServicePid(context: Context, pid: Int) {
        Log.d(TAG, "onReceiveServicePid: pid=$pid")
    }

    override fun onReceiveClientId(context: Context, clientid: String) {
        Log.i(TAG, "onReceiveClientId: $clientid")
        PushManager.onReceiveClientId(clientid)
    }

    /**
     * Transmit payloads are decoded only for logging; nothing else is done with them.
     */
    override fun onReceiveMessageData(context: Context, msg: GTTransmitMessage) {
        val payload = msg.payload?.toString(Charsets.UTF_8)
        Log.d(TAG, "Ignore transmit payload for offline-only push: ${payload.orEmpty()}")
    }

    override fun onReceiveOnlineState(context: Context, online: Boolean) {
        Log.d(TAG, "onReceiveOnlineState: online=$online")
    }

    override fun onReceiveCommandResult(context: Context, cmdMessage: GTCmdMessage) {
        Log.d(TAG, "onReceiveCommandResult: action=${cmdMessage.action}")
    }

    override fun onNotificationMessageArrived(context: Context, msg: GTNotificationMessage) {
        Log.d(
            TAG,
            "onNotificationMessageArrived: title=${msg.title} payload=${msg.payload}"
        )
    }

    override fun onNotificationMessageClicked(context: Context, msg: GTNotificationMessage) {
        // taskId and actionId stay null when the intent URI carries no feedback.
        val feedback = VendorPushFeedbackReporter.extractFeedback(msg.intentUri)
        val click = PushManager.NotificationClick(
            payload = msg.payload,
            url = msg.url,
            intentUri = msg.intentUri,
            title = msg.title,
            content = msg.content,
            taskId = feedback?.taskId,
            actionId = feedback?.actionId
        )
        Log.i(
            TAG,
            "onNotificationMessageClicked: payload=${click.payload} url=${click.url} intentUri=${click.intentUri} taskId=${click.taskId} actionId=${click.actionId}"
        )

        // The click is recorded before launching, and its extras are also copied onto the launch
        // intent.
        PushManager.recordNotificationClick(click)

        // NEW_TASK is required to start an activity from a service context; SINGLE_TOP with
        // CLEAR_TOP reuses an existing MainActivity instead of stacking another.
        val launchIntent = Intent(context, MainActivity::class.java).apply {
            addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_SINGLE_TOP or
                    Intent.FLAG_ACTIVITY_CLEAR_TOP
            )
        }
        context.startActivity(PushManager.putNotificationExtras(launchIntent, click))
    }

    private companion object {
        const val TAG = "GetuiIntentService"
    }
}
