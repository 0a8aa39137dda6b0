/*
 * Tracks each registered presentation in three maps keyed by presentationId: action commands,
 * response plan and interaction. register fills them and command looks up an action. finish,
 * finishResponsePlan, finishInteraction or clear remove the entries.
 */
package com.belleria.app.interaction.realtime

internal class InteractionRealtimeCandidateLifecycle {

    private val commands = mutableMapOf<String, Map<String, InteractionRealtimeContinuationCommand>>()
    private val responsePlans = mutableMapOf<String, String>()
    private val interactions = mutableMapOf<String, String>()

    fun register(presentation: InteractionRealtimeCandidatePresentation) {
        // Re-registering a presentationId replaces its action map, and duplicate actionIds keep
        // the last candidate's command.
        commands[presentation.presentationId] = presentation.candidates.associate {
            it.actionId to it.command
        }
        responsePlans[presentation.presentationId] = presentation.responsePlanId
        // Only the first candidate's interaction id is recorded, so a presentation without
        // candidates is unreachable through finishInteraction.
        presentation.candidates.firstOrNull()?.command?.interactionId?.let {
            interactions[presentation.presentationId] = it
        }
    }

    fun command(presentationId: String, actionId: String): InteractionRealtimeContinuationCommand? {
        return commands[presentationId]?.get(actionId)
    }

    fun markDisplayed(presentationId: String) {
        // Throws IllegalStateException if the presentation is unregistered.
        check(commands.containsKey(presentationId)) { "displayed candidate is not registered" }
    }

    fun finish(presentationId: String) {
        commands.remove(presentationId)
        responsePlans.remove(presentationId)
        interactions.remove(presentationId)
    }

    fun finishResponsePlan(responsePlanId: String) {
        // filterValues builds a separate map, so finish can remove entries from responsePlans
        // during the loop.
        responsePlans.filterValues { it == responsePlanId }
            .keys
            .toList()
            .forEach(::finish)
    }

    fun finishInteraction(interactionId: String) {
        interactions.filterValues { it == interactionId }
            .keys
            .toList()
            .forEach(::finish)
    }

    fun clear() {
        commands.clear()
        responsePlans.clear()
        interactions.clear()
    }
}
