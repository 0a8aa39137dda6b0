/*
 * Deprecated composable that shows the shared floating orb for the "im.group.circle" scene with
 * two actions, then routes each tapped action id back to the matching caller callback.
 */
package com.belleria.feature.msg.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.belleria.core.ui.jiaozi.JiaoziFloatingAction
import com.belleria.core.ui.jiaozi.NcJiaoziFloatingOrb

import kotlin.ReplaceWith

@Deprecated(
    "改用 GroupChatJiaoziHost（IM 群聊）或 NcJiaoziFloatingOrb（通用壳层）",
    replaceWith = ReplaceWith("GroupChatJiaoziHost(...)"),
)
@Composable
fun CircleAgentFloatingEntry(
    onSummarize: () -> Unit,
    onInsertMention: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The action ids in this list must match the strings in the when branch below, since any other
    // id reaches no branch and is ignored.
    NcJiaoziFloatingOrb(
        sceneId = "im.group.circle",
        actions = listOf(
            JiaoziFloatingAction(id = "summarize", label = "AI总结"),
            JiaoziFloatingAction(id = "mention", label = "@交子"),
        ),
        onAction = { id ->
            when (id) {
                "summarize" -> onSummarize()
                "mention" -> onInsertMention()
            }
        },
        modifier = modifier,
    )
}
