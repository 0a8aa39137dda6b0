/*
 * Picks the type label shown beside a conversation in the session list. For a group, a non-blank
 * server scope decides first; otherwise the nested nexus.managedGroupScope inside the group's ex
 * JSON is read. Only CIRCLE, ignoring case and surrounding spaces, gives 圈子; anything else gives
 * 群聊. Other conversations get 陌生人 only when the friend check is known to be false. Parse failures
 * fall back to 群聊 instead of throwing.
 */
package com.belleria.core.im.session

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.belleria.core.im.backend.message.ConversationSummary

/**
 * 会话列表「类型标签」：**单聊**（非 OpenIM 好友→陌生人）与 **OpenIM `group.ex`** 群展示。
 * 群标签优先使用服务端给出的 `managedGroupScope`；缺失时再解析 `group.ex` 根对象内的嵌套字段 **`nexus`**。
 */
object OpenImSessionListTypeLabels {

    const val LABEL_STRANGER = "陌生人"
    const val LABEL_GROUP_CIRCLE = "圈子"
    const val LABEL_GROUP_USER = "群聊"

    private val gson = Gson()

    private data class NexusGroupExNexusBlockDto(
        @SerializedName("managedGroupScope") val managedGroupScope: String? = null,
    )

    /**
     * Matches JSON shaped as {"nexus":{"managedGroupScope":"..."}}; Gson ignores any other keys.
     */
    private data class NexusGroupExRootDto(
        @SerializedName("nexus") val nexus: NexusGroupExNexusBlockDto? = null,
    )

    /**
     * 从 OpenIM 群 `group.ex`（JSON 字符串）解析展示用群标签；空串、非 JSON、或非 `CIRCLE` 均视为「群聊」。
     */
    fun groupLabelFromOpenImGroupEx(ex: String?): String {
        if (ex.isNullOrBlank()) return LABEL_GROUP_USER
        return try {
            val root = gson.fromJson(ex, NexusGroupExRootDto::class.java)
            // For example, " circle " becomes "CIRCLE" and gives 圈子, while "USER" gives 群聊.
            val scope = root?.nexus?.managedGroupScope?.trim()?.uppercase()
            if (scope == "CIRCLE") LABEL_GROUP_CIRCLE else LABEL_GROUP_USER
        } catch (_: Exception) {
            LABEL_GROUP_USER
        }
    }

    /**
     * @param isOpenImFriend **`true`** 为好友：结果为 **`null`**（不单独展示「陌生人」标签）；**`false`** 为非好友：结果为 [LABEL_STRANGER]；**`null`** 表示尚未判定：结果为 **`null`**。
     */
    fun singleChatStrangerLabel(isOpenImFriend: Boolean?): String? = when (isOpenImFriend) {
        true -> null
        false -> LABEL_STRANGER
        null -> null
    }

    /**
     * @param openImGroupEx OpenIM 群 **`group.ex`**；仅 **`conversationType` 为 `GROUP`** 时使用
     * @param isOpenImFriend 同 [singleChatStrangerLabel] 的三态
     * @param serverManagedGroupScope 服务端给出的 **`managedGroupScope`**；非空时优先于 [openImGroupEx]。
     */
    fun resolveLabelForVisibleConversation(
        summary: ConversationSummary,
        openImGroupEx: String?,
        isOpenImFriend: Boolean?,
        serverManagedGroupScope: String? = null,
    ): String? {
        // This is an exact, case-sensitive match; every other type takes the single-chat path.
        return if (summary.conversationType == "GROUP") {
            val serverScope = serverManagedGroupScope?.trim()?.uppercase()
            if (serverScope == "CIRCLE") {
                LABEL_GROUP_CIRCLE
            } else if (!serverScope.isNullOrEmpty()) {
                LABEL_GROUP_USER
            } else {
                groupLabelFromOpenImGroupEx(openImGroupEx)
            }
        } else {
            singleChatStrangerLabel(isOpenImFriend)
        }
    }
}
