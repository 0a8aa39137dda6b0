/*
 * Reads and writes SignalMentionAt: two non-null strings defaulting to empty and one nullable
 * string. fromJson rejects explicit nulls for memberId and nickname and records in mask0 which of
 * the three keys appeared. It uses the direct constructor only when all three did; otherwise it
 * passes the mask to the cached defaults constructor so absent keys take their declared defaults.
 * toJson writes all three keys.
 */
package com.belleria.app.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SignalMentionAtJsonAdapter(moshi: Moshi) : JsonAdapter<SignalMentionAt>() {

    private val options: JsonReader.Options = JsonReader.Options.of("memberId", "nickname", "memberIdKind")

    /**
     * Shared by memberId and nickname; a JSON null read through it is rejected by the callers.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "memberId")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "memberIdKind")

    @Volatile
    private var constructorRef: Constructor<SignalMentionAt>? = null

    override fun toString(): String {
        return buildString(37) { append("GeneratedJsonAdapter(SignalMentionAt)") }
    }

    override fun fromJson(reader: JsonReader): SignalMentionAt {
        var memberId: String? = null
        var nickname: String? = null
        var memberIdKind: String? = null
        // Bits 0, 1 and 2 clear for memberId, nickname and memberIdKind, so seeing all three gives
        // -8.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    memberId = stringAdapter.fromJson(reader)
                    if (memberId == null) throw Util.unexpectedNull("memberId", "memberId", reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    nickname = stringAdapter.fromJson(reader)
                    if (nickname == null) throw Util.unexpectedNull("nickname", "nickname", reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    memberIdKind = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
            }
        }
        reader.endObject()
        return if (mask0 == -8) {
            // The !! cannot fail here, because -8 means both keys were read and passed their null
            // checks.
            SignalMentionAt(memberId!!, nickname!!, memberIdKind)
        } else {
            // Some fields were absent: go through the synthetic defaults constructor
            val localConstructor = constructorRef ?: SignalMentionAt::class.java.getDeclaredConstructor(
                String::class.java, String::class.java, String::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
            // Example: JSON with only nickname leaves mask0 at -3, so memberId arrives as null
            // with bit 0 set and the constructor substitutes the empty string, while
            // memberIdKind's bit 2 is set and it gets null.
            localConstructor.newInstance(memberId, nickname, memberIdKind, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: SignalMentionAt?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("memberId")
        stringAdapter.toJson(writer, value_.memberId)
        writer.name("nickname")
        stringAdapter.toJson(writer, value_.nickname)
        writer.name("memberIdKind")
        nullableStringAdapter.toJson(writer, value_.memberIdKind)
        writer.endObject()
    }
}
