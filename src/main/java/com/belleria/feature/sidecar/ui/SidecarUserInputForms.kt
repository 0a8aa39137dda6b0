/*
 * Tracks form state for each pending interaction in a state flow and mirrors it into the
 * saved-state handle so it survives process death. On restore, interrupted submissions become
 * CHECK_REQUIRED and refresh flags reset. Keys are a length-prefixed conversation scope plus the
 * interaction id and a hex digest of its request.
 */
package com.belleria.feature.sidecar.ui

import androidx.lifecycle.SavedStateHandle

import com.belleria.feature.sidecar.domain.SidecarConversationKey
import com.belleria.feature.sidecar.domain.SidecarPendingInteraction

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

internal class SidecarUserInputForms(
    private val savedState: SavedStateHandle,
) {
    private val mutableForms = MutableStateFlow<Map<String, SidecarUserInputForm>>(
        savedState.get<Map<String, SidecarUserInputForm>>(STATE_KEY)
            .orEmpty()
            .mapValues { (_, form) ->
                if (form.submission == SidecarAnswerSubmission.SUBMITTING) {
                    // A submission interrupted by process death must be checked again.
                    form.copy(submission = SidecarAnswerSubmission.CHECK_REQUIRED)
                } else {
                    form.copy(refreshing = false)
                }
            },
    )
    val forms: StateFlow<Map<String, SidecarUserInputForm>> = mutableForms.asStateFlow()

    fun update(key: String, interaction: SidecarPendingInteraction, form: SidecarUserInputForm) {
        // The in-memory map keeps the full form, error included; only the persisted copy is
        // trimmed.
        mutableForms.value = mutableForms.value + (key to form)
        // The persisted map is rebuilt from the saved state rather than from memory, so it holds
        // only non-secret drafts and no error text.
        val persisted = savedState.get<Map<String, SidecarUserInputForm>>(STATE_KEY).orEmpty() + mapOf(
            key to form.copy(
                questions = form.questions.filterKeys { it in interaction.inputQuestions()
                    .filter { question -> !question.secret }.mapTo(mutableSetOf()) { it.id } },
                error = null,
            ),
        )
        // Drafts of secret questions stay in memory only and never enter the saved state.
        savedState[STATE_KEY] = HashMap(persisted)
    }

    fun clear() {
        mutableForms.value = emptyMap()
        savedState.remove<Map<String, SidecarUserInputForm>>(STATE_KEY)
    }

    fun reconcile(scope: String, interactions: List<SidecarPendingInteraction>) {
        val live = interactions.mapTo(mutableSetOf()) { key(scope, it) }
        // Forms outside this scope are kept; within it, only keys of interactions still listed
        // survive, so an empty list clears the whole scope.
        mutableForms.value = mutableForms.value.filterKeys { !it.startsWith(scope) || it in live }
        savedState[STATE_KEY] =
            HashMap(
                savedState.get<Map<String, SidecarUserInputForm>>(STATE_KEY).orEmpty()
                    .filterKeys { !it.startsWith(scope) || it in live }
            )
    }

    internal companion object {
        /**
         * Length prefixes keep fields apart: ids "ab","c","d" give "2:ab1:c1:d/", which differs
         * from "a","bc","d" giving "1:a2:bc1:d/".
         */
        fun scope(workstationId: String, conversation: SidecarConversationKey): String =
            listOf(
                workstationId,
                conversation.agentInstanceId,
                conversation.conversationId,
            ).joinToString("") { "${it.length}:$it" } + "/"

        fun key(scope: String, interaction: SidecarPendingInteraction): String =
            "$scope${interaction.id.length}:${interaction.id}:${
                interaction.requestDigest.joinToString("") { "%02x".format(it.toInt() and 0xff) }
            }"
        private const val STATE_KEY = "sidecar.userInputForms"
    }
}
