/*
 * Builds org.json snapshots of a list signal, a signal detail and a comment tree as context
 * payloads for an agent. Each extension writes a flat set of keys plus a nested author object,
 * turning most nullable text into an empty string and list fields into JSONArray values. The
 * detail variant leaves out index, summary and combinedText but adds city, district and group
 * keys. Comments map their replies by calling the same function on each reply.
 */
package com.belleria.app.ui.signalpublish

import com.belleria.app.data.model.CommentItem
import com.belleria.app.data.model.SignalDetail
import com.belleria.app.data.model.SignalItem
import com.belleria.app.data.model.combinedTextForExpand

import org.json.JSONArray
import org.json.JSONObject

/** 列表项转为 Agent 上下文快照 JSON；[index] 为空时不写入该键。 */
fun SignalItem.toAgentContextJson(index: Int? = null): JSONObject =
    JSONObject().apply {
        put("signalId", signalId)
        // When index is null, org.json put removes the key instead of storing null, so callers
        // that omit index get no "index" key at all.
        put("index", index)
        put(
            "author",
            JSONObject().apply {
                put("memberId", memberId)
                put("memberIdKind", memberIdKind)
                put("nickname", resolvedMemberNickname ?: "")
                put("avatar", resolvedMemberAvatar ?: "")
            },
        )
        put("title", title ?: "")
        put("summary", summary ?: "")
        put("content", content)
        // Qualified with the extension receiver so the call resolves on this SignalItem and not on
        // the JSONObject being built by apply.
        put("combinedText", (this@toAgentContextJson).combinedTextForExpand())
        put("mediaType", mediaType ?: "")
        put("videoUrl", videoUrl ?: "")
        put("mediaUrls", JSONArray(mediaUrls))
        // A null tag list is written as an empty array, so "tags" is always present and always an
        // array.
        put("tags", JSONArray(tags ?: emptyList<String>()))
        put("poiName", poiName)
        put("likeCount", likeCount)
        put("dislikeCount", dislikeCount)
        put("commentCount", commentCount)
        put("likeType", likeType)
        put("createdAt", createdAt)
    }

fun SignalDetail.toAgentContextJson(): JSONObject =
    JSONObject().apply {
        put("signalId", signalId)
        put(
            "author",
            JSONObject().apply {
                put("memberId", memberId)
                put("memberIdKind", memberIdKind)
                put("nickname", memberNickname ?: "")
                put("avatar", memberAvatar ?: "")
            },
        )
        put("title", title ?: "")
        put("content", content)
        put("mediaType", mediaType ?: "")
        put("videoUrl", videoUrl ?: "")
        put("mediaUrls", JSONArray(mediaUrls))
        put("tags", JSONArray(tags ?: emptyList<String>()))
        put("poiName", poiName)
        put("cityName", cityName ?: "")
        put("districtName", districtName ?: "")
        put("likeCount", likeCount)
        put("dislikeCount", dislikeCount)
        put("commentCount", commentCount)
        put("likeType", likeType)
        put("createdAt", createdAt)
        put("groupId", groupId ?: "")
        // A null list is written as an empty array, so consumers can always read managedGroupIds
        // as an array.
        put("managedGroupIds", JSONArray(managedGroupIds ?: emptyList<String>()))
    }

fun CommentItem.toAgentContextJson(): JSONObject =
    JSONObject().apply {
        put("commentId", commentId)
        put("signalId", signalId)
        put("authorMemberId", authorMemberId)
        put("authorMemberIdKind", authorMemberIdKind ?: "")
        put("authorNickname", authorNickname)
        put("content", content)
        put("parentCommentId", parentCommentId ?: "")
        put("mentionMemberId", mentionMemberId ?: "")
        put("mentionNickname", mentionNickname ?: "")
        put("likeCount", likeCount)
        put("liked", liked)
        put("createdAt", createdAt)
        put("isOfficialAi", isOfficialAi)
        put("imageUrls", JSONArray(imageUrls))
        put("voiceUrl", voiceUrl ?: "")
        put("voiceDurationSec", voiceDurationSec)
        // Recursion: each reply goes through this same mapping, so nested reply trees keep their
        // depth in the JSON.
        put("replies", JSONArray(replies.map { it.toAgentContextJson() }))
    }
