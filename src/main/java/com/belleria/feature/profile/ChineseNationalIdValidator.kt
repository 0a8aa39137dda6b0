/*
 * Checks an 18-character ID string and returns null when it is valid, or a user-facing message for
 * the first rule it breaks: length, digit body, check-character form, then the weighted checksum.
 */
package com.belleria.feature.profile

import java.util.Locale

/**
 * 大陆居民身份证 18 位号码校验；错误信息面向用户展示。
 */
object ChineseNationalIdValidator {

    private val WEIGHTS = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
    private const val CHECK_CHARS = "10X98765432"

    /**
     * @param raw 身份证号，会先去除首尾空白；允许末位大小写 X（会转大写）
     * @return null 表示通过；否则为错误说明
     */
    fun validateNi18(raw: String): String? {
        // Uppercasing with a fixed locale lets a lowercase x pass as X.
        val s = raw.trim().uppercase(Locale.US)
        if (s.length != 18) {
            return "\u8bc1\u4ef6\u53f7\u7801\u9700\u4e3a 18 \u4f4d"
        }
        val body = s.substring(0, 17)
        for (ch in body) {
            if (!ch.isDigit()) {
                return "\u8bc1\u4ef6\u53f7\u7801\u524d 17 \u4f4d\u987b\u4e3a\u6570\u5b57"
            }
        }
        val check = s[17]
        if (!check.isDigit() && check != 'X') {
            return "\u8bc1\u4ef6\u53f7\u7801\u672b\u4f4d\u987b\u4e3a\u6570\u5b57\u6216 X"
        }
        var sum = 0
        for (i in 0 until 17) {
            // digitToInt cannot throw here because the body was already checked to be all digits.
            sum += (body[i].digitToInt()) * WEIGHTS[i]
        }
        // The weighted sum mod 11 indexes CHECK_CHARS, so a remainder of 2 expects 'X' and a
        // remainder of 0 expects '1'.
        val expected = CHECK_CHARS[sum % 11]
        val actual = if (check == 'X') 'X' else check
        if (actual != expected) {
            return "\u8bc1\u4ef6\u53f7\u7801\u6821\u9a8c\u4f4d\u4e0d\u6b63\u786e\uff0c\u8bf7\u6838\u5bf9\u662f\u5426\u4e0e\u5b9e\u4f53\u8bc1\u4ef6\u4e00\u81f4"
        }
        return null
    }
}
