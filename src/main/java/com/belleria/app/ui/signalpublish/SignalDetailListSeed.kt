/*
 * A process-wide holder passes a detail seed built from a list row to the detail screen that opens
 * next. put either stores one signal's data or clears it, and takeFor hands the seed over once,
 * only for the matching id. Because the state is a single slot, a later put replaces an earlier
 * seed that was never taken.
 */
package com.belleria.app.ui.signalpublish

import com.belleria.app.data.model.SignalDetail
import com.belleria.app.data.model.SignalItem

/**
 * 暂存从列表行生成的 [com.belleria.app.data.model.SignalDetail] 种子与主图 URL。
 *
 * **一次性**：[takeFor] 命中后立刻清空。
 */
internal object SignalDetailListSeed {
    data class Taken(
        val detail: SignalDetail,
        val coverUrl: String?,
    )

    @Volatile
    private var signalId: String = ""

    @Volatile
    private var detail: SignalDetail? = null

    @Volatile
    private var coverUrl: String = ""

    /** ID 为空，或标题、正文与媒体皆空时清空；否则写入。 */
    fun put(from: SignalItem) {
        val id = from.signalId.trim()
        if (id.isEmpty()) {
            clear()
            return
        }
        val title = from.title?.trim().orEmpty()
        val body = from.content.trim()
        val hasMedia =
            from.mediaUrls.any { it.isNotBlank() } ||
                !from.videoUrl.isNullOrBlank()
        if (title.isEmpty() && body.isEmpty() && !hasMedia) {
            clear()
            return
        }
        signalId = id
        detail = from.toDetailSeed()
        // A missing cover is stored as an empty string, and takeFor turns that back into null.
        coverUrl = signalListCoverUrlForDetailSeed(from) ?: ""
    }

    /** [signalId] 与暂存一致时取出并立即清空；否则返回 null 且不清空。 */
    fun takeFor(signalId: String): Taken? {
        val id = signalId.trim()
        // A mismatched or blank id leaves the stored seed in place, so a seed stored for another
        // signal survives.
        if (id.isEmpty() || id != this.signalId) return null
        // A matching id with no detail clears the holder anyway, so a stale id cannot match again.
        val d = detail ?: run {
            clear()
            return null
        }
        val u = coverUrl.takeIf { it.isNotEmpty() }
        clear()
        return Taken(d, u)
    }

    private fun clear() {
        signalId = ""
        detail = null
        coverUrl = ""
    }
}
