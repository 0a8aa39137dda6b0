/*
 * Provides immutable helpers over lists of linked refs. Each edit returns a new list, and types
 * are matched after trimming and ignoring case. Refs of the offline activity type are kept to one
 * per list. Other refs are deduplicated by type and id. The helpers also build refs from an online
 * activity DTO or from a go-play activity id and name, and format the settings text for each kind.
 */
package com.belleria.app.ui.signalpublish

import com.belleria.app.data.model.SignalLinkedRef
import com.belleria.feature.lumi.onlineactivity.data.OnlineActivityDto
import java.net.URLEncoder
import java.util.Locale

object SignalPublishLinkedRefs {

    const val TYPE_ACTIVITY = "activity"

    const val TYPE_OFFLINE_ACTIVITY = "offlineActivity"

    /**
     * A NUL separator keeps type and id from running together. For example, type " Activity " with
     * id "42" gives "activity", then NUL, then "42".
     */
    fun linkedRefDedupeKey(ref: SignalLinkedRef): String {
        val t = ref.type.trim().lowercase(Locale.ROOT)
        return "$t\u0000${ref.id.trim()}"
    }

    fun upsertLinkedRef(list: List<SignalLinkedRef>, ref: SignalLinkedRef): List<SignalLinkedRef> {
        val type = ref.type.trim()
        // A ref with a blank type is dropped, and the list comes back unchanged.
        if (type.isEmpty()) return list
        // Any existing offline activity ref is removed whatever its id, so at most one remains.
        if (type.equals(TYPE_OFFLINE_ACTIVITY, ignoreCase = true)) {
            return removeLinkedRefsOfType(list, TYPE_OFFLINE_ACTIVITY) + ref
        }
        val key = linkedRefDedupeKey(ref)
        // A replaced ref is appended at the end, so an update moves the ref to the last position.
        return list.filterNot { linkedRefDedupeKey(it) == key } + ref
    }

    fun removeLinkedRefsOfType(list: List<SignalLinkedRef>, type: String): List<SignalLinkedRef> {
        val want = type.trim().lowercase(Locale.ROOT)
        return list.filterNot { it.type.trim().equals(want, ignoreCase = true) }
    }

    fun firstLinkedRefOfType(list: List<SignalLinkedRef>, type: String): SignalLinkedRef? =
        list.firstOrNull { it.type.trim().equals(type, ignoreCase = true) }

    fun linkedRefsOfType(list: List<SignalLinkedRef>, type: String): List<SignalLinkedRef> =
        list.filter { it.type.trim().equals(type, ignoreCase = true) }

    fun offlineActivitySettingsDisplayText(list: List<SignalLinkedRef>, placeholder: String = "请选择"): String {
        val ref = firstLinkedRefOfType(list, TYPE_OFFLINE_ACTIVITY) ?: return placeholder
        // Uses the trimmed name if present, otherwise the id after the activity label, otherwise
        // the placeholder.
        return ref.name.trim().ifBlank { ref.id.trim().takeIf { it.isNotEmpty() }?.let { "活动 $it" } ?: placeholder }
    }

    /**
     * Works the same way as the offline variant, but the default placeholder is empty.
     */
    fun onlineActivitySettingsDisplayText(list: List<SignalLinkedRef>, placeholder: String = ""): String {
        val ref = firstLinkedRefOfType(list, TYPE_ACTIVITY) ?: return placeholder
        return ref.name.trim().ifBlank { ref.id.trim().takeIf { it.isNotEmpty() }?.let { "活动 $it" } ?: placeholder }
    }

    fun fromOnlineActivity(item: OnlineActivityDto): SignalLinkedRef? {
        val name = item.title?.trim().orEmpty()
        val id = item.onlineActivityID?.trim().orEmpty()
        val h5Url = item.h5Url?.trim().orEmpty()
        // The title, id and URL are all required. If any one is blank after trimming, the result
        // is null.
        if (name.isEmpty() || id.isEmpty() || h5Url.isEmpty()) return null
        return SignalLinkedRef(TYPE_ACTIVITY, id, name, h5Url)
    }

    fun fromGoPlayActivity(activityId: String, name: String): SignalLinkedRef? {
        val id = activityId.trim()
        if (id.isEmpty()) return null
        // A blank name gets a default title instead of rejecting the ref.
        val title = name.trim().ifBlank { "未命名活动" }
        val h5Url = goPlayActivityDetailLink(id)
        if (h5Url.isEmpty()) return null
        return SignalLinkedRef(TYPE_OFFLINE_ACTIVITY, id, title, h5Url)
    }

    fun goPlayActivityDetailLink(activityId: String): String {
        val id = activityId.trim()
        if (id.isEmpty()) return ""
        // The id is form-encoded, then each "+" is turned into "%20" so that spaces read as in a
        // URI. For example, "a b&c" becomes "a%20b%26c".
        return "belleria://route/open?routeId=goplay.activity.detail&activityId=" +
            URLEncoder.encode(id, Charsets.UTF_8.name()).replace("+", "%20")
    }
}
