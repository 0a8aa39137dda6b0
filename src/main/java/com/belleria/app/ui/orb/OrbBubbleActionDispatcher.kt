package com.belleria.app.ui.orb

import com.belleria.app.interaction.realtime.InteractionRealtimeCandidatePresentation

/**
 * Page types not listed here never match any scene.
 */
internal fun realtimeInteractionPresentationMatchesScene(
    presentation: InteractionRealtimeCandidatePresentation,
    sceneId: String
): Boolean = when (presentation.pageType) {
    "signal_detail" -> sceneId == "content.detail"
    "private_chat", "group_chat" -> sceneId == "im.chat.thread"
    "member_profile" -> sceneId == "profile.user.other"
    else -> false
}

internal fun realtimeInteractionCandidateBubble(
    presentation: InteractionRealtimeCandidatePresentation,
    routeKey: String
): FloatingIPBubbleItem {
    val text = buildString {
        append("我准备了几个选项：")
        // Candidates are numbered from 1, so three candidates give lines "1." to "3.". The action
        // labels below use the same numbers.
        presentation.candidates.forEachIndexed { index, candidate ->
            append("\n${index + 1}. ${candidate.text}")
        }
    }
    // The bubble id is the presentation id, which is also stored in the metadata.
    return FloatingIPBubbleItem(
        id = presentation.presentationId,
        text = text,
        source = "interaction_realtime",
        kind = FloatingIPBubbleKind.ACTION_CANDIDATES,
        producerId = "interaction_realtime",
        routeKey = routeKey,
        metadata = routeBoundMetadata(
            mapOf(
                "interactionProtocol" to "interaction.realtime",
                "realtimePresentationId" to presentation.presentationId,
                "turnId" to presentation.turnId,
                "taskId" to presentation.taskId,
                "responsePlanId" to presentation.responsePlanId,
                "generation" to presentation.generation.toString()
            ),
            routeKey
        ),
        actions = presentation.candidates.mapIndexed { index, candidate ->
            FloatingIPBubbleAction(
                id = candidate.actionId,
                label = if (presentation.candidates.size == 1) "使用" else "选 ${index + 1}",
                primary = index == 0
            )
        },
        persistent = false
    )
}
