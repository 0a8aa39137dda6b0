/*
 * Three bubble speech policies, each tied to a snake_case wireValue.
 */
package com.belleria.app.ui.orb

enum class FloatingIPBubbleSpeechPolicy(val wireValue: String) {
    FULL_TEXT("full_text"),
    CANDIDATE_SUMMARY("candidate_summary"),
    NEVER("never"),
}
