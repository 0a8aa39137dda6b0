/*
 * Validates one form field's draft answer against its question's options and a JSON schema, and
 * turns it into the value to submit. error wraps value and returns null when value succeeds.
 * Otherwise it returns the thrown message, or a fallback text if the exception has none. value
 * takes the options path when options exist and the text path otherwise. Failures are reported by
 * throwing IllegalArgumentException with a user-facing message.
 */
package com.belleria.feature.sidecar.ui

import androidx.core.util.PatternsCompat
import com.belleria.feature.sidecar.domain.SidecarUserInputQuestion
import java.net.URI
import java.time.LocalDate
import java.time.OffsetDateTime
import org.json.JSONArray
import org.json.JSONObject

// 单个表单字段的运行态。
class SidecarMcpField(
    val question: SidecarUserInputQuestion,
    val type: String,
    val defaultDraft: SidecarQuestionDraft,
    private val schema: JSONObject
) {
    /**
     * Any exception from value is reported this way, including ones thrown by toBooleanStrict or
     * Regex.
     */
    fun error(draft: SidecarQuestionDraft): String? = runCatching { value(draft) }.exceptionOrNull()?.let { it.message ?: "请检查答案" }

    // 未触达且为空的字段不提交；用户第一次触达控件后，空值表示刻意留空而不是“缺省”。
    internal fun value(draft: SidecarQuestionDraft): Any? {
        val untouchedBlank = !draft.touched && draft.selected.isEmpty() && draft.text.isEmpty()
        // A null result means the optional field is left out of the submission.
        if (untouchedBlank) return if (question.required) throw IllegalArgumentException("请回答此问题") else null
        val text: String
        if (question.options.isNotEmpty()) {
            // Every selected value must equal some option's value.
            if (draft.selected.any { selected -> question.options.none { it.value == selected } }) throw IllegalArgumentException("请选择提供的选项")
            if (type == "array") {
                // Duplicates are rejected before the minItems and maxItems counts, so ["a","a"]
                // never counts as two items.
                if (draft.selected.distinct().size != draft.selected.size) throw IllegalArgumentException("请勿重复选择")
                optionalInt(schema, "minItems")?.let { if (draft.selected.size < it) throw IllegalArgumentException("至少选择 $it 项") }
                optionalInt(schema, "maxItems")?.let { if (draft.selected.size > it) throw IllegalArgumentException("最多选择 $it 项") }
                return JSONArray(draft.selected)
            }
            if (draft.selected.size != 1) throw IllegalArgumentException("请选择一项")
            // The option value must be exactly "true" or "false", otherwise toBooleanStrict
            // throws.
            if (type == "boolean") return draft.selected.single().toBooleanStrict()
            // 单选的选项值同样按下面的字符串约束校验。
            text = draft.selected.single()
        } else {
            if (type == "integer" || type == "number") {
                // The input is trimmed first, so " 12.50 " parses as 12.50.
                val number = draft.text.trim().toBigDecimalOrNull() ?: throw IllegalArgumentException("请输入有效数字")
                // The bounds are compared as BigDecimal, before the integer check runs.
                optionalNumber(schema, "minimum")?.let { if (number < it) throw IllegalArgumentException("不能小于 $it") }
                optionalNumber(schema, "maximum")?.let { if (number > it) throw IllegalArgumentException("不能大于 $it") }
                if (type == "integer") {
                    // stripTrailingZeros lets "3.0" pass as an integer, while "3.5" keeps scale 1
                    // and is rejected.
                    if (number.stripTrailingZeros().scale() > 0) throw IllegalArgumentException("请输入整数")
                    return number.toBigIntegerExact()
                }
                return number
            }
            text = draft.text
        }
        // 字符长度按 Unicode code point 计算。
        val length = text.codePointCount(0, text.length)
        // An emoji counts as 1 here, even though its text.length is 2.
        optionalInt(schema, "minLength")?.let { if (length < it) throw IllegalArgumentException("至少填写 $it 个字符") }
        optionalInt(schema, "maxLength")?.let { if (length > it) throw IllegalArgumentException("最多填写 $it 个字符") }
        if (schema.has("pattern")) {
            val pattern = schema.getString("pattern")
            // containsMatchIn accepts a match anywhere in the text unless the pattern is anchored.
            if (!Regex(pattern).containsMatchIn(text)) throw IllegalArgumentException("答案格式不符合要求")
        }
        // 按 schema 的 format 校验字符串；未知格式不校验。
        val formatOk = when (schema.optString("format")) {
            "date-time" -> runCatching { OffsetDateTime.parse(text) }.isSuccess
            "date" -> runCatching { LocalDate.parse(text) }.isSuccess
            "email" -> PatternsCompat.EMAIL_ADDRESS.matcher(text).matches()
            "uri" -> runCatching { URI(text).isAbsolute }.getOrDefault(false)
            else -> true
        }
        if (!formatOk) {
            // The else label covers date-time, the only other format that can fail.
            throw IllegalArgumentException("请输入有效的${when (schema.optString("format")) { "date" -> "日期（YYYY-MM-DD）"; "email" -> "邮箱"; "uri" -> "地址"; else -> "日期和时间（含时区）" }}")
        }
        return text
    }
}
