/*
 * Reads and writes SignalMemberInfo, whose two keys are both optional and nullable. fromJson
 * tracks which keys appeared in a bit mask and calls the plain constructor when both did.
 * Otherwise it calls the reflective defaults constructor, cached in constructorRef after the first
 * lookup, so absent keys take their declared defaults. toJson always writes both keys.
 */
package com.belleria.app.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SignalMemberInfoJsonAdapter(moshi: Moshi) : JsonAdapter<SignalMemberInfo>() {

    private val options: JsonReader.Options = JsonReader.Options.of("nickname", "avatar")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "nickname")

    /**
     * Volatile so a constructor cached by one thread is seen by others; if two threads race, each
     * looks up the same constructor and the last write stands.
     */
    @Volatile
    private var constructorRef: Constructor<SignalMemberInfo>? = null

    override fun toString(): String {
        return buildString(38) { append("GeneratedJsonAdapter(SignalMemberInfo)") }
    }

    override fun fromJson(reader: JsonReader): SignalMemberInfo {
        var nickname: String? = null
        var avatar: String? = null
        // Starts with every bit set; bit 0 clears for nickname and bit 1 for avatar, so seeing
        // both gives -4.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    nickname = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }

                1 -> {
                    avatar = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: if only avatar is present, mask0 ends at -3 with bit 0 still set, so the
        // defaults constructor supplies nickname's default.
        return if (mask0 == -4) {
            SignalMemberInfo(nickname, avatar)
        } else {
            // Some fields were absent: go through the synthetic defaults constructor
            val localConstructor = constructorRef ?: SignalMemberInfo::class.java.getDeclaredConstructor(String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                constructorRef = it
            }
            localConstructor.newInstance(
                nickname,
                avatar,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: SignalMemberInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("nickname")
            nullableStringAdapter.toJson(writer, value_.nickname)
            writer.name("avatar")
            nullableStringAdapter.toJson(writer, value_.avatar)
            writer.endObject()
        }
    }
}
