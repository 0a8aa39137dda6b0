package com.belleria.app.ui.signalpublish

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.app.data.model.MentionCandidateItem
import com.belleria.app.data.model.SignalLinkedRef
import com.belleria.app.data.model.SignalMentionAt
import com.belleria.app.data.model.TopicSearchItemDto
import com.belleria.app.data.remote.SignalDetailApi
import com.belleria.feature.lumi.onlineactivity.data.OnlineActivityDto
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class SignalPublishViewModel(private val signalDetailApi: SignalDetailApi) : ViewModel() {

    private var topicSuggestJob: Job? = null
    private var mentionSuggestJob: Job? = null

    private val _uiState = MutableStateFlow(SignalPublishUiState())

    /** 把正文里尚未出现的标签以 `#标签` 形式追加到正文末尾（比较时忽略大小写）。 */
    private fun embedTagsIntoDescriptionIfMissing(content: String, tags: List<String>): String {
        val sanitized = sanitizeTagsForPublish(tags)
        if (sanitized.isEmpty()) return content
        val existing =
            extractOrderedUniqueTagsFromDescription(content).map { it.lowercase(Locale.ROOT) }.toSet()
        val missing = sanitized.filter { tag ->
            normalizeTagToken(tag)?.lowercase(Locale.ROOT) !in existing
        }
        if (missing.isEmpty()) return content
        val suffix = missing.joinToString(" ") { "#" + normalizeTagToken(it)!! }
        // Whitespace-only content is replaced by the tags alone rather than kept as leading
        // blanks.
        if (content.isBlank()) return suffix
        // trimEnd leaves exactly one space before the appended tags.
        return content.trimEnd() + " " + suffix
    }

    fun updateDescription(text: String) {
        val regexTags =
            extractOrderedUniqueTagsFromDescription(text).let { sanitizeTagsForPublish(it) }
        val cur = _uiState.value.selectedMentions
        val mentions = cur.filter { m ->
            val name = m.nickname.trim()
            name.isNotEmpty() &&
                Regex("@${Regex.escape(name)}(?:\\s|$)").containsMatchIn(text)
        }
        _uiState.value = _uiState.value.copy(
            editedDescription = text,
            extractedTopics = regexTags,
            selectedMentions = mentions
        )
    }

    /** 在正文末尾追加后缀并刷新正文解析。 */
    fun appendDescriptionSuffix(suffix: String) {
        if (suffix.isEmpty()) return
        updateDescription(_uiState.value.editedDescription + suffix)
    }

    /**
     * 在正文末尾追加 `#` / `@` 标记（必要时先补空格），并以**末尾光标**刷新话题/提及建议；其他标记直接追加。
     */
    fun appendDescriptionTopicOrMentionMarker(marker: String) {
        if (marker != "#" && marker != "@") {
            appendDescriptionSuffix(marker)
            return
        }
        val cur = _uiState.value.editedDescription
        val needSpace =
            cur.isNotEmpty() && !cur.last().isWhitespace()
        val next =
            buildString {
                append(cur)
                if (needSpace) append(' ')
                append(marker)
            }
        updateDescription(next)
        // The cursor sits at the end of the updated text, right after the marker just appended.
        val c = _uiState.value.editedDescription.length
        routePublishBodySuggestionQueries(
            fullText = _uiState.value.editedDescription,
            cursor = c,
            onTopicQuery = ::refreshTopicSearchSuggestions,
            onMentionQuery = ::refreshMentionSearchSuggestions
        )
    }

    /** 取消进行中的话题搜索；query 为 null 时清空话题建议，否则重新搜索。 */
    fun refreshTopicSearchSuggestions(query: String?) {
        // Cancelling first means only the latest query can write topic suggestions, so a slower
        // earlier search cannot overwrite a newer one.
        topicSuggestJob?.cancel()
        if (query == null) {
            _uiState.value = _uiState.value.copy(
                topicSuggestItems = emptyList()
            )
            return
        }
        topicSuggestJob = viewModelScope.launch {
            loadTopicSearchSuggestions(query, this@SignalPublishViewModel)
        }
    }

    /** 非空查询先防抖 220ms 再拉取提及候选；失败时记日志并回落为空列表。 */
    fun refreshMentionSearchSuggestions(query: String?) {
        // Cancelling the previous job, even mid-delay, means a burst of typing only reaches the
        // API for the last query.
        mentionSuggestJob?.cancel()
        if (query == null) {
            _uiState.value = _uiState.value.copy(
                mentionSuggestItems = emptyList(),
                mentionSuggestLoading = false
            )
            return
        }
        mentionSuggestJob = viewModelScope.launch {
            _uiState.value = _uiState.value.copy(
                mentionSuggestLoading = true
            )
            // An empty query, as sent when the picker opens, loads at once; non-empty queries wait
            // 220 ms so cancellation can drop intermediate keystrokes.
            if (query.isNotEmpty()) {
                delay(220)
            }
            val candidateRes: List<MentionCandidateItem> =
                runCatching {
                        signalDetailApi.getMentionCandidates(
                            q = query,
                            limit = 20
                        ).items
                    }
                    .getOrElse { e ->
                        Log.w(
                            "SignalPublishVM",
                            "getMentionCandidates failed q=${query.takeIf { it.isNotEmpty() }?.let { "\"$it\"" } ?: "(empty)"}",
                            e
                        )
                        // On failure the list is emptied and loading still ends, so the spinner
                        // never sticks.
                        emptyList()
                    }
            _uiState.value = _uiState.value.copy(
                mentionSuggestItems = candidateRes,
                mentionSuggestLoading = false
            )
        }
    }

    fun upsertLinkedFromOnlineActivity(item: OnlineActivityDto) {
        // A null conversion result leaves linked refs unchanged.
        SignalPublishLinkedRefs.fromOnlineActivity(item)?.let { upsertLinkedRef(it) }
    }

    fun upsertLinkedRef(ref: SignalLinkedRef) {
        _uiState.value = _uiState.value.copy(
            linkedRefs =
                SignalPublishLinkedRefs.upsertLinkedRef(_uiState.value.linkedRefs, ref)
        )
    }

    fun markActivityExplicitlyNone() {
        _uiState.value = _uiState.value.copy(
            activityPickerError = null,
            activityExplicitlyNone = true,
            linkedRefs = SignalPublishLinkedRefs.removeLinkedRefsOfType(
                _uiState.value.linkedRefs,
                "offlineActivity"
            )
        )
    }

    fun clearActivityExplicitlyNone() {
        _uiState.value = _uiState.value.copy(
            activityPickerError = null,
            activityExplicitlyNone = false
        )
    }

    fun setLinkedActivityRef(ref: SignalLinkedRef?) {
        // Refs of any other type are ignored without a state change.
        if (ref != null && !ref.type.trim().equals("offlineActivity", ignoreCase = true)) return
        val next =
            if (ref == null) {
                SignalPublishLinkedRefs.removeLinkedRefsOfType(
                    _uiState.value.linkedRefs,
                    "offlineActivity"
                )
            } else {
                SignalPublishLinkedRefs.upsertLinkedRef(_uiState.value.linkedRefs, ref)
            }
        _uiState.value = _uiState.value.copy(
            activityExplicitlyNone =
                if (ref == null) _uiState.value.activityExplicitlyNone else false,
            linkedRefs = next
        )
    }

    fun onMentionSelected(item: MentionCandidateItem) {
        val prev = _uiState.value.selectedMentions
        // The same member is never added twice; identity is memberId.
        if (prev.any { it.memberId == item.memberId }) return
        _uiState.value = _uiState.value.copy(
            selectedMentions = prev + SignalMentionAt(
                memberId = item.memberId,
                nickname = item.nickname,
                mentionMemberIdKind = item.mentionMemberIdKind
            )
        )
    }

    /** 批量插入所选提及候选（只调用一次 [updateDescription]），返回插入后的光标位置。 */
    fun onMentionCandidatesSelected(items: List<MentionCandidateItem>, insertCursor: Int): Int {
        if (items.isEmpty()) {
            // With nothing to insert, state is untouched and only the clamped cursor comes back.
            return insertCursor.coerceIn(0, _uiState.value.editedDescription.length)
        }
        var text = _uiState.value.editedDescription
        // Clamping keeps a stale cursor from pointing past the text, e.g. 50 on a 12-character
        // text becomes 12.
        var cursor = insertCursor.coerceIn(0, text.length)
        var mentions = _uiState.value.selectedMentions
        for (item in items) {
            val (s, c) = insertMarkerAtCursorOrTail(text, "@", cursor)
            text = s
            cursor = c
            val label = item.nickname.ifBlank { "用户" }
            val (sReplaced, cReplaced) =
                replaceIncompleteMentionWithNickname(text, cursor, label)
            text = sReplaced
            cursor = cReplaced
            if (mentions.none { it.memberId == item.memberId }) {
                mentions =
                    mentions +
                        SignalMentionAt(
                            memberId = item.memberId,
                            nickname = item.nickname,
                            mentionMemberIdKind = item.mentionMemberIdKind
                        )
            }
        }
        updateDescription(text)
        // This runs after updateDescription, whose pruning only saw the earlier list. The
        // accumulated list, including the new entries, replaces it and is not re-checked against
        // the text here.
        _uiState.value =
            _uiState.value.copy(
                selectedMentions = mentions,
                mentionSuggestItems = emptyList()
            )
        return cursor
    }

    fun openPublishMentionPicker() {
        refreshMentionSearchSuggestions("")
    }

    fun openPublishTopicPicker() {
        refreshTopicSearchSuggestions("")
    }

    /** 选用单个话题，交给 [onTopicsSelected] 处理。 */
    fun onTopicPickerSelected(item: TopicSearchItemDto, insertCursor: Int): Int =
        onTopicsSelected(listOf(item), insertCursor)

}
