/*
 * Reads and writes SignalLinkedRef as a JSON object with four required string keys. fromJson
 * collects each key into a local, rejects explicit nulls at once and missing keys after the object
 * closes, then builds the instance. toJson writes the same four keys in a fixed order. The options
 * table and stringAdapter are built once per adapter and shared by both directions.
 */
package com.belleria.app.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SignalLinkedRefJsonAdapter(moshi: Moshi) : JsonAdapter<SignalLinkedRef>() {

    /**
     * Key order here fixes the indexes selectName returns: 0 type, 1 id, 2 name, 3 link.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "id", "name", "link")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")

    override fun toString(): String {
        return buildString(37) { append("GeneratedJsonAdapter(SignalLinkedRef)") }
    }

    override fun fromJson(reader: JsonReader): SignalLinkedRef {
        var type: String? = null
        var id: String? = null
        var name: String? = null
        var link: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, and a key not in options yields -1 and
            // is skipped along with its value.
            when (reader.selectName(options)) {
                0 -> {
                    type = stringAdapter.fromJson(reader)
                    // A JSON null comes back from stringAdapter as null, so it is rejected here
                    // rather than treated as absent.
                    if (type == null) {
                        throw Util.unexpectedNull("type", "type", reader)
                    }
                }

                1 -> {
                    id = stringAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }

                2 -> {
                    name = stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                }

                3 -> {
                    link = stringAdapter.fromJson(reader)
                    if (link == null) {
                        throw Util.unexpectedNull("link", "link", reader)
                    }
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Checked in field order, so an object missing both id and link reports id.
        if (type == null) {
            throw Util.missingProperty("type", "type", reader)
        } else if (id == null) {
            throw Util.missingProperty("id", "id", reader)
        } else if (name == null) {
            throw Util.missingProperty("name", "name", reader)
        } else if (link == null) {
            throw Util.missingProperty("link", "link", reader)
        } else {
            return SignalLinkedRef(type, id, name, link)
        }
    }

    override fun toJson(writer: JsonWriter, value_: SignalLinkedRef?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            // Keys go out in declaration order, and fromJson accepts them in any order since it
            // matches by name.
            writer.beginObject()
            writer.name("type")
            stringAdapter.toJson(writer, value_.type)
            writer.name("id")
            stringAdapter.toJson(writer, value_.id)
            writer.name("name")
            stringAdapter.toJson(writer, value_.name)
            writer.name("link")
            stringAdapter.toJson(writer, value_.link)
            writer.endObject()
        }
    }
}
