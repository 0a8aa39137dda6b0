/*
 * Holds, as one immutable value, the AI chat state: messages, session lists and search results,
 * suggestions, transform skills and agent mode, plus the flags for streaming, pending assistant
 * replies, history paging and hero layout.
 */
package com.belleria.feature.aiChat

/**
 * As a data class, updates are made with copy(), which yields a new instance; equals compares
 * every field. Defaults give an empty, idle state: all lists are empty, every loading flag is
 * false, and there is no active session or error. hasMoreSessions starts true and activeAgentMode
 * starts at Default.
 */
data class AiChatUiState(
    val messages: List<AiChatMessage> = emptyList(),
    val sessions: List<AiChatSessionSummary> = emptyList(),
    val searchedSessions: List<AiChatSessionSummary> = emptyList(),
    val suggestions: List<AiChatSuggestion> = emptyList(),
    val activeSessionId: String? = null,
    val unreadCount: Int = 0,
    val isSending: Boolean = false,
    val isAgentSendReady: Boolean = false,
    val isLoadingSessions: Boolean = false,
    val isSearchingSessions: Boolean = false,
    val isLoadingSuggestions: Boolean = false,
    val hasLoadedSuggestions: Boolean = false,
    val transformSkills: List<AiChatTransformSkill> = emptyList(),
    val isLoadingTransformSkills: Boolean = false,
    val activeAgentMode: AiChatAgentMode = AiChatAgentMode.Default,
    val activeTransformSkill: AiChatTransformSkill? = null,
    val activePeerOpenimUserID: String? = null,
    val isPreparingTransformSkill: Boolean = false,
    val hasMoreSessions: Boolean = true,
    val error: String? = null,
    val isStreaming: Boolean = false, // Track if currently streaming
    val streamingMsgId: String? = null, // Track which message is streaming
    val conversationID: String? = null,
    val isHistoryLoading: Boolean = false,
    val isOlderHistoryLoading: Boolean = false,
    val hasMoreOlderHistory: Boolean = false,
    val olderHistoryScrollTargetId: String? = null,
    val hasRemoteConversationHistory: Boolean = false,
    val hasCheckedRemoteConversationHistory: Boolean = false,
    val isHomeHeroCollapsed: Boolean = false,
    val shouldShowHomeHeroTurn1FromHistory: Boolean = false,
    val pendingTaskSummaryWindowStartAt: Long? = null,
    val pendingTaskSummaryWindowEndAt: Long? = null,
    val hasPendingAssistant: Boolean = false,
    val pendingAssistantId: String? = null
)
