package com.belleria.app.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MentionCandidateItemJsonAdapter(
  moshi: Moshi
) : JsonAdapter<MentionCandidateItem>() {
  private val options: JsonReader.Options = JsonReader.Options.of("memberId", "nickname", "avatar",
      "mentionMemberIdKind")

  /**
   * One String adapter serves all four fields, and each rejects JSON null.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "memberId")

  @Volatile
  private var constructorRef: Constructor<MentionCandidateItem>? = null

  /**
   * 42 is 21 for the prefix, 20 for the name and 1 for the paren.
   */
  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("MentionCandidateItem").append(')') }

  override fun fromJson(reader: JsonReader): MentionCandidateItem {
    var memberId: String? = null
    var nickname: String? = null
    var avatar: String? = null
    var mentionMemberIdKind: String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          memberId = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("memberId", "memberId", reader)
          // Bit 0 is memberId, bit 1 nickname, bit 2 avatar, bit 3 mentionMemberIdKind. A repeated
          // key overwrites the value and clears the same bit again.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          nickname = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("nickname", "nickname", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          avatar = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("avatar", "avatar", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          mentionMemberIdKind = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("mentionMemberIdKind", "mentionMemberIdKind", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff0 means all four were read. With only memberId and nickname, mask0 is 0xfffffffc,
    // so avatar becomes "" and the kind becomes "member".
    if (mask0 == 0xfffffff0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return MentionCandidateItem(
          memberId = memberId!!,
          nickname = nickname!!,
          avatar = avatar!!,
          mentionMemberIdKind = mentionMemberIdKind!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<MentionCandidateItem> =
          this.constructorRef ?: MentionCandidateItem::class.java.getDeclaredConstructor(
          String::class.java,
          String::class.java,
          String::class.java,
          String::class.java,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The trailing null fills the constructor-marker parameter.
      return localConstructor.newInstance(
          memberId,
          nickname,
          avatar,
          mentionMemberIdKind,
          mask0,
          null
      )
    }
  }

  /**
   * All four keys are always written, defaults included.
   */
  override fun toJson(writer: JsonWriter, value_: MentionCandidateItem?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("memberId")
    stringAdapter.toJson(writer, value_.memberId)
    writer.name("nickname")
    stringAdapter.toJson(writer, value_.nickname)
    writer.name("avatar")
    stringAdapter.toJson(writer, value_.avatar)
    writer.name("mentionMemberIdKind")
    stringAdapter.toJson(writer, value_.mentionMemberIdKind)
    writer.endObject()
  }
}
