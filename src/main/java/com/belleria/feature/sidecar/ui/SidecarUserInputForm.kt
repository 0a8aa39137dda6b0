/*
 * Keeps one interaction's form state: drafts keyed by question id, submission phase, refresh flag,
 * error text and closed flag.
 */
package com.belleria.feature.sidecar.ui

import java.io.Serializable

data class SidecarUserInputForm(
    val questions: Map<String, SidecarQuestionDraft> = emptyMap(),
    val attempted: Boolean = false,
    val submission: SidecarAnswerSubmission = SidecarAnswerSubmission.EDITING,
    val refreshing: Boolean = false,
    val error: String? = null,
    val closed: Boolean = false,
) : Serializable
