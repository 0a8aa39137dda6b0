/*
 * Writes the message tab's IM readiness, refresh, await and self-heal events as single lines under
 * one Android log tag. Each function builds its line from its arguments and returns Log's int
 * result. They keep no state, so calls can come in any order.
 */
package com.belleria.core.im.runtime

import android.util.Log

/** 消息页 IM 就绪与自愈流程的日志。 */
object MessageTabImReadyLog {
    /**
     * The one tag every line here uses, so a single logcat filter on it shows the whole flow.
     */
    private const val TAG = "MessageTabImReady"

    fun imEnabledChanged(previous: Boolean, value: Boolean, reason: String) =
        Log.i(TAG, "imEnabled $previous -> $value reason=$reason")

    fun selfHealReconnectNudge(isAuthenticated: Boolean, connectionGateOpen: Boolean, status: String, bootstrapReady: Boolean) =
        Log.i(TAG, "selfHeal nudge authenticated=$isAuthenticated gateOpen=$connectionGateOpen status=$status bootstrapReady=$bootstrapReady")

    /**
     * This is the only warning-level line in the object, and reason leads the text: reason
     * "resume" with status "CONNECTED" gives "resume: status=CONNECTED without bootstrap".
     */
    fun staleConnectedWithoutBootstrap(reason: String, status: String) =
        Log.w(TAG, "$reason: status=$status without bootstrap")

    fun selfHealTrigger(detail: String) = Log.i(TAG, "selfHeal trigger $detail")

    fun refreshStart(trigger: String, wasImEnabled: Boolean, managerImEnabled: Boolean) =
        Log.i(TAG, "refresh start trigger=$trigger wasImEnabled=$wasImEnabled managerImEnabled=$managerImEnabled")

    fun awaitStart(timeoutMs: Long) = Log.i(TAG, "await IM ready timeoutMs=$timeoutMs")

    /**
     * The result is shown through its toString, so the line holds whatever
     * ImConversationListReadyResult prints.
     */
    fun awaitResult(result: ImConversationListReadyResult) = Log.i(TAG, "await IM ready result=$result")

    fun refreshComplete(imEnabled: Boolean, conversationCount: Int, reusedSnapshot: Boolean, readyReason: String) =
        Log.i(TAG, "refresh complete imEnabled=$imEnabled conversations=$conversationCount reused=$reusedSnapshot ready=$readyReason")

    fun selfHealSuccess(wasImEnabled: Boolean) = Log.i(TAG, "selfHeal success wasImEnabled=$wasImEnabled")

    fun selfHealPollingStarted() = Log.i(TAG, "selfHeal polling started")

    fun selfHealPoll(attempt: Int) = Log.i(TAG, "selfHeal poll attempt=$attempt")

    fun selfHealPollingStopped(reason: String) = Log.i(TAG, "selfHeal polling stopped reason=$reason")
}
