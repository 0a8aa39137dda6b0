/*
 * Holds helpers shared with the form parser: one extension returns the questions for a pending
 * interaction, and three readers validate schema values. Each reader throws
 * `IllegalArgumentException` (or `ArithmeticException`) on bad input.
 */
@file:JvmName("SidecarMcpFormKt")

package com.belleria.feature.sidecar.ui

import com.belleria.feature.sidecar.domain.SidecarInteractionKind
import com.belleria.feature.sidecar.domain.SidecarPendingInteraction
import com.belleria.feature.sidecar.domain.SidecarUserInputQuestion
import org.json.JSONArray
import org.json.JSONObject
import java.math.BigDecimal

/**
 * MCP elicitations are parsed again on each call. A form that fails to parse yields an empty list.
 */
fun SidecarPendingInteraction.inputQuestions(): List<SidecarUserInputQuestion> {
    return if (kind == SidecarInteractionKind.MCP_ELICITATION) {
        SidecarMcpForm.parse(mcpElicitation).fields.map { it.question }
    } else questions
}

/**
 * Any non-string element throws, e.g. [1].
 */
internal fun strings(array: JSONArray): List<String> {
    return (0 until array.length()).map { index ->
        array.get(index) as? String ?: throw IllegalArgumentException("必须为字符串列表")
    }
}

internal fun optionalInt(value: JSONObject, key: String): Int? {
    val number = optionalNumber(value, key) ?: return null
    // `intValueExact` throws for fractions or values beyond Int range, e.g. 2.5.
    return number.intValueExact().also {
        if (it < 0) throw IllegalArgumentException("数量限制不能为负数")
    }
}

internal fun optionalNumber(value: JSONObject, key: String): BigDecimal? {
    if (!value.has(key)) return null
    val number = value.get(key) as? Number ?: throw IllegalArgumentException("数值约束必须为数字")
    // Going through `toString` keeps the written decimal digits, e.g. 0.1 stays exactly 0.1.
    return BigDecimal(number.toString())
}
