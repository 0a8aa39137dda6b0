package com.belleria.app.ui.signalpublish

import androidx.lifecycle.ViewModel
import com.belleria.app.data.model.TopicSearchItemDto
import com.belleria.feature.lumi.data.GoPlayActivityItemDto
import com.belleria.feature.lumi.data.GoPlayScrollPageResponse
import com.belleria.feature.lumi.data.SenseNetGoPlayApi
import com.belleria.feature.lumi.onlineactivity.data.OnlineActivityApi
import com.belleria.feature.lumi.onlineactivity.data.OnlineActivityDto
import kotlinx.coroutines.flow.MutableStateFlow
import retrofit2.Response

class SignalPublishViewModel : ViewModel() {
    private val onlineActivityApi =
        NetworkModule.createService<OnlineActivityApi>(NetworkModule.BASE_URL)
    private val goPlayApi = NetworkModule.createService<SenseNetGoPlayApi>(NetworkModule.BASE_URL)

    private val _uiState = MutableStateFlow(SignalPublishUiState())

    /** 话题插入；返回插入后的光标位置。 */
    fun onTopicsSelected(items: List<TopicSearchItemDto>, insertCursor: Int): Int {
        // Even with nothing to insert, the returned cursor is clamped to the current text length.
        if (items.isEmpty()) return insertCursor.coerceIn(0, _uiState.value.editedDescription.length)
        var body = _uiState.value.editedDescription
        var cursor = insertCursor.coerceIn(0, body.length)
        // Each topic goes in at the cursor left by the previous one, so topics keep their
        // selection order.
        for (t in items) {
            val inserted = insertMarkerAtCursorOrTail(body, "#", cursor)
            val combined =
                replaceIncompleteHashtagWithTopic(inserted.first, inserted.second, t.name)
            body = combined.first
            cursor = combined.second
        }
        updateDescription(body)
        refreshTopicSearchSuggestions(null)
        return cursor
    }

    /**
     * 活动插入正文；返回插入后的光标位置。
     *
     * @param insertAtTail 为 true 时固定插在正文末尾
     */
    fun onBodyActivitySelected(
        item: OnlineActivityDto,
        insertCursor: Int,
        insertAtTail: Boolean = false,
    ): Int {
        val title = item.title?.trim().orEmpty()
        // A blank title leaves the text and linked activity unchanged.
        if (title.isEmpty()) return insertCursor.coerceIn(0, _uiState.value.editedDescription.length)
        val body = _uiState.value.editedDescription
        val (newBody, newCursor) = if (insertAtTail) {
            appendActivityInlineAtEnd(body, title)
        } else {
            val cur = insertCursor.coerceIn(0, body.length)
            val pair = insertMarkerAtCursorOrTail(body, "&", cur)
            replaceIncompleteAmpersandWithActivity(pair.first, pair.second, title)
        }
        updateDescription(newBody)
        upsertLinkedFromOnlineActivity(item)
        return newCursor
    }

    /** 活动编号：我发布的 + 我参加的，按 activityID 去重 */
    suspend fun activitiesForPublish(): List<GoPlayActivityItemDto> = runCatching {
        val published = loadAllMyActivityPages { offset, limit ->
            goPlayApi.getPublishActivityList(
                offset = offset,
                limit = limit,
            )
        }
        val joined = loadAllMyActivityPages { offset, limit ->
            goPlayApi.getJoinedActivityList(
                offset = offset,
                limit = limit,
            )
        }
        (published + joined).distinctBy { it.activityID.trim() }.filter { it.activityID.isNotBlank() }
    }.getOrElse { emptyList() }

    /** 在线活动列表中标题非空的项，供正文插入 */
    suspend fun onlineActivitiesForBodyInsert(): List<OnlineActivityDto> = runCatching {
        onlineActivityApi.list().items.orEmpty().filter { !it.title.isNullOrBlank() }
    }.getOrElse { emptyList() }

    /** 分页拉取，最多 10 页、每页 50 条；无更多数据或偏移不再前进时停止 */
    private suspend fun loadAllMyActivityPages(
        fetch: suspend (Int, Int) -> Response<GoPlayScrollPageResponse<GoPlayActivityItemDto>>,
    ): List<GoPlayActivityItemDto> {
        val out = mutableListOf<GoPlayActivityItemDto>()
        val limit = 50
        var offset = 0
        var iterations = 0
        val maxIterations = 10
        // At most 10 pages of 50, so each list holds up to 500 items.
        while (iterations < maxIterations) {
            val resp = fetch(offset, limit)
            // A failed response or empty body stops paging but keeps the pages already gathered.
            if (!resp.isSuccessful) break
            val body = resp.body() ?: break
            out.addAll(body.data.orEmpty())
            iterations++
            if (body.hasMore != true) break
            // A missing nextOffset counts as 0. A next value equal to the current offset ends the
            // loop, so the same page is never requested twice in a row.
            val next = (body.nextOffset ?: 0L).toInt().coerceAtLeast(0)
            if (next == offset) break
            offset = next
        }
        return out
    }

    fun updateEditedTitle(text: String) {
        _uiState.value = _uiState.value.copy(editedTitle = text)
    }

    private fun normalizeTagToken(raw: String): String? {
        // Only one leading "#" is removed, so " # foo " becomes "foo".
        val t = raw.trim().removePrefix("#").trim()
        return t.takeIf { it.isNotEmpty() }
    }

    private fun sanitizeTagsForPublish(tags: List<String>): List<String> {
        val seen = mutableSetOf<String>()
        val out = mutableListOf<String>()
        for (raw in tags) {
            val norm = normalizeTagToken(raw) ?: continue
            // Duplicates are matched case-insensitively, and the first spelling is kept.
            val key = norm.lowercase()
            if (key !in seen) {
                seen.add(key)
                out.add(norm)
            }
            // Stops once 10 distinct tags are kept.
            if (out.size >= 10) break
        }
        return out
    }

    internal fun parseEntryTopicsJson(raw: String?): List<String> =
        Companion.parseEntryTopicsJson(raw)

    internal fun mergePolishWithEntryTopics(polish: List<String>, entry: List<String>): List<String> =
        Companion.mergePolishWithEntryTopics(polish, entry)
}
