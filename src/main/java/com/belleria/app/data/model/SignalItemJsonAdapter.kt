/*
 * Converts a JSON object to and from SignalItem, covering 27 JSON keys. Type-specific adapters are
 * built once and reused: non-null adapters for required values, whose JSON null throws, and
 * nullable ones for optional values. `fromJson` records in `mask0` which keys appeared, then
 * chooses between the plain constructor and the Kotlin defaults constructor. The defaults
 * constructor is looked up by reflection and cached. `toJson` writes the same 27 keys back in the
 * same order, using the same adapters.
 */
package com.belleria.app.data.model

import com.belleria.core.network.api.SignalOnlineActivityParticipationItem
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@OptIn(ExperimentalStdlibApi::class)
class SignalItemJsonAdapter(moshi: Moshi) : JsonAdapter<SignalItem>() {

  /**
   * Position in this list is both the `when` branch in `fromJson` and the mask bit it clears:
   * "signalId" is bit 0 and "participatingOnlineActivities" is bit 26. The key "mediaUrls" fills
   * the property `mediaUrlsRaw`.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("signalId", "memberId", "memberNickname", "memberAvatar", "memberInfo", "title", "summary", "content", "mediaType", "videoUrl", "mediaUrls", "tags", "poiName", "likeCount", "dislikeCount", "commentCount", "likeType", "visibility", "lat", "lng", "createdAt", "status", "statusLabel", "memberIdKind", "linked", "mentionAt", "participatingOnlineActivities")

  /**
   * Reused for every String property that may not be null: signalId, memberId, content, poiName
   * and visibility; a JSON null for any of them throws.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "signalId")

  /**
   * Reused for every optional String property. It returns null for a JSON null instead of
   * throwing.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "memberNickname")

  private val nullableSignalMemberInfoAdapter: JsonAdapter<SignalMemberInfo?> =
      moshi.adapter(SignalMemberInfo::class.java, emptySet(), "memberInfo")

  /**
   * One list adapter serves both `mediaUrlsRaw` and `tags`.
   */
  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
          "mediaUrlsRaw")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "likeCount")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
      "lat")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "createdAt")

  private val nullableListOfSignalLinkedRefAdapter: JsonAdapter<List<SignalLinkedRef>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, SignalLinkedRef::class.java),
          emptySet(), "linked")

  private val nullableListOfSignalMentionAtAdapter: JsonAdapter<List<SignalMentionAt>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, SignalMentionAt::class.java),
          emptySet(), "mentionAt")

  private val nullableListOfSignalOnlineActivityParticipationItemAdapter:
      JsonAdapter<List<SignalOnlineActivityParticipationItem>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
          SignalOnlineActivityParticipationItem::class.java), emptySet(),
          "participatingOnlineActivities")

  /**
   * Lazily filled with the reflected defaults constructor so the lookup happens once per adapter
   * instance; concurrent first calls may each look it up.
   */
  @Volatile
  private var constructorRef: Constructor<SignalItem>? = null

  override fun toString(): String = "GeneratedJsonAdapter(SignalItem)"

  override fun fromJson(reader: JsonReader): SignalItem {
    // Each local stays at its starting value unless its key is read. The 0, 0.0 and 0L starting
    // values for numbers are placeholders that the defaults constructor ignores while the matching
    // mask bit is still set.
    var signalId: String? = null
    var memberId: String? = null
    var memberNickname: String? = null
    var memberAvatar: String? = null
    var memberInfo: SignalMemberInfo? = null
    var title: String? = null
    var summary: String? = null
    var content: String? = null
    var mediaType: String? = null
    var videoUrl: String? = null
    var mediaUrlsRaw: List<String>? = null
    var tags: List<String>? = null
    var poiName: String? = null
    var likeCount: Int? = 0
    var dislikeCount: Int? = 0
    var commentCount: Int? = 0
    var likeType: Int? = 0
    var visibility: String? = null
    var lat: Double? = 0.0
    var lng: Double? = 0.0
    var createdAt: Long? = 0L
    var status: String? = null
    var statusLabel: String? = null
    var memberIdKind: String? = null
    var linked: List<SignalLinkedRef>? = null
    var mentionAt: List<SignalMentionAt>? = null
    var participatingOnlineActivities: List<SignalOnlineActivityParticipationItem>? = null
    // All bits set means every property is still unread; each branch below clears the bit for its
    // own key index.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown keys and their values are skipped, so new server fields do not break parsing.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A JSON null for a required value throws a JsonDataException naming the key, rather
          // than leaving null in the local.
          signalId =
              stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("signalId", "signalId",
                  reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          memberId =
              stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("memberId", "memberId",
                  reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          // An explicit JSON null still clears the bit, so the property becomes null rather than
          // taking its constructor default.
          memberNickname = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          memberAvatar = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          memberInfo = nullableSignalMemberInfoAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          title = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          summary = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          content =
              stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content", "content",
                  reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          mediaType = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          videoUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          mediaUrlsRaw = nullableListOfStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          tags = nullableListOfStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
          // Unlike the other display strings, poiName is read with the non-null adapter, so a JSON
          // null here fails the whole parse.
          poiName =
              stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("poiName", "poiName",
                  reader)
          mask0 = mask0 and 0xffffefff.toInt()
        }
        13 -> {
          likeCount =
              intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("likeCount", "likeCount",
                  reader)
          mask0 = mask0 and 0xffffdfff.toInt()
        }
        14 -> {
          dislikeCount =
              intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dislikeCount",
                  "dislikeCount", reader)
          mask0 = mask0 and 0xffffbfff.toInt()
        }
        15 -> {
          commentCount =
              intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("commentCount",
                  "commentCount", reader)
          mask0 = mask0 and 0xffff7fff.toInt()
        }
        16 -> {
          likeType =
              intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("likeType", "likeType",
                  reader)
          mask0 = mask0 and 0xfffeffff.toInt()
        }
        17 -> {
          visibility =
              stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("visibility", "visibility",
                  reader)
          mask0 = mask0 and 0xfffdffff.toInt()
        }
        18 -> {
          // Coordinates must be JSON numbers; a null throws, and an absent key leaves bit 18 or 19
          // set so the default applies.
          lat =
              doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lat", "lat", reader)
          mask0 = mask0 and 0xfffbffff.toInt()
        }
        19 -> {
          lng =
              doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lng", "lng", reader)
          mask0 = mask0 and 0xfff7ffff.toInt()
        }
        20 -> {
          createdAt =
              longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("createdAt", "createdAt",
                  reader)
          mask0 = mask0 and 0xffefffff.toInt()
        }
        21 -> {
          status = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffdfffff.toInt()
        }
        22 -> {
          statusLabel = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffbfffff.toInt()
        }
        23 -> {
          memberIdKind = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xff7fffff.toInt()
        }
        24 -> {
          linked = nullableListOfSignalLinkedRefAdapter.fromJson(reader)
          mask0 = mask0 and 0xfeffffff.toInt()
        }
        25 -> {
          mentionAt = nullableListOfSignalMentionAtAdapter.fromJson(reader)
          mask0 = mask0 and 0xfdffffff.toInt()
        }
        26 -> {
          participatingOnlineActivities =
              nullableListOfSignalOnlineActivityParticipationItemAdapter.fromJson(reader)
          mask0 = mask0 and 0xfbffffff.toInt()
        }
      }
    }
    // Ends the object before building, so the reader is positioned after the closing brace even if
    // construction later fails.
    reader.endObject()
    // 0xf8000000 has only bits 27 to 31 set, which means all 27 keys from bit 0 to bit 26 were
    // read. The casts below then see values that were assigned while their bits were cleared.
    if (mask0 == 0xf8000000.toInt()) {
      @Suppress("DEPRECATION")
      return SignalItem(signalId = signalId as String, memberId = memberId as String, memberNickname
          = memberNickname, memberAvatar = memberAvatar, memberInfo = memberInfo, title = title,
          summary = summary, content = content as String, mediaType = mediaType, videoUrl =
          videoUrl, mediaUrlsRaw = mediaUrlsRaw, tags = tags, poiName = poiName as String,
          likeCount = likeCount as Int, dislikeCount = dislikeCount as Int, commentCount =
          commentCount as Int, likeType = likeType as Int, visibility = visibility as String, lat =
          lat as Double, lng = lng as Double, createdAt = createdAt as Long, status = status,
          statusLabel = statusLabel, memberIdKind = memberIdKind, linked = linked, mentionAt =
          mentionAt, participatingOnlineActivities = participatingOnlineActivities)
    } else {
      // Parameter order is the 27 JSON-backed properties in `options` order, then two nullable
      // Double parameters and the Int mask, then the marker. This list must match SignalItem's
      // defaults constructor exactly, or the lookup fails at runtime.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<SignalItem> = this.constructorRef ?:
          SignalItem::class.java.getDeclaredConstructor(String::class.java, String::class.java,
              String::class.java, String::class.java, SignalMemberInfo::class.java, String::class.java,
              String::class.java, String::class.java, String::class.java, String::class.java,
              List::class.java, List::class.java, String::class.java, Int::class.javaPrimitiveType,
              Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
              String::class.java, Double::class.javaPrimitiveType, Double::class.javaPrimitiveType,
              Long::class.javaPrimitiveType, String::class.java, String::class.java,
              String::class.java, List::class.java, List::class.java, List::class.java,
              Double::class.javaObjectType, Double::class.javaObjectType,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      // The two extra Double parameters are always passed null, and mask bits 27 and 28 are never
      // cleared, so they always take their defaults. Example: a payload missing "tags" and
      // "status" gives mask0 = 0xf8200800, with bit 11 (0x800) and bit 21 (0x200000) set, so those
      // two take their defaults as well.
      return localConstructor.newInstance(signalId, memberId, memberNickname, memberAvatar,
          memberInfo, title, summary, content, mediaType, videoUrl, mediaUrlsRaw, tags, poiName,
          likeCount, dislikeCount, commentCount, likeType, visibility, lat, lng, createdAt, status,
          statusLabel, memberIdKind, linked, mentionAt, participatingOnlineActivities, null, null,
          mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: SignalItem?) {
    // Serializing null is refused here; callers that need it wrap the adapter with `nullSafe()`.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All 27 keys are written every time, in the same order as `options`, so a written object can
    // be read back by `fromJson`.
    writer.beginObject()
    writer.name("signalId")
    stringAdapter.toJson(writer, value_.signalId)
    writer.name("memberId")
    stringAdapter.toJson(writer, value_.memberId)
    writer.name("memberNickname")
    nullableStringAdapter.toJson(writer, value_.memberNickname)
    writer.name("memberAvatar")
    nullableStringAdapter.toJson(writer, value_.memberAvatar)
    writer.name("memberInfo")
    nullableSignalMemberInfoAdapter.toJson(writer, value_.memberInfo)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("summary")
    nullableStringAdapter.toJson(writer, value_.summary)
    writer.name("content")
    stringAdapter.toJson(writer, value_.content)
    writer.name("mediaType")
    nullableStringAdapter.toJson(writer, value_.mediaType)
    writer.name("videoUrl")
    nullableStringAdapter.toJson(writer, value_.videoUrl)
    // The property `mediaUrlsRaw` goes out under the JSON key "mediaUrls", the same key `fromJson`
    // reads it from.
    writer.name("mediaUrls")
    nullableListOfStringAdapter.toJson(writer, value_.mediaUrlsRaw)
    writer.name("tags")
    nullableListOfStringAdapter.toJson(writer, value_.tags)
    writer.name("poiName")
    stringAdapter.toJson(writer, value_.poiName)
    writer.name("likeCount")
    intAdapter.toJson(writer, value_.likeCount)
    writer.name("dislikeCount")
    intAdapter.toJson(writer, value_.dislikeCount)
    writer.name("commentCount")
    intAdapter.toJson(writer, value_.commentCount)
    writer.name("likeType")
    intAdapter.toJson(writer, value_.likeType)
    writer.name("visibility")
    stringAdapter.toJson(writer, value_.visibility)
    writer.name("lat")
    doubleAdapter.toJson(writer, value_.lat)
    writer.name("lng")
    doubleAdapter.toJson(writer, value_.lng)
    writer.name("createdAt")
    longAdapter.toJson(writer, value_.createdAt)
    writer.name("status")
    // The nullable adapters write a JSON null for a null property; the writer's serializeNulls
    // setting then decides whether the key appears in the output.
    nullableStringAdapter.toJson(writer, value_.status)
    writer.name("statusLabel")
    nullableStringAdapter.toJson(writer, value_.statusLabel)
    writer.name("memberIdKind")
    nullableStringAdapter.toJson(writer, value_.memberIdKind)
    writer.name("linked")
    nullableListOfSignalLinkedRefAdapter.toJson(writer, value_.linked)
    writer.name("mentionAt")
    nullableListOfSignalMentionAtAdapter.toJson(writer, value_.mentionAt)
    writer.name("participatingOnlineActivities")
    nullableListOfSignalOnlineActivityParticipationItemAdapter.toJson(writer,
        value_.participatingOnlineActivities)
    // The two Double properties outside `options` are not written, so reading this output back
    // gives them their constructor defaults.
    writer.endObject()
  }
}
