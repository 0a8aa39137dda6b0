/*
 * Validation runs in two steps: digitsOnly strips separators, then isValid11Digits tests the
 * result.
 */
package com.belleria.feature.auth

import kotlin.text.Regex

/**
 * 中国大陆手机号：+86 后为 **恰好 11 位**、第二位为 3–9。
 */
object MainlandChinaMobilePhone {
    /**
     * For example, 13812345678 matches, but 8613812345678 has 13 digits and fails.
     */
    private val PATTERN = Regex("^1[3-9]\\d{9}$")

    fun digitsOnly(input: String): String = input.filter { it.isDigit() }

    fun isValid11Digits(digits: String): Boolean = PATTERN.matches(digits)
}
