/*
 * Turns push-notification click data into a click feedback report for the push SDK's PushManager.
 * reportFromIntent reads the task and action ids from two intent extras and passes them to
 * reportClick. reportClick validates the ids, needs a non-blank client id from PushManager, builds
 * a fresh message id with buildMessageId and sends the feedback. extractFeedback pulls the same
 * pair of ids out of an intent URI string through extractIntentExtra. Missing or invalid input
 * gives false, and so does a failed send.
 */
package com.belleria.app.push

import android.content.Context
import android.content.Intent
import android.util.Log
import com.igexin.sdk.PushManager
import java.math.BigInteger
import java.security.MessageDigest
import java.util.UUID

object VendorPushFeedbackReporter {
    private const val TAG = "VendorPushFeedback"
    private const val EXTRA_STRING_PREFIX = ";S."

    data class VendorFeedback(
        val taskId: String? = null,
        val actionId: String? = null,
    )

    /**
     * Returns null unless both the gttask and the gtaction extras are present and non-blank, so a
     * URI with only one of them gives no partial result.
     */
    fun extractFeedback(intentUri: String?): VendorFeedback? {
        if (intentUri.isNullOrBlank()) return null
        val taskId = extractIntentExtra(intentUri, "gttask")
        val actionId = extractIntentExtra(intentUri, "gtaction")
        if (taskId.isNullOrBlank() || actionId.isNullOrBlank()) return null
        return VendorFeedback(taskId = taskId, actionId = actionId)
    }

    fun reportFromIntent(
        context: Context,
        intent: Intent?,
    ): Boolean {
        if (intent == null) return false
        return reportClick(
            context = context.applicationContext,
            taskId = intent.getStringExtra("com.belleria.push.task_id"),
            actionId = intent.getStringExtra("com.belleria.push.action_id"),
        )
    }

    internal fun reportClick(
        context: Context,
        taskId: String?,
        actionId: String?,
    ): Boolean {
        // Both ids are trimmed first, so " 12 " counts as 12. The action id must parse as an Int,
        // so "abc" or "3.5" returns false before PushManager is used.
        val normalizedTaskId = taskId?.trim().orEmpty()
        val normalizedActionId = actionId?.trim().orEmpty()
        if (normalizedTaskId.isBlank() || normalizedActionId.isBlank()) {
            return false
        }
        val actionCode = normalizedActionId.toIntOrNull() ?: return false
        // A null or blank client id ends the call with false and a warning, because buildMessageId
        // mixes the client id into the message id.
        val clientId = PushManager.getInstance().getClientid(context).orEmpty().trim()
        val messageId =
            if (clientId.isBlank()) {
                Log.w(TAG, "Skip vendor feedback: empty clientId for taskId=$normalizedTaskId")
                return false
            } else {
                // A dashless random UUID makes each call's message id different, even for repeated
                // clicks on the same task.
                val nonce = UUID.randomUUID().toString().replace("-", "")
                buildMessageId(
                    taskId = normalizedTaskId,
                    clientId = clientId,
                    nonce = nonce,
                )
            }
        // Any exception from the send is logged and turned into false. Otherwise the send call's
        // own Boolean is returned.
        return runCatching {
            PushManager.getInstance().sendFeedbackMessage(
                context,
                normalizedTaskId,
                messageId,
                actionCode,
            )
        }.onFailure { error ->
            Log.w(TAG, "Vendor feedback failed: taskId=$normalizedTaskId actionId=$actionCode", error)
        }.getOrDefault(false)
    }

    internal fun buildMessageId(
        taskId: String,
        clientId: String,
        nonce: String,
    ): String {
        val source = "$taskId$clientId$nonce"
        val digest = MessageDigest.getInstance("MD5")
            .digest(source.toByteArray(Charsets.UTF_8))
        // BigInteger(1, …) reads the 16-byte digest as a positive number, and toString(16) drops
        // leading zeros. padStart restores the fixed 32 hex characters, so a digest whose first
        // byte is 0x0a gives 31 digits and gets one '0' in front.
        return BigInteger(1, digest).toString(16).padStart(32, '0')
    }

    // Reads a string extra (";S.<key>=<value>;") from an intent URI.
    private fun extractIntentExtra(
        intentUri: String,
        key: String,
    ): String? {
        val marker = "$EXTRA_STRING_PREFIX$key="
        val start = intentUri.indexOf(marker)
        if (start < 0) return null
        val valueStart = start + marker.length
        // With no following ';' the value runs to the end of the string. The value is returned
        // raw, and a blank one becomes null.
        val valueEnd = intentUri.indexOf(';', valueStart).takeIf { it >= 0 } ?: intentUri.length
        return intentUri.substring(valueStart, valueEnd).ifBlank { null }
    }
}
