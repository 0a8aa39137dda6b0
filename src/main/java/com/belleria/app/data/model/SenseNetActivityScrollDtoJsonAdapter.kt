/*
 * Converts between SenseNetActivityScrollDto and JSON objects with activityID and name keys, using
 * Moshi's streaming reader and writer. fromJson reads each known key through one shared string
 * adapter and records in a bit mask which keys appeared. It then builds the object directly when
 * both keys came in, or through a cached reflective constructor otherwise. toJson writes both
 * fields back under the same keys.
 */
package com.belleria.app.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class SenseNetActivityScrollDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SenseNetActivityScrollDto>() {
    /**
     * The key order fixes the indices that selectName returns: 0 for activityID and 1 for name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("activityID", "name")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "activityID")

    /**
     * Filled on the first reflective call; Volatile makes the stored constructor visible to other
     * threads, and concurrent first calls may each look it up.
     */
    @Volatile
    private var constructorRef: Constructor<SenseNetActivityScrollDto>? = null

    /**
     * 47 is the exact length: 21 characters of prefix, 25 of class name and one closing
     * parenthesis.
     */
    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("SenseNetActivityScrollDto").append(')')
    }

    override fun fromJson(reader: JsonReader): SenseNetActivityScrollDto {
        var activityID: String? = null
        var name: String? = null
        // Starts with every bit set; reading a key clears its bit, bit 0 for activityID and bit 1
        // for name.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are dropped, and the name must be skipped before its value.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // activityID
                    activityID = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("activityID", "activityID", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    // name
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
            }
        }
        reader.endObject()
        // This matches only when bits 0 and 1 were both cleared. With only activityID present,
        // mask0 stays 0xfffffffe and the reflective branch runs with bit 1 still set.
        return if (mask0 == 0xfffffffc.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            SenseNetActivityScrollDto(
                activityID = activityID as String,
                name = name as String,
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<SenseNetActivityScrollDto> = this.constructorRef ?:
                SenseNetActivityScrollDto::class.java.getDeclaredConstructor(String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            localConstructor.newInstance(
                activityID,
                name,
                mask0,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: SenseNetActivityScrollDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("activityID")
        stringAdapter.toJson(writer, value_.activityID)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.endObject()
    }
}
