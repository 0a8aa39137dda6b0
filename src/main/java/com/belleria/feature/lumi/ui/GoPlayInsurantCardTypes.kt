/*
 * Normalizes certificate-type input to two codes; label and isIdentityCard both go through
 * normalize, so they agree on every input.
 */
package com.belleria.feature.lumi.ui

/** 投保证件类型。 */
object GoPlayInsurantCardTypes {
    const val IDENTITY_CARD = "IDENTITY_CARD"
    const val PASSPORT = "PASSPORT"

    val all: List<String> = listOf(IDENTITY_CARD, PASSPORT)

    fun label(type: String): String =
        when (normalize(type)) {
            PASSPORT -> "护照"
            else -> "身份证"
        }

    /**
     * Codes match case-insensitively, and the Chinese labels also match; null, blank or unknown
     * input falls back to IDENTITY_CARD.
     */
    fun normalize(raw: String?): String {
        val value = raw?.trim().orEmpty()
        return when {
            value.equals(PASSPORT, ignoreCase = true) || value == "护照" -> PASSPORT
            value.equals(IDENTITY_CARD, ignoreCase = true) || value == "身份证" -> IDENTITY_CARD
            else -> IDENTITY_CARD
        }
    }

    fun isIdentityCard(type: String): Boolean = normalize(type) == IDENTITY_CARD
}
