/*
 * Converts gender input to the MALE or FEMALE codes, and codes to Chinese labels.
 */
package com.belleria.feature.lumi.ui

import java.util.Locale

/** 投保性别。 */
object GoPlayInsurantGender {
    const val MALE = "MALE"
    const val FEMALE = "FEMALE"

    val all: List<String> = listOf(MALE, FEMALE)

    fun label(gender: String): String =
        when (gender.trim().uppercase(Locale.US)) {
            MALE -> "男"
            FEMALE -> "女"
            else -> ""
        }

    /**
     * Unlike card types, null or unknown input gives null rather than a default, and label returns
     * an empty string for unknown codes.
     */
    fun normalize(raw: String?): String? =
        when (raw?.trim()?.uppercase(Locale.US)) {
            MALE, "男" -> MALE
            FEMALE, "女" -> FEMALE
            else -> null
        }
}
