package com.belleria.app.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MentionCandidatesResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<MentionCandidatesResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("items")

  /**
   * The adapter is nullable, so a JSON null is accepted rather than rejected.
   */
  private val nullableListOfMentionCandidateItemAdapter: JsonAdapter<List<MentionCandidateItem>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      MentionCandidateItem::class.java), emptySet(), "itemsRaw")

  @Volatile
  private var constructorRef: Constructor<MentionCandidatesResponse>? = null

  /**
   * 47 is 21 for the prefix, 25 for the name and 1 for the paren.
   */
  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("MentionCandidatesResponse").append(')') }

  override fun fromJson(reader: JsonReader): MentionCandidatesResponse {
    var itemsRaw: List<MentionCandidateItem>? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit null still clears bit 0, so it takes the direct constructor with itemsRaw
          // null. Only an absent key goes through the defaults constructor.
          itemsRaw = nullableListOfMentionCandidateItemAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    if (mask0 == 0xfffffffe.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return MentionCandidatesResponse(
          itemsRaw = itemsRaw
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<MentionCandidatesResponse> =
          this.constructorRef ?: MentionCandidatesResponse::class.java.getDeclaredConstructor(
          List::class.java,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Here mask0 is -1, so itemsRaw takes its default.
      return localConstructor.newInstance(
          itemsRaw,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: MentionCandidatesResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("items")
    // This writes itemsRaw, not items, so a null list stays null and does not become [].
    nullableListOfMentionCandidateItemAdapter.toJson(writer, value_.itemsRaw)
    writer.endObject()
  }
}
