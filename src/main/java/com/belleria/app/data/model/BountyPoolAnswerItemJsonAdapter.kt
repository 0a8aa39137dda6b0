/*
 * Maps BountyPoolAnswerItem to and from a JSON object with eleven keys. fromJson reads the object
 * once, dispatches each key through the options index to an adapter for its type, and clears that
 * key's bit in mask0. After the object closes, the mask picks a path: a direct constructor call
 * when every key was present, or a reflective call on the defaults constructor, which fills in
 * defaults for the keys still marked. toJson writes all eleven keys in declaration order.
 */
package com.belleria.app.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class BountyPoolAnswerItemJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<BountyPoolAnswerItem>() {
  /**
   * Each name's index here is both its branch number in fromJson and its bit in mask0, and the
   * order follows the constructor's parameters. Adding or reordering a property therefore means
   * updating this list, the mask constants, the reflective parameter types and the newInstance
   * arguments together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("answerID", "responderMemberID",
      "responderName", "responderAvatar", "description", "imageURLs", "status", "score", "aiRemark",
      "reviewedAt", "createdAt")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "answerID")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "responderName")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "imageURLs")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "score")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "aiRemark")

  /**
   * This uses the boxed Long type because reviewedAt is a Long? that may be null, unlike the
   * primitive long that longAdapter handles.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "reviewedAt")

  @Volatile
  private var constructorRef: Constructor<BountyPoolAnswerItem>? = null

  /**
   * The capacity 42 is 21 characters of prefix, 20 of type name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("BountyPoolAnswerItem").append(')')
      }

  public override fun fromJson(reader: JsonReader): BountyPoolAnswerItem {
    // Primitive-backed slots start at 0 rather than null because newInstance unboxes them into
    // primitive parameters; the defaults constructor ignores these values when the matching bit is
    // still set.
    var answerID: Long? = 0L
    var responderMemberID: Long? = 0L
    var responderName: String? = null
    var responderAvatar: String? = null
    var description: String? = null
    var imageURLs: List<String>? = null
    var status: String? = null
    var score: Int? = 0
    var aiRemark: String? = null
    var reviewedAt: Long? = null
    var createdAt: Long? = 0L
    // Bits 0 to 10 track the eleven keys, so reading all of them leaves -1 with its low eleven
    // bits cleared, which is 0xfffff800.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // answerID
          answerID = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("answerID",
              "answerID", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // responderMemberID
          responderMemberID = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("responderMemberID",
              "responderMemberID", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          // responderName
          responderName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("responderName",
              "responderName", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          // responderAvatar
          responderAvatar = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("responderAvatar",
              "responderAvatar", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          // description
          description = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("description",
              "description", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        // Nullable keys accept an explicit JSON null and still clear their bit, so the null is
        // passed instead of the default; the non-null keys throw on null instead.
        5 -> {
          // imageURLs
          imageURLs = nullableListOfStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          // status
          status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status",
              reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          // score
          score = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("score", "score", reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          // aiRemark
          aiRemark = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          // reviewedAt
          reviewedAt = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          // createdAt
          createdAt = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("createdAt",
              "createdAt", reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, an object missing only imageURLs leaves bit 5 set, giving 0xfffff820, so the
    // reflective branch runs and the constructor supplies the default for imageURLs.
    if (mask0 == 0xfffff800.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return BountyPoolAnswerItem(
        answerID = answerID!!,
        responderMemberID = responderMemberID!!,
        responderName = responderName!!,
        responderAvatar = responderAvatar!!,
        description = description!!,
        imageURLs = imageURLs,
        status = status!!,
        score = score!!,
        aiRemark = aiRemark,
        reviewedAt = reviewedAt,
        createdAt = createdAt!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<BountyPoolAnswerItem> =
          this.constructorRef ?: BountyPoolAnswerItem::class.java.getDeclaredConstructor(Long::class.java,
          Long::class.java, String::class.java, String::class.java, String::class.java, List::class.java, String::class.java,
          Int::class.javaPrimitiveType, String::class.java, Long::class.javaObjectType,
          Long::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The arguments follow the parameter types looked up above: the eleven values in order, then
      // mask0, then null in the marker slot.
      return localConstructor.newInstance(
          answerID,
          responderMemberID,
          responderName,
          responderAvatar,
          description,
          imageURLs,
          status,
          score,
          aiRemark,
          reviewedAt,
          createdAt,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, `value`: BountyPoolAnswerItem?) {
    // A null value is rejected here; callers writing possibly-null items need the nullSafe
    // wrapper, while null properties inside an item are written as JSON null.
    if (`value` == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("answerID")
    longAdapter.toJson(writer, `value`.answerID)
    writer.name("responderMemberID")
    longAdapter.toJson(writer, `value`.responderMemberID)
    writer.name("responderName")
    stringAdapter.toJson(writer, `value`.responderName)
    writer.name("responderAvatar")
    stringAdapter.toJson(writer, `value`.responderAvatar)
    writer.name("description")
    stringAdapter.toJson(writer, `value`.description)
    writer.name("imageURLs")
    nullableListOfStringAdapter.toJson(writer, `value`.imageURLs)
    writer.name("status")
    stringAdapter.toJson(writer, `value`.status)
    writer.name("score")
    intAdapter.toJson(writer, `value`.score)
    writer.name("aiRemark")
    nullableStringAdapter.toJson(writer, `value`.aiRemark)
    writer.name("reviewedAt")
    nullableLongAdapter.toJson(writer, `value`.reviewedAt)
    writer.name("createdAt")
    longAdapter.toJson(writer, `value`.createdAt)
    writer.endObject()
  }
}
