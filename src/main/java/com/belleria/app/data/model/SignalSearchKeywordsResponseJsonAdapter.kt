/*
 * Converts SignalSearchKeywordsResponse to and from a JSON object whose single key, keywords,
 * holds a list of strings read through a parameterized List<String> adapter. fromJson skips other
 * names and throws on an explicit null list. A one-bit mask then picks between the plain
 * constructor and the defaults-filling one.
 */
package com.belleria.app.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SignalSearchKeywordsResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SignalSearchKeywordsResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("keywords")

    private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "keywords")

    @Volatile
    private var constructorRef: Constructor<SignalSearchKeywordsResponse>? = null

    override fun toString(): String = buildString(50) {
            append("GeneratedJsonAdapter(").append("SignalSearchKeywordsResponse").append(')')
        }

    override fun fromJson(reader: JsonReader): SignalSearchKeywordsResponse {
        var keywords: List<String>? = null

        // Bit 0 is cleared when keywords is read; all other bits stay set.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // keywords was not null.
                    keywords = listOfStringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("keywords", "keywords", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffffe means keywords was present, so it goes straight to the constructor. Otherwise
        // the mask is still -1, and the defaults constructor substitutes emptyList() for the null
        // placeholder.
        if (mask0 == 0xfffffffe.toInt()) {
            return SignalSearchKeywordsResponse(
                keywords = keywords!!
            )
        } else {
            // The constructor is looked up by its parameter types on first need and kept in
            // constructorRef for later parses.
            val localConstructor: Constructor<SignalSearchKeywordsResponse> = this.constructorRef ?:
                    SignalSearchKeywordsResponse::class.java.getDeclaredConstructor(List::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it }
            return localConstructor.newInstance(keywords, mask0, null)
        }
    }

    /**
     * Always writes the keywords key; a null response throws rather than producing JSON null.
     */
    override fun toJson(writer: JsonWriter, value: SignalSearchKeywordsResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("keywords")
        listOfStringAdapter.toJson(writer, value.keywords)
        writer.endObject()
    }
}
