/*
 * Pure formatting helpers for explore circle cards and filters; the join count reuses the avatar
 * resolution, so a circle with no memberCount but any usable avatar reports one member.
 */
package com.belleria.app.ui.explore.circle

/** 去除首尾空白；空白或 null 时返回 null（表示「全部」）。 */
fun resolveExploreCircleInitialTag(initialTag: String?): String? =
    initialTag?.trim()?.takeIf { it.isNotEmpty() }

/** 「最新动态」Tab 专用标签值。 */
const val EXPLORE_CIRCLE_TAB_ACTIVITY: String = "__circle_tab_activity__"

/** 名称去首尾空白、去掉空项后以顿号拼成单行；为空时返回占位文案。 */
fun formatRecentActivityMarqueeText(names: List<String>): String {
    val cleaned =
        names
            .map { it.trim() }
            .filter { it.isNotEmpty() }
    // Example: [" A ", "", "B"] gives "A、B"; an all-blank list gives the placeholder.
    return cleaned.joinToString("、").ifEmpty { "暂无活动" }
}

/**
 * 最多取 [EXPLORE_CIRCLE_MEMBER_AVATAR_CAP] 个去重的成员头像；没有成员头像时用圈 [ExploreCircleListItem.avatarUrl] 兜底。
 */
fun resolveExploreCircleMemberAvatarUrls(item: ExploreCircleListItem): List<String> {
    val cap = EXPLORE_CIRCLE_MEMBER_AVATAR_CAP
    val out = ArrayList<String>()
    val seen = HashSet<String>()
    for (u in item.memberAvatarUrls) {
        val s = u.trim()
        if (s.isEmpty()) continue
        // Duplicates are checked after trimming, and the cap counts only unique entries.
        if (seen.add(s)) {
            out.add(s)
            if (out.size >= cap) break
        }
    }
    val cover = item.avatarUrl.trim()
    // The cover is used only when no member URL survived, so the result holds at most four entries
    // and may be empty.
    if (out.isEmpty() && cover.isNotEmpty()) {
        out.add(cover)
    }
    return out
}

/**
 * 卡片「N 人加入」的人数：
 * 优先用 [ExploreCircleListItem.memberCount]；未给出但有头像时为 1，否则为 null。
 */
fun resolveExploreCircleJoinCount(item: ExploreCircleListItem): Long? =
    item.memberCount ?: if (resolveExploreCircleMemberAvatarUrls(item).isNotEmpty()) 1L else null

/** 格式化「N人加入」文案。 */
fun formatExploreCircleJoinLabel(count: Long): String = "${count}人加入"

private const val EXPLORE_CIRCLE_MEMBER_AVATAR_CAP = 4
