/*
 * Holds a proposed skill candidate's texts and integer confidence; the description may be null.
 */
package com.belleria.core.im.card

data class IMCardSkillProposePayload(
    val candidateId: String,
    val name: String,
    val title: String,
    val description: String?,
    val confidence: Int
)
