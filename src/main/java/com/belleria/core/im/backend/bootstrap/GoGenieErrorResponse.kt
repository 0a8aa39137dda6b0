/*
 * Holds the error body and condenses it into one user-facing line: a title from desc or msg, then
 * any field errors in parentheses.
 */
package com.belleria.core.im.backend.bootstrap

import com.google.gson.annotations.SerializedName

/**
 * go-genie 统一错误体
 */
data class GoGenieErrorResponse(
    @SerializedName("key")
    val key: String? = null,

    @SerializedName("code")
    val code: Int? = null,

    @SerializedName("msg")
    val msg: String? = null,

    @SerializedName("desc")
    val desc: String? = null,

    @SerializedName("canBeTalkError")
    val canBeTalkError: Boolean? = null,

    @SerializedName("id")
    val id: String? = null,

    @SerializedName("sources")
    val sources: List<String>? = null,

    @SerializedName("errorFields")
    val errorFields: List<GoGenieErrorField>? = null
) {
    fun toDisplayMessage(): String {
        // desc is trimmed before the blank check, so a whitespace-only desc falls through to msg.
        val name = desc?.trim().orEmpty()
        // "请求失败" is the last-resort text when both desc and msg are null or blank.
        val base = if (name.isNotBlank()) name else (msg?.takeIf { it.isNotBlank() }?.trim() ?: "请求失败")
        val fields = errorFields
            ?.takeIf { it.isNotEmpty() }
            ?.joinToString("; ") { it.toDisplay() }
            ?.takeIf { it.isNotBlank() }
        // For example, desc "Invalid input" with field "name" and msg "required" gives "Invalid
        // input (name: required)".
        return if (fields == null) base else "$base ($fields)"
    }
}
