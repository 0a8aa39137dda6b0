/*
 * Builds mention text; a blank suffix yields only the mention followed by a space.
 */
package com.belleria.feature.msg.ui

/** 生成 @交子 提及文本，后缀去除首尾空白后追加。 */
fun buildCircleAgentMentionInsert(suffix: String = ""): String {
    val s = suffix.trim()
    return if (s.isEmpty()) "@交子 " else "@交子 $s"
}
