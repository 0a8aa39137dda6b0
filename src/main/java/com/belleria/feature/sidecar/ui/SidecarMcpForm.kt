/*
 * Turns an MCP elicitation request's JSON schema into form fields and turns the user's drafts back
 * into a JSON object string. `parse` checks the root object and each property strictly: any
 * unknown key, unsupported type or format, or contradictory bound is rejected. Any exception
 * becomes a form with no fields plus an error message, so nothing is thrown to the caller. Each
 * field gets its question, options and a default draft checked against the field's own
 * constraints. Call `content` only when `error` is null, because it rethrows that message.
 */
package com.belleria.feature.sidecar.ui

import com.belleria.feature.sidecar.domain.SidecarMcpElicitation
import com.belleria.feature.sidecar.domain.SidecarUserInputOption
import com.belleria.feature.sidecar.domain.SidecarUserInputQuestion
import org.json.JSONArray
import org.json.JSONObject

/**
 * Instances come only from `parse`. When `error` is set, `fields` is empty.
 */
class SidecarMcpForm private constructor(
    val fields: List<SidecarMcpField>,
    val error: String? = null
) {
    fun content(drafts: Map<String, SidecarQuestionDraft>): String {
        val failure = error
        if (failure != null) throw IllegalArgumentException(failure)
        val result = JSONObject()
        // Fields are visited in property order. A field with no draft under its question id falls
        // back to `defaultDraft`, and a null value leaves that key out of the result.
        fields.forEach { field ->
            field.value(drafts[field.question.id] ?: field.defaultDraft)
                ?.let { result.put(field.question.id, it) }
        }
        return result.toString()
    }

    companion object {
        fun parse(request: SidecarMcpElicitation?): SidecarMcpForm {
            return try {
                // `&&` binds tighter than `||`, so an empty mode counts as a form: "" passes and
                // "url" is rejected.
                if (request == null || request.mode.isNotEmpty() && request.mode != "form") {
                    throw IllegalArgumentException("该请求不是标准表单")
                }
                // Malformed JSON, or a missing root `type` or `properties`, throws from org.json.
                // The catch below turns that into the error form.
                val schema = JSONObject(request.requestedSchemaJson)
                if (schema.getString("type") != "object") {
                    throw IllegalArgumentException("表单根类型必须为 object")
                }
                checkKeys(schema, setOf("type", "properties", "required", "title", "description", "\$schema", "additionalProperties"))
                val properties = schema.getJSONObject("properties")
                // Only a boolean `additionalProperties` is accepted, and its value is otherwise
                // ignored.
                if (schema.has("additionalProperties") && schema.get("additionalProperties") !is Boolean) {
                    throw IllegalArgumentException("暂不支持额外字段定义")
                }
                val required = if (schema.has("required")) {
                    strings(schema.getJSONArray("required")).toSet()
                } else emptySet()
                val propertyNames = properties.keys().asSequence().toList()
                // Every required name must be a declared property, e.g. required ["age"] with only
                // "name" declared fails.
                if (required.any { it !in propertyNames }) {
                    throw IllegalArgumentException("必填字段不存在")
                }
                val fields = propertyNames.map { name ->
                    field(name, properties.getJSONObject(name), name in required)
                }
                SidecarMcpForm(fields)
            } catch (error: Exception) {
                SidecarMcpForm(emptyList(), "无法展示该表单：${error.message ?: "格式不支持"}。请在原 Agent 中处理。")
            }
        }

        private fun field(id: String, schema: JSONObject, required: Boolean): SidecarMcpField {
            val type = schema.getString("type")
            if (type !in SUPPORTED_TYPES) throw IllegalArgumentException("暂不支持字段类型 $type")
            // A boolean field allows only the common keys.
            val allowed = COMMON_KEYS + when (type) {
                "string" -> setOf("enum", "enumNames", "oneOf", "minLength", "maxLength", "pattern", "format")
                "number", "integer" -> setOf("minimum", "maximum")
                "array" -> setOf("items", "minItems", "maxItems", "uniqueItems")
                else -> emptySet()
            }
            checkKeys(schema, allowed)
            // Results are discarded; these calls only validate. Length and count limits must be
            // non-negative integers, so 2.5 or -1 throws.
            listOf("minLength", "maxLength", "minItems", "maxItems").forEach { optionalInt(schema, it) }
            listOf("minimum", "maximum").forEach { optionalNumber(schema, it) }
            // Bounds are compared as `BigDecimal`, e.g. minLength 5 with maxLength 3 is rejected
            // as contradictory.
            listOf("minLength" to "maxLength", "minItems" to "maxItems", "minimum" to "maximum")
                .forEach { (minimum, maximum) ->
                    val low = optionalNumber(schema, minimum)
                    val high = optionalNumber(schema, maximum)
                    if (low != null && high != null && low > high) {
                        throw IllegalArgumentException("字段上下限矛盾")
                    }
                }
            if (schema.has("uniqueItems") && schema.get("uniqueItems") !is Boolean) {
                throw IllegalArgumentException("多选去重约束必须为布尔值")
            }
            if (schema.has("format") && schema.getString("format") !in SUPPORTED_FORMATS) {
                throw IllegalArgumentException("暂不支持该格式")
            }
            // Compiled only to reject invalid patterns.
            if (schema.has("pattern")) Regex(schema.getString("pattern"))

            // A string field with neither `enum` nor `oneOf` gets no options. An array field must
            // have a non-empty choice list. A boolean field gets two fixed options whose values
            // are "true" and "false".
            val options = when (type) {
                "string" -> choices(schema, "oneOf")
                "array" -> {
                    val items = schema.getJSONObject("items")
                    checkKeys(items, setOf("type", "enum", "enumNames", "anyOf"))
                    // `items.type` may be absent, but if present it must be "string".
                    if (items.has("type") && items.getString("type") != "string") {
                        throw IllegalArgumentException("多选仅支持字符串枚举")
                    }
                    choices(items, "anyOf").takeIf { it.isNotEmpty() }
                        ?: throw IllegalArgumentException("多选缺少选项")
                }
                "boolean" -> listOf(
                    SidecarUserInputOption("是", "", "true"),
                    SidecarUserInputOption("否", "", "false")
                )
                else -> emptyList()
            }
            // `optString` returns "" for a missing title, so the title falls back to the property
            // id. Two of the flags come from the array type and from having no options.
            val question = SidecarUserInputQuestion(
                id,
                schema.optString("title").ifEmpty { id },
                schema.optString("description"),
                options,
                false,
                type == "array",
                options.isEmpty(),
                required
            )
            val defaultDraft = if (!schema.has("default")) {
                SidecarQuestionDraft()
            } else {
                val value = schema.get("default")
                when {
                    // The cast throws unless the default is a JSON array, and `strings` then
                    // requires every element to be a string.
                    type == "array" ->
                        SidecarQuestionDraft(selected = strings(value as JSONArray), touched = true)
                    options.isNotEmpty() -> {
                        // With options, a boolean default must be a JSON boolean and a string
                        // default a JSON string. `true` becomes "true", matching the boolean
                        // option value.
                        if (!(type == "boolean" && value is Boolean) && !(type == "string" && value is String)) {
                            throw IllegalArgumentException("默认值类型错误")
                        }
                        SidecarQuestionDraft(selected = listOf(value.toString()), touched = true)
                    }
                    else -> {
                        // For free text, a string field needs a string default and number or
                        // integer fields need a number, e.g. integer default 3 becomes text "3".
                        if (!(type == "string" && value is String) && !(type != "string" && value is Number)) {
                            throw IllegalArgumentException("默认值类型错误")
                        }
                        SidecarQuestionDraft(text = value.toString(), touched = true)
                    }
                }
            }
            val field = SidecarMcpField(question, type, defaultDraft, schema)
            // The default passes through the same field check as user input, so a default breaking
            // `maxLength` or `pattern` rejects the whole form.
            if (schema.has("default") && field.error(defaultDraft) != null) {
                throw IllegalArgumentException("默认值不符合字段约束")
            }
            return field
        }

        /**
         * Returns an empty list when neither `enum` nor the alternatives key is present. Otherwise
         * the list is non-empty with distinct values.
         */
        private fun choices(schema: JSONObject, alternatives: String): List<SidecarUserInputOption> {
            if (schema.has("enum") && schema.has(alternatives)) {
                throw IllegalArgumentException("重复的选项定义")
            }
            if (schema.has("enumNames") && !schema.has("enum")) {
                throw IllegalArgumentException("选项标题缺少对应枚举")
            }
            val options = when {
                schema.has("enum") -> {
                    val values = strings(schema.getJSONArray("enum"))
                    val names = if (schema.has("enumNames")) {
                        strings(schema.getJSONArray("enumNames"))
                    } else null
                    // `enumNames` pairs with `enum` by index, so the counts must match. Each label
                    // falls back to its value.
                    if (names != null && names.size != values.size) {
                        throw IllegalArgumentException("选项标题数量不匹配")
                    }
                    values.mapIndexed { index, value ->
                        SidecarUserInputOption(names?.get(index) ?: value, "", value)
                    }
                }
                schema.has(alternatives) -> {
                    val values = schema.getJSONArray(alternatives)
                    (0 until values.length()).map { index ->
                        val item = values.getJSONObject(index)
                        // `get("const")` throws when `const` is missing, and the title falls back
                        // to the value.
                        checkKeys(item, setOf("const", "title", "description"))
                        val value = item.get("const")
                        if (value !is String) throw IllegalArgumentException("枚举值必须是字符串")
                        SidecarUserInputOption(
                            item.optString("title", value),
                            item.optString("description"),
                            value
                        )
                    }
                }
                else -> return emptyList()
            }
            // Rejects, for example, `enum: []` or `enum: ["a","a"]`.
            if (options.isEmpty() || options.map { it.value }.distinct().size != options.size) {
                throw IllegalArgumentException("选项为空或重复")
            }
            return options
        }

        /**
         * Any key outside `allowed` fails the schema.
         */
        private fun checkKeys(schema: JSONObject, allowed: Set<String>) {
            if (schema.keys().asSequence().any { it !in allowed }) {
                throw IllegalArgumentException("含有暂不支持的表单约束")
            }
        }

        private val COMMON_KEYS = setOf("type", "title", "description", "default")
        private val SUPPORTED_TYPES = setOf("string", "integer", "number", "boolean", "array")
        private val SUPPORTED_FORMATS = setOf("email", "uri", "date", "date-time")
    }
}
