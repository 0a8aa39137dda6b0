/*
 * Converts PoiAISuggestion to and from a JSON object for Moshi. Both keys are read with one shared
 * String adapter that rejects JSON null. Each key seen clears one mask bit. A missing key sends
 * construction through the cached defaults constructor so that its declared default applies.
 * toJson writes both keys.
 */
package com.belleria.app.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PoiAISuggestionJsonAdapter(moshi: Moshi) : JsonAdapter<PoiAISuggestion>() {

    private val options: com.squareup.moshi.JsonReader.Options =
        com.squareup.moshi.JsonReader.Options.of("text", "updateTime")

    /**
     * Shared by text and updateTime, since both are non-null String properties.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "text")

    @Volatile
    private var constructorRef: Constructor<PoiAISuggestion>? = null

    override fun toString(): String = "GeneratedJsonAdapter(PoiAISuggestion)"

    override fun fromJson(reader: com.squareup.moshi.JsonReader): PoiAISuggestion {
        reader.beginObject()
        var text: String? = null
        var updateTime: String? = null
        // Bit 0 tracks text and bit 1 tracks updateTime; reading both leaves -4.
        var mask = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    text = stringAdapter.fromJson(reader)
                    if (text == null) {
                        throw Util.unexpectedNull("text", "text", reader)
                    }
                    mask = mask and 1.inv()
                }
                1 -> {
                    updateTime = stringAdapter.fromJson(reader)
                    if (updateTime == null) {
                        throw Util.unexpectedNull("updateTime", "updateTime", reader)
                    }
                    mask = mask and 2.inv()
                }
            }
        }

        reader.endObject()

        if (mask == -4) {
            // Both fields were read and null-checked, so the casts are safe.
            return PoiAISuggestion(text as String, updateTime as String)
        }

        // The parameter types are the two Strings, then the Int mask, then the marker. The
        // constructor is cached in constructorRef after the first lookup.
        val localCtor = constructorRef ?: PoiAISuggestion::class.java.getDeclaredConstructor(
            String::class.java,
            String::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER,
        ).also { constructorRef = it }

        // For {"text":"hi"} the mask is -2, so updateTime is passed as null and bit 1 makes the
        // constructor substitute its declared default.
        return localCtor.newInstance(text, updateTime, mask, null)
    }

    override fun toJson(writer: com.squareup.moshi.JsonWriter, value_: PoiAISuggestion?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("text")
        stringAdapter.toJson(writer, value_.text)
        writer.name("updateTime")
        stringAdapter.toJson(writer, value_.updateTime)
        writer.endObject()
    }
}
