/*
 * Names the four MBTI letter pairs, one per position of the type code.
 */
package com.belleria.feature.onboarding

enum class MbtiLetterGroup {
    EI,
    SN,
    TF,
    JP,
}
