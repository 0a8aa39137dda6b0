/*
 * Converts BountyPoolResponse to and from its JSON object form through Moshi. fromJson matches
 * each key to an index in the options table and decodes the value with an adapter for that field's
 * type. It also clears one bit in a mask for each field it sees. When all eight fields arrive it
 * uses the ordinary constructor. Otherwise it passes the values and the mask to the Kotlin
 * defaults constructor, which it finds once by reflection and then caches, so missing keys take
 * the data class defaults.
 */
package com.belleria.app.data.model

import java.lang.reflect.Constructor

class BountyPoolResponseJsonAdapter(
  moshi: com.squareup.moshi.Moshi
) : com.squareup.moshi.JsonAdapter<BountyPoolResponse>() {
  /**
   * The order here must match the when branches in fromJson: selectName returns 0 for "bountyID"
   * through 7 for "answers", and -1 for any other key.
   */
  private val options: com.squareup.moshi.JsonReader.Options =
      com.squareup.moshi.JsonReader.Options.of("bountyID", "amountJiaozi", "status", "expiresAt",
      "createdAt", "description", "selectedAnswerID", "answers")

  /**
   * One adapter serves all three Long fields: bountyID, expiresAt and createdAt.
   */
  private val longAdapter: com.squareup.moshi.JsonAdapter<Long> =
      moshi.adapter(Long::class.java, kotlin.collections.emptySet(), "bountyID")

  private val intAdapter: com.squareup.moshi.JsonAdapter<Int> =
      moshi.adapter(Int::class.java, kotlin.collections.emptySet(), "amountJiaozi")

  private val stringAdapter: com.squareup.moshi.JsonAdapter<String> =
      moshi.adapter(String::class.java, kotlin.collections.emptySet(), "status")

  /**
   * Uses the boxed Long type so that selectedAnswerID can carry a JSON null in both directions.
   */
  private val nullableLongAdapter: com.squareup.moshi.JsonAdapter<Long?> =
      moshi.adapter(Long::class.javaObjectType, kotlin.collections.emptySet(), "selectedAnswerID")

  private val listOfBountyPoolAnswerItemAdapter:
      com.squareup.moshi.JsonAdapter<List<BountyPoolAnswerItem>> =
      moshi.adapter(com.squareup.moshi.Types.newParameterizedType(List::class.java,
      BountyPoolAnswerItem::class.java), kotlin.collections.emptySet(), "answers")

  /**
   * Volatile so that a constructor cached by one thread is visible to others; if two threads race,
   * the lookup just runs twice.
   */
  @Volatile
  private var constructorRef: Constructor<BountyPoolResponse>? = null

  override fun toString(): String = "GeneratedJsonAdapter(BountyPoolResponse)"

  override fun fromJson(reader: com.squareup.moshi.JsonReader): BountyPoolResponse {
    // These starting values are placeholders: if a key is absent, its mask bit stays set and the
    // constructor uses the declared default instead.
    var bountyID: Long? = 0L
    var amountJiaozi: Int? = 0
    var status: String? = null
    var expiresAt: Long? = 0L
    var createdAt: Long? = 0L
    var description: String? = null
    var selectedAnswerID: Long? = null
    var answers: List<BountyPoolAnswerItem>? = null
    // Starts with all bits set; reading the field at options index n clears bit (1 shl n).
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for a non-nullable field throws here rather than falling back to the
          // default.
          bountyID = longAdapter.fromJson(reader) ?:
              throw com.squareup.moshi.internal.Util.unexpectedNull("bountyID", "bountyID", reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          amountJiaozi = intAdapter.fromJson(reader) ?:
              throw com.squareup.moshi.internal.Util.unexpectedNull("amountJiaozi", "amountJiaozi",
              reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          status = stringAdapter.fromJson(reader) ?:
              throw com.squareup.moshi.internal.Util.unexpectedNull("status", "status", reader)
          mask0 = mask0 and 4.inv()
        }
        3 -> {
          expiresAt = longAdapter.fromJson(reader) ?:
              throw com.squareup.moshi.internal.Util.unexpectedNull("expiresAt", "expiresAt", reader)
          mask0 = mask0 and 8.inv()
        }
        4 -> {
          createdAt = longAdapter.fromJson(reader) ?:
              throw com.squareup.moshi.internal.Util.unexpectedNull("createdAt", "createdAt", reader)
          mask0 = mask0 and 16.inv()
        }
        5 -> {
          description = stringAdapter.fromJson(reader) ?:
              throw com.squareup.moshi.internal.Util.unexpectedNull("description", "description",
              reader)
          mask0 = mask0 and 32.inv()
        }
        6 -> {
          // There is no null check, so an explicit null is accepted and still clears bit 64.
          selectedAnswerID = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 64.inv()
        }
        7 -> {
          answers = listOfBountyPoolAnswerItemAdapter.fromJson(reader) ?:
              throw com.squareup.moshi.internal.Util.unexpectedNull("answers", "answers", reader)
          mask0 = mask0 and 128.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The value is skipped as well as the name so that the reader stays at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All eight fields present: call the primary constructor directly.
    if (mask0 == 0xffffff00.toInt()) {
      return BountyPoolResponse(
        bountyID = bountyID!!,
        amountJiaozi = amountJiaozi!!,
        status = status!!,
        expiresAt = expiresAt!!,
        createdAt = createdAt!!,
        description = description!!,
        selectedAnswerID = selectedAnswerID,
        answers = answers!!
      )
    } else {
      // The parameter types are the eight fields in declaration order, then the Int mask and the
      // marker type; they must stay in step with the data class.
      val localConstructor: Constructor<BountyPoolResponse> = this.constructorRef ?:
          BountyPoolResponse::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, String::class.java, Long::class.javaPrimitiveType,
          Long::class.javaPrimitiveType, String::class.java, Long::class.javaObjectType,
          List::class.java, Int::class.javaPrimitiveType,
          com.squareup.moshi.internal.Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      // The trailing null fills the marker parameter.
      return localConstructor.newInstance(
          bountyID,
          amountJiaozi,
          status,
          expiresAt,
          createdAt,
          description,
          selectedAnswerID,
          answers,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: com.squareup.moshi.JsonWriter, value_: BountyPoolResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in the same order as the options table, one for every property.
    writer.beginObject()
    writer.name("bountyID")
    longAdapter.toJson(writer, value_.bountyID)
    writer.name("amountJiaozi")
    intAdapter.toJson(writer, value_.amountJiaozi)
    writer.name("status")
    stringAdapter.toJson(writer, value_.status)
    writer.name("expiresAt")
    longAdapter.toJson(writer, value_.expiresAt)
    writer.name("createdAt")
    longAdapter.toJson(writer, value_.createdAt)
    writer.name("description")
    stringAdapter.toJson(writer, value_.description)
    writer.name("selectedAnswerID")
    nullableLongAdapter.toJson(writer, value_.selectedAnswerID)
    writer.name("answers")
    listOfBountyPoolAnswerItemAdapter.toJson(writer, value_.answers)
    writer.endObject()
  }
}
