/*
 * Lists the task-history filters, and each entry has a fixed display title.
 */
package com.belleria.feature.sidecar.domain

enum class AssistantWorkChatHistoryFilter {
    ALL,
    RUNNING,
    CURRENT_WORKSTATION,
    ARCHIVED;

    val title: String
        get() = when (this) {
            ALL -> "全部"
            RUNNING -> "执行中"
            CURRENT_WORKSTATION -> "本机"
            ARCHIVED -> "已归档"
        }
}
