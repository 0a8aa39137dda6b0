/*
 * Converts participation items between JSON and the model through Moshi's @FromJson and @ToJson
 * hooks. Reading starts every field at an empty or zero default and fills each field from
 * whichever key spelling appears. Three helpers coerce loose token types: strings are trimmed,
 * effect tags accept text or numbers, and string arrays drop blanks and non-strings. Writing emits
 * all seven fields unconditionally, with arrays as given.
 */
package com.belleria.core.network.api

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson

/**
 * 在线活动参与项的 JSON 适配器；读取时兼容驼峰与下划线字段名，写出时使用驼峰字段名。
 */
class SignalOnlineActivityParticipationItemJsonAdapter {
    @FromJson
    fun fromJson(reader: JsonReader): SignalOnlineActivityParticipationItem? =
        if (reader.peek() == JsonReader.Token.NULL) {
            // The null token must be consumed so the reader advances; a JSON null becomes a
            // default item, not null.
            reader.nextNull<Unit>()
            SignalOnlineActivityParticipationItem()
        } else {
            var onlineActivityId = ""
            var title = ""
            var thumb = ""
            var h5 = ""
            var postsTags: List<String> = emptyList()
            var effTag = 0
            var imgs: List<String> = emptyList()
            reader.beginObject()
            while (reader.hasNext()) {
                // When a key occurs twice, including under both spellings, the later value wins;
                // unknown keys are skipped so the reader stays aligned for the next name.
                when (reader.nextName()) {
                    "onlineActivityId", "online_activity_id" -> onlineActivityId = nextStringOrEmpty(reader)
                    "title" -> title = nextStringOrEmpty(reader)
                    "thumbnailUrl", "thumbnail_url" -> thumb = nextStringOrEmpty(reader)
                    "h5Url", "h5_url" -> h5 = nextStringOrEmpty(reader)
                    "matchedTags", "matched_tags" -> postsTags = readStringArray(reader)
                    "effectTag", "effect_tag" -> effTag = readEffectTag(reader)
                    "effectImageUrls", "effect_image_urls" -> imgs = readStringArray(reader)
                    else -> reader.skipValue()
                }
            }
            reader.endObject()
            SignalOnlineActivityParticipationItem(
                onlineActivityId = onlineActivityId,
                title = title,
                thumbnailUrl = thumb,
                h5Url = h5,
                matchedTags = postsTags,
                effectTag = effTag,
                effectImageUrls = imgs
            )
        }

    @ToJson
    fun toJson(writer: JsonWriter, value: SignalOnlineActivityParticipationItem?) {
        // A null item is written as JSON null, but reading JSON null back yields a default item.
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("onlineActivityId").value(value.onlineActivityId)
        writer.name("title").value(value.title)
        writer.name("thumbnailUrl").value(value.thumbnailUrl)
        writer.name("h5Url").value(value.h5Url)
        // Arrays are written as stored, so blank entries appear here even though reading would
        // drop them.
        writer.name("matchedTags")
        writer.beginArray()
        value.matchedTags.forEach { writer.value(it) }
        writer.endArray()
        writer.name("effectTag").value(value.effectTag)
        writer.name("effectImageUrls")
        writer.beginArray()
        value.effectImageUrls.forEach { writer.value(it) }
        writer.endArray()
        writer.endObject()
    }

    private fun nextStringOrEmpty(r: JsonReader): String =
        when (r.peek()) {
            // Null and unsupported tokens such as objects or arrays both fall back to an empty
            // string.
            JsonReader.Token.NULL -> {
                r.nextNull<Unit>()
                ""
            }
            JsonReader.Token.STRING -> r.nextString().trim()
            JsonReader.Token.NUMBER -> {
                // Integer literals are kept digit for digit; other numbers are read as doubles and
                // truncated, so 12.0 and 12.7 both give "12".
                val s = r.nextString()
                s.toLongOrNull()?.toString() ?: s.toDouble().toLong().toString()
            }
            // Booleans become their literal text, e.g. true gives "true".
            JsonReader.Token.BOOLEAN -> if (r.nextBoolean()) "true" else "false"
            else -> {
                r.skipValue()
                ""
            }
        }

    private fun readEffectTag(r: JsonReader): Int =
        when (r.peek()) {
            JsonReader.Token.NULL -> {
                r.nextNull<Unit>()
                0
            }
            // For example, " like " gives 1, " 7 " gives 7, and "abc" gives 0.
            JsonReader.Token.STRING -> {
                val s = r.nextString().trim()
                if (s.equals("LIKE", ignoreCase = true)) {
                    ONLINE_ACTIVITY_EFFECT_TAG_LIKE
                } else {
                    s.toIntOrNull() ?: 0
                }
            }
            JsonReader.Token.NUMBER -> r.nextInt()
            else -> {
                // Any other token is skipped and gives 0.
                r.skipValue()
                0
            }
        }

    private fun readStringArray(r: JsonReader): List<String> {
        // A null array reads as an empty list.
        if (r.peek() == JsonReader.Token.NULL) {
            r.nextNull<Unit>()
            return emptyList()
        }
        val out = ArrayList<String>()
        r.beginArray()
        while (r.hasNext()) {
            // Only string elements survive, trimmed and non-blank: [" a ", "", 3, null, "b"] gives
            // ["a", "b"].
            if (r.peek() == JsonReader.Token.STRING) {
                r.nextString().trim().takeIf { it.isNotEmpty() }?.let { out.add(it) }
            } else {
                r.skipValue()
            }
        }
        r.endArray()
        return out
    }
}
