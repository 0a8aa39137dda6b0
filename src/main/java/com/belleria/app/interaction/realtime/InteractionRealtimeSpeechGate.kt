/*
 * Admits each speech directive at most once per generation scope, never one older than the last
 * admitted, by remembering the newest generation and segment for each scope.
 */
package com.belleria.app.interaction.realtime

import com.belleria.core.common.interaction.InteractionGenerationScope

class InteractionRealtimeSpeechGate {
    private val activeByScope = mutableMapOf<InteractionGenerationScope, Pair<Long, String>>()

    fun admit(directive: InteractionRealtimeSpeechDirective): Boolean {
        if (!directive.canBridgeToPlayer()) return false
        val active = activeByScope[directive.generationScope]
        // With (3, a) stored for a scope, generation 2 is refused and 3 with segment a is a
        // repeat, while 3 with b, or any 4, is admitted and replaces it. clear removes the entry
        // only for the segment it names.
        if (active != null && directive.generation < active.first) return false
        if (active?.first == directive.generation && active.second == directive.speechSegmentId) return false
        activeByScope[directive.generationScope] = directive.generation to directive.speechSegmentId
        return true
    }

    fun clear(scope: InteractionGenerationScope, segmentId: String) {
        if (activeByScope[scope]?.second == segmentId) activeByScope.remove(scope)
    }
}
