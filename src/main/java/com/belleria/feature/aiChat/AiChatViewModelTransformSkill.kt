/*
 * Prepares a transform skill's agent, points the chat at it, then wakes it. The steps run in
 * order: validate the id and IM readiness, call prepareTransformSkill, resolve the bot and
 * conversation ids, merge the server config into the local skill, and publish the new state. After
 * that it calls wakeupTransformSkill, updates the wakeup cache, and reloads history and the unread
 * count. After each network suspension, switchSeq is compared with agentSwitchSeq so that a newer
 * agent switch is never overwritten by this one.
 */
package com.belleria.feature.aiChat

import android.util.Log

import com.belleria.core.common.integration.MapManager
import com.belleria.core.im.backend.agent.AgentRepository
import com.belleria.core.im.runtime.auth.AuthManager
import com.belleria.core.network.AppEnvironment

import kotlinx.coroutines.flow.update

/** [AiChatViewModel.selectTransformSkill] 的实现；由 ViewModel 委托调用。 */
internal suspend fun AiChatViewModel.selectTransformSkillAndWakeup(
    transformSkillId: String,
    switchSeq: Long,
    skill: AiChatTransformSkill,
) {
    // prepareTransformSkill needs a Long, but the wakeup call later uses the original string.
    val skillId = transformSkillId.toLongOrNull()
    if (skillId == null) {
        _uiState.update {
            // Once agentSwitchSeq has moved on, the state is returned unchanged.
            if (switchSeq != agentSwitchSeq) it else it.copy(
                isPreparingTransformSkill = false,
                error = "变身 Skill 配置异常",
            )
        }
        return
    }
    if (!isImConversationReady()) {
        _uiState.update {
            if (switchSeq != agentSwitchSeq) it else it.copy(
                isPreparingTransformSkill = false,
                error = "IM 连接中",
            )
        }
        return
    }
    // This call suspends, so another switch may start before it returns.
    val prep = AgentRepository.prepareTransformSkill(
        AppEnvironment.agentBaseUrl,
        AuthManager.token.value.orEmpty(),
        skillId,
    )
    prep.onFailure { throwable ->
        Log.w("AiChatViewModel", "selectTransformSkill: prepare failed transformSkillId=$transformSkillId", throwable)
        _uiState.update {
            if (switchSeq != agentSwitchSeq) it else it.copy(
                isPreparingTransformSkill = false,
                error = throwable.message ?: "准备人物分身失败",
            )
        }
        return
    }
    // This cannot throw, because the failure branch above has already returned.
    val prepared = prep.getOrThrow()
    // 期间已切换到其他 agent，放弃本次结果
    if (switchSeq != agentSwitchSeq) return

    // Prefers agentBotOpenimUserID and falls back to agentImUserID. For example, "  " and "u42"
    // gives "u42".
    val preparedBot = prepared.agentBotOpenimUserID.trim()
        .ifBlank { prepared.agentImUserID.trim() }
    if (preparedBot.isBlank()) {
        // Nothing has suspended since the sequence check above, so no guard is needed here.
        _uiState.update {
            it.copy(
                isPreparingTransformSkill = false,
                error = "人物分身 IM 身份为空",
            )
        }
        return
    }
    // 服务端未返回会话 ID 时按双方 IM 身份本地拼出
    val preparedConversationId = prepared.conversationID.trim()
        .ifBlank { openimUserID?.let { buildConversationID(it, preparedBot) } ?: "" }
    val skillCfg = prepared.transformSkill
    // Non-blank server fields replace local ones. sortOrder and publishedRevision always come from
    // the server, and the bot id always comes from preparedBot.
    val updatedSkill = if (skillCfg != null) {
        skill.copy(
            skillId = skillCfg.skillID.ifBlank { skill.skillId },
            skillName = skillCfg.skillName.ifBlank { skill.skillName },
            displayName = skillCfg.displayName.ifBlank { skill.displayName },
            category = skillCfg.category.ifBlank { skill.category },
            avatarUrl = skillCfg.avatarURL.ifBlank { skill.avatarUrl },
            summary = skillCfg.summary.ifBlank { skill.summary },
            description = skillCfg.description.ifBlank { skill.description },
            agentBotName = skillCfg.agentBotName.ifBlank { skill.agentBotName },
            agentBotAvatarUrl = skillCfg.agentBotAvatarURL.ifBlank { skill.agentBotAvatarUrl },
            agentBotOpenimUserID = preparedBot,
            sortOrder = skillCfg.sortOrder,
            status = skillCfg.status.ifBlank { skill.status },
            publishStatus = skillCfg.publishStatus.ifBlank { skill.publishStatus },
            publishedRevision = skillCfg.publishedRevision,
        )
    } else {
        skill.copy(agentBotOpenimUserID = preparedBot)
    }
    _uiState.update {
        it.copy(
            activeTransformSkill = updatedSkill,
            activePeerOpenimUserID = preparedBot,
            isPreparingTransformSkill = false,
            error = null,
            conversationID = preparedConversationId.ifBlank { it.conversationID },
        )
    }

    // Without a cached fast location, the wakeup is sent with null coordinates.
    val location = MapManager.getDiscoverFastLocationOrNull()?.coordinate
    val wakeup = AgentRepository.wakeupTransformSkill(
        AppEnvironment.agentBaseUrl,
        AuthManager.token.value.orEmpty(),
        transformSkillId,
        location?.latitude,
        location?.longitude,
    )
    wakeup.onSuccess { response ->
        if (switchSeq != agentSwitchSeq) return@onSuccess
        val botId = response.agentImUserID?.trim().orEmpty()
        val cid = response.conversationID?.trim().orEmpty()
        // Wakeup ids override the peer and conversation only when they are non-blank.
        if (botId.isNotBlank() || cid.isNotBlank()) {
            _uiState.update {
                it.copy(
                    activePeerOpenimUserID = botId.ifBlank { it.activePeerOpenimUserID },
                    conversationID = cid.ifBlank { it.conversationID },
                )
            }
        }
        // Only isReady == true records the cache key and time. A false or null value clears the
        // cache.
        if (response.isReady == true) {
            lastTransformSkillWakeupKey = transformSkillId
            lastTransformSkillWakeupAtMs = System.currentTimeMillis()
        } else {
            clearTransformSkillWakeupCacheIfActive()
        }
    }.onFailure { throwable ->
        Log.w("AiChatViewModel", "selectTransformSkill: wakeup failed transformSkillId=$transformSkillId", throwable)
        _uiState.update {
            if (switchSeq != agentSwitchSeq) it else it.copy(
                error = throwable.message ?: "唤醒人物分身失败",
            )
        }
    }
    // History and unread counts load only for the current switch, and they run even if the wakeup
    // failed.
    if (switchSeq != agentSwitchSeq) return
    loadHistoryIfReady()
    refreshUnreadCount()
}
