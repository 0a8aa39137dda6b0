/*
 * Turns chat-session failures into retry decisions and user-facing text by matching keywords in
 * the error message, and decides which agent stays selected from a list.
 */
package com.belleria.feature.sidecar.session

import com.belleria.feature.sidecar.domain.SidecarAgentInstance
import com.belleria.feature.sidecar.domain.SidecarControllerError
import com.belleria.feature.sidecar.platform.PlatformRequestException

object SidecarChatSessionActivationPolicy {

    /**
     * Matching uses the lowercased message, so the English keywords are case-insensitive; a null
     * error or null message gives false.
     */
    fun shouldRetryOpenIMControlError(error: Throwable?): Boolean {
        val message = error?.message.orEmpty().lowercase()
        return message.contains("gateway") ||
            message.contains("openim") ||
            message.contains("不在线") ||
            message.contains("实时连接") ||
            message.contains("控制通道") ||
            message.contains("transport") ||
            message.contains("permit") ||
            message.contains("channel") ||
            message.contains("wssendmsg")
    }

    fun userFacingChatSessionError(error: Throwable?): String {
        // A null or blank message falls back to a default connection-failed text, which no rule
        // below matches, so it is returned unchanged.
        val message = when (error) {
            is PlatformRequestException -> error.message
            is SidecarControllerError -> error.message
            else -> error?.message
        }.orEmpty().ifBlank { "连接工作站失败" }
        // The English keywords are checked on the lowercased copy, while the Chinese keywords are
        // checked on the original message.
        val lower = message.lowercase()
        return when {
            lower.contains("openim") ||
                lower.contains("permit") ||
                lower.contains("channel") ||
                lower.contains("transport") ||
                message.contains("已关闭") ||
                message.contains("控制通道") ||
                message.contains("实时连接") -> "实时连接已断开，请点重试"
            else -> message
        }
    }

    fun reconcileSelectedAgentId(
        agents: List<SidecarAgentInstance>,
        currentId: String?,
        isConnecting: Boolean,
        lockCurrentSelection: Boolean = false
    ): String? {
        // A selectable current id wins first. Otherwise, while connecting or locked, the id is
        // kept if the agent exists at all. When locked, it is kept even if the agent is absent.
        if (currentId != null) {
            val current = agents.firstOrNull { it.id == currentId && it.canSelectAgent }
            if (current != null) return current.id
            if (isConnecting || lockCurrentSelection) {
                // 连接中或锁定时，即使当前实例暂不可选也保留当前选择
                val lockedCurrent = agents.firstOrNull { it.id == currentId }
                if (lockedCurrent != null) return lockedCurrent.id
                if (lockCurrentSelection) return currentId
            }
        }
        // Otherwise the first selectable agent is used, or null when no agent is selectable.
        return agents.firstOrNull { it.canSelectAgent }?.id
    }
}
