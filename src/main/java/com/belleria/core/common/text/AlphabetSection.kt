package com.belleria.core.common.text

/**
 * 侧边字母索引分组结果。
 *
 * @property letter A–Z，非字母字符归入 `#`。
 * @property items 该字母下的列表项。
 */
data class AlphabetSection<T>(
    val letter: String,
    val items: List<T>,
)
