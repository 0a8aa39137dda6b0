/*
 * Turns a display name into an uppercase ASCII sort key and a one-letter section anchor for
 * alphabetical contact lists. Han characters are romanized by a lazily built, shared ICU
 * transliterator. When that is missing or yields no letters, pinyin4j is used with a shared
 * toneless uppercase format. sortKey reads the whole trimmed name, but sectionLetter reads only
 * its first character, so the two can start with different letters.
 */
package com.belleria.core.common.text

import android.icu.text.Transliterator
import net.sourceforge.pinyin4j.PinyinHelper
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType

/**
 * 联系人排序与首字母分组。
 *
 * 1. ICU CJK→Latin（优先）
 * 2. pinyin4j 逐字拼音（ICU 不可用时回退）
 * 3. 英文 / 数字保留
 */
object ContactSortKey {

    /**
     * This is null when the device's ICU cannot build this ID, and both callers then fall back to
     * pinyin4j.
     */
    private val hanToLatin: Transliterator? by lazy {
        runCatching {
            Transliterator.getInstance("Han-Latin/Names; Latin-ASCII")
        }.getOrNull()
    }

    /**
     * WITH_V spells ü as v, so pinyin letters stay within A–Z.
     */
    private val pinyinFormat = HanyuPinyinOutputFormat().apply {
        caseType = HanyuPinyinCaseType.UPPERCASE
        toneType = HanyuPinyinToneType.WITHOUT_TONE
        vCharType = HanyuPinyinVCharType.WITH_V
    }

    /**
     * 侧边锚点字母（首字母分组 / 索引滚动）。
     *
     * - 英文：始终按首字母大写（中英混名 `alpha 张三` → A）
     * - 无英文 Latin 首部：仅取**开头**汉字的拼音首字母（`李四Kim` → L）
     * - 其余 → `#`
     */
    fun sectionLetter(displayName: String): String {
        // Empty or whitespace-only names have no head and go to '#'.
        val head = firstHeadChar(displayName) ?: return "#"
        return when {
            head in 'A'..'Z' -> head.toString()
            head in 'a'..'z' -> head.uppercaseChar().toString()
            isCjk(head) -> {
                // Only the first letter of the head character's romanization counts. For example,
                // 李 gives LI and so L, while an empty or non A–Z result gives '#'.
                val latinHead = sectionHeadLatin(head).firstOrNull()
                when {
                    latinHead != null && latinHead in 'A'..'Z' -> latinHead.toString()
                    else -> "#"
                }
            }
            else -> "#"
        }
    }

    private fun firstHeadChar(displayName: String): Char? {
        val name = displayName.trim()
        if (name.isEmpty()) return null
        return name.first()
    }

    fun sortKey(displayName: String): String {
        val name = displayName.trim()
        if (name.isEmpty()) return "#"

        val hasCjk = name.any(::isCjk)
        if (hasCjk) {
            // With ICU the whole name is transliterated, so Latin parts stay; 'alpha 张三' gives
            // ALPHAZHANGSAN. Digits and punctuation are dropped on this path.
            val latin = latinize(name)
            if (latin.isNotEmpty()) return latin
        }

        // Names without Han, or with an empty romanization, keep only uppercased ASCII letters and
        // digits; 'o'Brien 2' gives OBRIEN2.
        val alnum = buildString {
            for (ch in name) {
                when {
                    ch in 'A'..'Z' -> append(ch)
                    ch in 'a'..'z' -> append(ch.uppercaseChar())
                    ch in '0'..'9' -> append(ch)
                }
            }
        }
        return alnum.ifEmpty { "#" }
    }

    /**
     * Only these three BMP blocks count, so surrogate halves of supplementary ideographs are not
     * CJK.
     */
    private fun isCjk(ch: Char): Boolean {
        val block = Character.UnicodeBlock.of(ch)
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS ||
            block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A ||
            block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
    }

    private fun sectionHeadLatin(ch: Char): String {
        hanToLatin?.let { transliterator ->
            transliterator.transliterate(ch.toString())
                .filter { it.isLetter() }
                .uppercase()
                .takeIf { it.isNotEmpty() }
                ?.let { return it }
        }
        val pinyin = PinyinHelper.toHanyuPinyinStringArray(ch, pinyinFormat) ?: return ""
        // For a polyphonic character the first listed reading picks the section, as in latinize.
        return pinyin.firstOrNull().orEmpty().filter { it.isLetter() }.uppercase()
    }

    private fun latinize(text: String): String {
        hanToLatin?.let { transliterator ->
            transliterator.transliterate(text)
                .filter { it.isLetter() }
                .uppercase()
                .takeIf { it.isNotEmpty() }
                ?.let { return it }
        }
        return buildString {
            for (ch in text) {
                // Unlike the ICU path, this fallback drops every non-Han character, so Latin parts
                // of mixed names disappear from the key.
                if (!isCjk(ch)) continue
                val pinyin = PinyinHelper.toHanyuPinyinStringArray(ch, pinyinFormat)?.firstOrNull().orEmpty()
                val letters = pinyin.filter { it.isLetter() }
                if (letters.isNotEmpty()) {
                    append(letters)
                }
            }
        }
    }
}
