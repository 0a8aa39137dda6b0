/*
 * Renders one field-level error as "field: msg [in]", dropping each part that is null;
 * GoGenieErrorResponse joins these into its message.
 */
package com.belleria.core.im.backend.bootstrap

import com.google.gson.annotations.SerializedName

data class GoGenieErrorField(
    @SerializedName("field")
    val field: String? = null,

    @SerializedName("msg")
    val msg: String? = null,

    @SerializedName("in")
    val `in`: String? = null
) {
    fun toDisplay(): String {
        val sb = StringBuilder()
        field?.let { sb.append("$it: ") }
        // A null msg still keeps the separator, so field "name" with msg null gives "name: ".
        sb.append(msg.orEmpty())
        `in`?.let { sb.append(" [$it]") }
        return sb.toString()
    }
}
