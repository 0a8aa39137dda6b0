/*
 * Reads and writes PublisherTag as a JSON object with string fields "text" and "color". fromJson
 * records which fields appeared in a bit mask. When both appear, it calls the constructor
 * directly; otherwise it uses a reflected defaults constructor that is cached across calls. toJson
 * always writes both fields.
 */
package com.belleria.app.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * [PublisherTag] 的 Moshi [JsonAdapter]。
 */
class PublisherTagJsonAdapter(moshi: Moshi) : JsonAdapter<PublisherTag>() {
    /**
     * selectName returns index 0 for text and 1 for color, matching the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("text", "color")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "text")

    @Volatile
    private var constructorRef: Constructor<PublisherTag>? = null

    override fun toString(): String = "GeneratedJsonAdapter(PublisherTag)"

    override fun fromJson(reader: JsonReader): PublisherTag {
        var text: String? = null
        var color: String? = null
        // Starts with every bit set; bit 0 is cleared for text and bit 1 for color, so a bit still
        // set marks a parameter left to its default.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    text = stringAdapter.fromJson(reader)
                    if (text == null) {
                        // An explicit JSON null is rejected, while an absent key only leaves its
                        // mask bit set.
                        throw Util.unexpectedNull("text", "text", reader)
                    }
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    color = stringAdapter.fromJson(reader)
                    if (color == null) {
                        throw Util.unexpectedNull("color", "color", reader)
                    }
                    mask = mask and 0xfffffffd.toInt()
                }
            }
        }
        reader.endObject()
        // -4 means both bits were cleared: -1 and 0xfffffffe gives -2, and that and 0xfffffffd
        // gives -4.
        if (mask == -4) {
            return PublisherTag(text!!, color!!)
        }
        // With only text present the mask is -2, so bit 1 tells this constructor to default color;
        // the lookup is stored in the volatile field for reuse.
        val ctor = this.constructorRef
            ?: PublisherTag::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).apply {
                this@apply.also { constructorRef = it }
            }
        return ctor.newInstance(text, color, mask, null)
    }

    override fun toJson(writer: JsonWriter, value_: PublisherTag?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("text")
        stringAdapter.toJson(writer, value_.text)
        writer.name("color")
        stringAdapter.toJson(writer, value_.color)
        writer.endObject()
    }
}
