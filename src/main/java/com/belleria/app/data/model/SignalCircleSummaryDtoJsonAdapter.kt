/*
 * Moshi adapter between JSON group summaries and SignalCircleSummaryDto. fromJson reads the four
 * known keys, sending managedGroupId and groupName through a non-null string adapter and imGroupId
 * and faceUrl through a nullable one, and clears one mask bit for each key it sees. When all four
 * keys were seen it calls the constructor directly; otherwise it passes the mask to Kotlin's
 * defaults constructor so that absent keys take their declared defaults. toJson writes the four
 * keys in the same order.
 */
package com.belleria.app.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class SignalCircleSummaryDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SignalCircleSummaryDto>() {
    /**
     * Indices 0 to 3 follow this order and match both the when branches and mask bits 0 to 3.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("managedGroupId", "imGroupId",
        "groupName", "faceUrl")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "managedGroupId")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "imGroupId")

    @Volatile
    private var constructorRef: Constructor<SignalCircleSummaryDto>? = null

    /**
     * 44 is the exact length: 21 characters of prefix, 22 of class name and one parenthesis.
     */
    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("SignalCircleSummaryDto").append(')')
    }

    override fun fromJson(reader: JsonReader): SignalCircleSummaryDto {
        var managedGroupId: String? = null
        var imGroupId: String? = null
        var groupName: String? = null
        var faceUrl: String? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // managedGroupId
                    managedGroupId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("managedGroupId", "managedGroupId", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    // imGroupId
                    imGroupId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    // groupName
                    groupName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("groupName", "groupName", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    // faceUrl
                    faceUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffff0 means bits 0 to 3 are all cleared. For example, with {"managedGroupId":"a"}
        // mask0 ends as 0xfffffffe, so the reflective path builds the object with groupName "" and
        // both nullable fields null.
        return if (mask0 == 0xfffffff0.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            SignalCircleSummaryDto(
                managedGroupId = managedGroupId as String,
                imGroupId = imGroupId,
                groupName = groupName as String,
                faceUrl = faceUrl,
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<SignalCircleSummaryDto> = this.constructorRef ?:
                SignalCircleSummaryDto::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, String::class.java, String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it }
            // The arguments follow the synthetic constructor's layout: the four values, then the
            // mask whose set bits select defaults, then null for the marker parameter.
            localConstructor.newInstance(
                managedGroupId,
                imGroupId,
                groupName,
                faceUrl,
                mask0,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: SignalCircleSummaryDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("managedGroupId")
        stringAdapter.toJson(writer, value_.managedGroupId)
        writer.name("imGroupId")
        // A null field reaches the writer as a JSON null; whether the key is still emitted depends
        // on the writer's serializeNulls setting.
        nullableStringAdapter.toJson(writer, value_.imGroupId)
        writer.name("groupName")
        stringAdapter.toJson(writer, value_.groupName)
        writer.name("faceUrl")
        nullableStringAdapter.toJson(writer, value_.faceUrl)
        writer.endObject()
    }
}
