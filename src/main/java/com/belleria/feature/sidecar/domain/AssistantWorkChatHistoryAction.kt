/*
 * Actions that can be applied to a chat history entry.
 */
package com.belleria.feature.sidecar.domain

enum class AssistantWorkChatHistoryAction { ARCHIVE, UNARCHIVE, DELETE }
