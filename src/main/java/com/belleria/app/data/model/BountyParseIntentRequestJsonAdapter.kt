/*
 * Converts BountyParseIntentRequest to and from a JSON object holding one rawText string. It fails
 * on a missing or null value and skips any other keys.
 */
package com.belleria.app.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BountyParseIntentRequestJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<BountyParseIntentRequest>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("rawText")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "rawText")

    /**
     * Capacity 46 is the exact output length: 21 characters of prefix, 24 of class name and 1
     * closing parenthesis.
     */
    override fun toString(): String =
        buildString(46) {
            append("GeneratedJsonAdapter(").append("BountyParseIntentRequest").append(')')
        }

    override fun fromJson(reader: JsonReader): BountyParseIntentRequest {
        var rawText: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null fails at once. A repeated key keeps the last value read.
                0 ->
                    rawText = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "rawText",
                        "rawText",
                        reader,
                    )
                else -> {}
            }
        }
        reader.endObject()
        // With one property no bitmask is needed. An absent rawText leaves the local null, which
        // fails with missingProperty instead of constructing.
        return BountyParseIntentRequest(
            rawText = rawText ?: throw Util.missingProperty("rawText", "rawText", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: BountyParseIntentRequest?,
    ) {
        // Null objects are rejected; wrapping the adapter with nullSafe is needed to write them.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("rawText")
        stringAdapter.toJson(writer, value_.rawText)
        writer.endObject()
    }
}
