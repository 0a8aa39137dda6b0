/*
 * Converts SignalDetail to and from JSON objects with Moshi, using per-type adapters that are
 * created once in the constructor and reused on every call. fromJson accepts names in any order
 * and matches each one against options by index. It stores the value in a local and clears that
 * property's bit in mask0 or mask1. When all 36 properties were seen, it calls the primary
 * constructor directly. Otherwise it calls SignalDetail's defaults constructor through reflection,
 * passing both masks so absent properties get their declared defaults, and caches that Constructor
 * in constructorRef. toJson writes all 36 properties in a fixed order, under the same names
 * fromJson accepts.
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

/**
 * All adapter lookups happen while this adapter is constructed, including those for
 * SignalCircleSummaryDto, SignalLinkedRef, SignalMentionAt and
 * SignalOnlineActivityParticipationItem. If the Moshi instance cannot supply one of them, the
 * failure happens here rather than on the first read.
 */
public class SignalDetailJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SignalDetail>() {
  /**
   * Each name's position in this list is the contract with fromJson. selectName returns the index
   * of the matched name, and that index is both the when branch number and the property's mask
   * bit. Reordering or inserting a name shifts every branch after it. The JSON name "mediaUrls" is
   * stored in the mediaUrlsRaw property.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("signalId", "memberId",
      "memberIdKind", "memberNickname", "memberAvatar", "title", "content", "mediaType",
      "videoUrl", "mediaUrls", "poiName", "cityName", "districtName", "tags", "likeCount",
      "dislikeCount", "likeType", "favoriteCount", "isFavorited", "commentCount", "visibility",
      "lat", "lng", "createdAt", "poiId", "status", "statusLabel", "groupId", "managedGroupIds",
      "groupName", "groupFaceUrl", "circleSummaries", "linked", "mentionAt",
      "participatingOnlineActivities", "rejectReason")

  @Volatile
  private var constructorRef: Constructor<SignalDetail>? = null

  /**
   * Shared by every non-null String property: signalId, memberId, content, poiName and visibility.
   * The trailing name only labels Moshi's lookup error messages.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "signalId")

  /**
   * Shared by every nullable String property; a JSON null is kept as null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "memberIdKind")

  /**
   * Shared by mediaUrls, tags and managedGroupIds.
   */
  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "mediaUrlsRaw")

  /**
   * Shared by likeCount, dislikeCount, likeType, favoriteCount and commentCount.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "likeCount")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "isFavorited")

  /**
   * Shared by lat and lng.
   */
  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
      "lat")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "createdAt")

  /**
   * The element type is resolved through Moshi, so each list element is decoded by that nested
   * type's own adapter.
   */
  private val nullableListOfSignalCircleSummaryDtoAdapter:
      JsonAdapter<List<SignalCircleSummaryDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, SignalCircleSummaryDto::class.java),
      emptySet(), "circleSummaries")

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
   * The capacity 34 is exactly the length of "GeneratedJsonAdapter(SignalDetail)", so the builder
   * never has to grow.
   */
  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("SignalDetail").append(')') }

  /**
   * A property that is absent from the object is allowed and left to the constructor's default. An
   * explicit JSON null for a property read through a non-null adapter throws instead. If a name
   * repeats in the input, the later value overwrites the earlier one.
   */
  override fun fromJson(reader: JsonReader): SignalDetail {
    // A local that is still null after the loop means the name never appeared; the mask bit that
    // is still set records the same fact.
    var signalId: String? = null
    var memberId: String? = null
    var memberIdKind: String? = null
    var memberNickname: String? = null
    var memberAvatar: String? = null
    var title: String? = null
    var content: String? = null
    var mediaType: String? = null
    var videoUrl: String? = null
    var mediaUrlsRaw: List<String>? = null
    var poiName: String? = null
    var cityName: String? = null
    var districtName: String? = null
    var tags: List<String>? = null
    // Primitive-backed locals start at zero or false placeholders because the defaults constructor
    // takes int, boolean, double and long parameters, which cannot receive null. While the bit
    // stays set, the constructor ignores the placeholder and uses the declared default.
    var likeCount: Int? = 0
    var dislikeCount: Int? = 0
    var likeType: Int? = 0
    var favoriteCount: Int? = 0
    var isFavorited: Boolean? = false
    var commentCount: Int? = 0
    var visibility: String? = null
    var lat: Double? = 0.0
    var lng: Double? = 0.0
    var createdAt: Long? = 0L
    var poiId: String? = null
    var status: String? = null
    var statusLabel: String? = null
    var groupId: String? = null
    var managedGroupIds: List<String>? = null
    var groupName: String? = null
    var groupFaceUrl: String? = null
    var circleSummaries: List<SignalCircleSummaryDto>? = null
    var linked: List<SignalLinkedRef>? = null
    var mentionAt: List<SignalMentionAt>? = null
    var participatingOnlineActivities: List<SignalOnlineActivityParticipationItem>? = null
    var rejectReason: String? = null
    // There is one bit per property: indices 0 to 31 use mask0, and indices 32 to 35 use bits 0 to
    // 3 of mask1. Every bit starts set, meaning "use the default", and reading a property clears
    // its bit. Bits 4 to 31 of mask1 stay set because no property maps to them.
    var mask0 = -1
    var mask1 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes the whole value, including any nested array or object, so the loop
          // resumes at the next name.
          reader.skipValue()
        }
        // A JSON null here throws through Util.unexpectedNull, which names the property and the
        // reader's path. The constant 0xfffffffe clears bit 0, the bit for index 0.
        0 -> {
          signalId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("signalId",
              "signalId", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          memberId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("memberId",
              "memberId", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          memberIdKind = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          memberNickname = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          memberAvatar = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          title = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          content = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content",
              "content", reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          mediaType = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          videoUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          mediaUrlsRaw = nullableListOfStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          // poiName is read as a required non-null string, unlike the nullable cityName and
          // districtName that follow it.
          poiName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("poiName",
              "poiName", reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          cityName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
          districtName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffefff.toInt()
        }
        13 -> {
          tags = nullableListOfStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffdfff.toInt()
        }
        14 -> {
          // Because of the elvis operator, a JSON null for a count raises an error instead of
          // falling back to 0.
          likeCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("likeCount",
              "likeCount", reader)
          mask0 = mask0 and 0xffffbfff.toInt()
        }
        15 -> {
          dislikeCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dislikeCount",
              "dislikeCount", reader)
          mask0 = mask0 and 0xffff7fff.toInt()
        }
        16 -> {
          likeType = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("likeType",
              "likeType", reader)
          mask0 = mask0 and 0xfffeffff.toInt()
        }
        17 -> {
          favoriteCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("favoriteCount",
              "favoriteCount", reader)
          mask0 = mask0 and 0xfffdffff.toInt()
        }
        18 -> {
          isFavorited = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isFavorited",
              "isFavorited", reader)
          mask0 = mask0 and 0xfffbffff.toInt()
        }
        19 -> {
          commentCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("commentCount",
              "commentCount", reader)
          mask0 = mask0 and 0xfff7ffff.toInt()
        }
        20 -> {
          // visibility is a required non-null string, unlike status and statusLabel.
          visibility = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("visibility",
              "visibility", reader)
          mask0 = mask0 and 0xffefffff.toInt()
        }
        21 -> {
          lat = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lat", "lat", reader)
          mask0 = mask0 and 0xffdfffff.toInt()
        }
        22 -> {
          lng = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lng", "lng", reader)
          mask0 = mask0 and 0xffbfffff.toInt()
        }
        23 -> {
          createdAt = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("createdAt",
              "createdAt", reader)
          mask0 = mask0 and 0xff7fffff.toInt()
        }
        24 -> {
          poiId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfeffffff.toInt()
        }
        25 -> {
          status = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfdffffff.toInt()
        }
        26 -> {
          statusLabel = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfbffffff.toInt()
        }
        27 -> {
          groupId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xf7ffffff.toInt()
        }
        28 -> {
          managedGroupIds = nullableListOfStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xefffffff.toInt()
        }
        29 -> {
          groupName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xdfffffff.toInt()
        }
        30 -> {
          groupFaceUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xbfffffff.toInt()
        }
        31 -> {
          circleSummaries = nullableListOfSignalCircleSummaryDtoAdapter.fromJson(reader)
          // Bit 31 is the sign bit, so its mask 0x7fffffff already fits an Int and needs no
          // toInt().
          mask0 = mask0 and 0x7fffffff
        }
        // Index 32 is the first property tracked in mask1, at bit 0.
        32 -> {
          linked = nullableListOfSignalLinkedRefAdapter.fromJson(reader)
          mask1 = mask1 and 0xfffffffe.toInt()
        }
        33 -> {
          mentionAt = nullableListOfSignalMentionAtAdapter.fromJson(reader)
          mask1 = mask1 and 0xfffffffd.toInt()
        }
        34 -> {
          participatingOnlineActivities =
              nullableListOfSignalOnlineActivityParticipationItemAdapter.fromJson(reader)
          mask1 = mask1 and 0xfffffffb.toInt()
        }
        35 -> {
          rejectReason = nullableStringAdapter.fromJson(reader)
          mask1 = mask1 and 0xfffffff7.toInt()
        }
      }
    }
    // endObject must follow the loop so the reader moves past the closing brace before the next
    // token is read.
    reader.endObject()
    // mask0 is 0 only if all 32 properties in the first mask were read. mask1 is -16 (0xFFFFFFF0)
    // only if bits 0 to 3, for properties 32 to 35, were cleared. For example, if only lat were
    // missing, mask0 would be 0x00200000 and the reflective path below would run.
    if (mask0 == 0 && mask1 == -16) {
      // Every property was present, so the primary constructor can be used directly.
      return SignalDetail(
        signalId = signalId as String,
        memberId = memberId as String,
        memberIdKind = memberIdKind,
        memberNickname = memberNickname,
        memberAvatar = memberAvatar,
        title = title,
        content = content as String,
        mediaType = mediaType,
        videoUrl = videoUrl,
        mediaUrlsRaw = mediaUrlsRaw,
        poiName = poiName as String,
        cityName = cityName,
        districtName = districtName,
        tags = tags,
        likeCount = likeCount as Int,
        dislikeCount = dislikeCount as Int,
        likeType = likeType as Int,
        favoriteCount = favoriteCount as Int,
        isFavorited = isFavorited as Boolean,
        commentCount = commentCount as Int,
        visibility = visibility as String,
        lat = lat as Double,
        lng = lng as Double,
        createdAt = createdAt as Long,
        poiId = poiId,
        status = status,
        statusLabel = statusLabel,
        groupId = groupId,
        managedGroupIds = managedGroupIds,
        groupName = groupName,
        groupFaceUrl = groupFaceUrl,
        circleSummaries = circleSummaries,
        linked = linked,
        mentionAt = mentionAt,
        participatingOnlineActivities = participatingOnlineActivities,
        rejectReason = rejectReason
      )
    } else {
      // The parameter list must match SignalDetail's primary constructor in both order and type.
      // It is followed by two Int parameters for the masks and the marker type. Any mismatch makes
      // getDeclaredConstructor throw NoSuchMethodException on the first read that lacks a
      // property.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<SignalDetail> = this.constructorRef ?:
          SignalDetail::class.java.getDeclaredConstructor(String::class.java, String::class.java,
              String::class.java, String::class.java, String::class.java, String::class.java,
              String::class.java, String::class.java, String::class.java, List::class.java,
              String::class.java, String::class.java, String::class.java, List::class.java,
              Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
              Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
              String::class.java, Double::class.javaPrimitiveType, Double::class.javaPrimitiveType,
              Long::class.javaPrimitiveType, String::class.java, String::class.java, String::class.java,
              String::class.java, List::class.java, String::class.java, String::class.java, List::class.java,
              List::class.java, List::class.java, List::class.java, String::class.java,
              Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          // The constructor is stored after lookup so that later partial reads skip reflection.
          this.constructorRef = it }
      // Missing properties are passed as-is; the masks tell the constructor to use their defaults.
      return localConstructor.newInstance(
          signalId,
          memberId,
          memberIdKind,
          memberNickname,
          memberAvatar,
          title,
          content,
          mediaType,
          videoUrl,
          mediaUrlsRaw,
          poiName,
          cityName,
          districtName,
          tags,
          likeCount,
          dislikeCount,
          likeType,
          favoriteCount,
          isFavorited,
          commentCount,
          visibility,
          lat,
          lng,
          createdAt,
          poiId,
          status,
          statusLabel,
          groupId,
          managedGroupIds,
          groupName,
          groupFaceUrl,
          circleSummaries,
          linked,
          mentionAt,
          participatingOnlineActivities,
          rejectReason,
          mask0,
          mask1,
          /* DefaultConstructorMarker */ null)
    }
  }

  /**
   * Writes every property in options order, even when its value is null or a default. Whether a
   * null value is written as null or its name is dropped depends on the writer's serializeNulls
   * setting.
   */
  override fun toJson(writer: JsonWriter, value_: SignalDetail?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Required strings are written with stringAdapter, matching how fromJson rejects null for
    // them.
    writer.name("signalId")
    stringAdapter.toJson(writer, value_.signalId)
    writer.name("memberId")
    stringAdapter.toJson(writer, value_.memberId)
    writer.name("memberIdKind")
    nullableStringAdapter.toJson(writer, value_.memberIdKind)
    writer.name("memberNickname")
    nullableStringAdapter.toJson(writer, value_.memberNickname)
    writer.name("memberAvatar")
    nullableStringAdapter.toJson(writer, value_.memberAvatar)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("content")
    stringAdapter.toJson(writer, value_.content)
    writer.name("mediaType")
    nullableStringAdapter.toJson(writer, value_.mediaType)
    writer.name("videoUrl")
    nullableStringAdapter.toJson(writer, value_.videoUrl)
    // mediaUrlsRaw is written under "mediaUrls", the same name fromJson reads, so a written object
    // reads back into the same property.
    writer.name("mediaUrls")
    nullableListOfStringAdapter.toJson(writer, value_.mediaUrlsRaw)
    writer.name("poiName")
    stringAdapter.toJson(writer, value_.poiName)
    writer.name("cityName")
    nullableStringAdapter.toJson(writer, value_.cityName)
    writer.name("districtName")
    nullableStringAdapter.toJson(writer, value_.districtName)
    writer.name("tags")
    nullableListOfStringAdapter.toJson(writer, value_.tags)
    writer.name("likeCount")
    intAdapter.toJson(writer, value_.likeCount)
    writer.name("dislikeCount")
    intAdapter.toJson(writer, value_.dislikeCount)
    writer.name("likeType")
    intAdapter.toJson(writer, value_.likeType)
    writer.name("favoriteCount")
    intAdapter.toJson(writer, value_.favoriteCount)
    writer.name("isFavorited")
    // Primitive properties are always written as values, never as null.
    booleanAdapter.toJson(writer, value_.isFavorited)
    writer.name("commentCount")
    intAdapter.toJson(writer, value_.commentCount)
    writer.name("visibility")
    stringAdapter.toJson(writer, value_.visibility)
    writer.name("lat")
    doubleAdapter.toJson(writer, value_.lat)
    writer.name("lng")
    doubleAdapter.toJson(writer, value_.lng)
    writer.name("createdAt")
    longAdapter.toJson(writer, value_.createdAt)
    writer.name("poiId")
    nullableStringAdapter.toJson(writer, value_.poiId)
    writer.name("status")
    nullableStringAdapter.toJson(writer, value_.status)
    writer.name("statusLabel")
    nullableStringAdapter.toJson(writer, value_.statusLabel)
    writer.name("groupId")
    nullableStringAdapter.toJson(writer, value_.groupId)
    writer.name("managedGroupIds")
    nullableListOfStringAdapter.toJson(writer, value_.managedGroupIds)
    writer.name("groupName")
    nullableStringAdapter.toJson(writer, value_.groupName)
    writer.name("groupFaceUrl")
    nullableStringAdapter.toJson(writer, value_.groupFaceUrl)
    writer.name("circleSummaries")
    nullableListOfSignalCircleSummaryDtoAdapter.toJson(writer, value_.circleSummaries)
    writer.name("linked")
    nullableListOfSignalLinkedRefAdapter.toJson(writer, value_.linked)
    writer.name("mentionAt")
    nullableListOfSignalMentionAtAdapter.toJson(writer, value_.mentionAt)
    writer.name("participatingOnlineActivities")
    // Each element is written by the nested type's own adapter, obtained through Moshi.
    nullableListOfSignalOnlineActivityParticipationItemAdapter.toJson(writer,
        value_.participatingOnlineActivities)
    writer.name("rejectReason")
    nullableStringAdapter.toJson(writer, value_.rejectReason)
    writer.endObject()
  }
}
