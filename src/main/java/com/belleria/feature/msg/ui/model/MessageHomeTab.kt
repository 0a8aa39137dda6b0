/*
 * Message home tabs, each carrying a display title; CONVERSATION is the only entry, so the tab
 * list always has exactly one tab.
 */
package com.belleria.feature.msg.ui.model

enum class MessageHomeTab(val title: String) {
    CONVERSATION("会话");

    companion object {
        fun visibleTabs(teenModeEnabled: Boolean): List<MessageHomeTab> {
            // 仅保留会话页，teenModeEnabled 不影响结果。
            return listOf(CONVERSATION)
        }
    }
}
