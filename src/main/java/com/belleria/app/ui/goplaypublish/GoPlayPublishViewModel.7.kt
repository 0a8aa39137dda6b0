package com.belleria.app.ui.goplaypublish

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.core.common.time.resolveGoPlayPublishEffectiveDeadline
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class GoPlayPublishViewModel(
    private val repository: GoPlayPublishRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(GoPlayPublishUiState())
    val uiState: StateFlow<GoPlayPublishUiState> = _uiState.asStateFlow()

    /**
     * There is no replay, so an event emitted while nothing collects is dropped.
     */
    private val _events = MutableSharedFlow<GoPlayPublishEvent>()
    val events = _events.asSharedFlow()

    /** 需先设置封面图；上传待传图片后交由 AI 解析，结果写入并进入预览。 */
    fun parseAssistantAndGoPreview(context: Context) {
        val current = _uiState.value
        // A cover image is required. emit suspends, hence the coroutine.
        if (current.coverMediaItems.isEmpty()) {
            viewModelScope.launch {
                _events.emit(GoPlayPublishEvent.Toast("请先设置活动封面图"))
            }
            return
        }
        // Taken before launching, so the parser gets the text the form held at tap time.
        val descSnapshot = buildAssistantParseDescription(current)
        viewModelScope.launch {
            _uiState.update {
                it.copy(
                    aiParsingGoPreview = true,
                )
            }
            if (!uploadPendingImagesIfNeeded(context)) {
                _uiState.update {
                    it.copy(
                        aiParsingGoPreview = false,
                    )
                }
                return@launch
            }
            // Re-read after the upload, which is what fills remoteUrl.
            val s = _uiState.value
            val imageUrls = (s.coverMediaItems + s.detailMediaItems)
                .mapNotNull { it.remoteUrl?.trim()?.takeIf(String::isNotEmpty) }
            // Items without a non-blank remoteUrl are skipped. With none left, there is nothing to
            // parse.
            if (imageUrls.isEmpty()) {
                _uiState.update {
                    it.copy(
                        aiParsingGoPreview = false,
                    )
                }
                _events.emit(GoPlayPublishEvent.Toast("图片准备中，请先完成上传"))
                return@launch
            }
            val result = repository.aiParse(
                imageUrls,
                descSnapshot,
            )
            result.fold(
                onSuccess = { parsed ->
                    val locQuery = parsed.location.orEmpty().trim()
                    val resolved = if (locQuery.isBlank()) {
                        // A blank parsed location keeps the earlier coordinate instead of
                        // geocoding.
                        s.resolvedCoordinate
                    } else {
                        repository.resolveCoordinate(locQuery, s.currentCityName)
                    }
                    val parsedStart = normalizeAssistantActivityDateTimeForPublish(parsed.startTime)
                    val parsedEnd = normalizeAssistantActivityDateTimeForPublish(parsed.endTime)
                    val parsedDeadline = normalizeAssistantActivityDateTimeForPublish(parsed.deadline)
                    val descRaw = parsed.description.orEmpty().trim()
                    while (true) {
                        val loopCur = _uiState.value
                        // A parsed field wins only when it is non-blank; otherwise the current
                        // value stays. The deadline is then resolved against the chosen start.
                        val startDt = parsedStart.ifBlank { loopCur.startTime }
                        val deadlineDt =
                            parsedDeadline.ifBlank { loopCur.deadline }.let { dl ->
                                resolveGoPlayPublishEffectiveDeadline(dl, startDt)
                            }
                        // The description is capped at 4000 chars and is flagged as manually
                        // edited whenever the parser returned one. Each apply bumps
                        // aiParseApplyRevision, and a maxMembers of 0 or less is ignored.
                        val newState = loopCur.copy(
                            publishStep = GoPlayPublishStep.Preview,
                            title = parsed.title?.trim()?.takeIf(String::isNotEmpty) ?: loopCur.title,
                            summary = parsed.summary?.trim()?.takeIf(String::isNotEmpty) ?: loopCur.summary,
                            description = parsed.description?.trim()
                                ?.takeIf(String::isNotEmpty)
                                ?.take(4000)
                                ?: loopCur.description,
                            descriptionManuallyEdited = descRaw.isNotEmpty(),
                            aiParseApplyRevision = loopCur.aiParseApplyRevision + 1,
                            startTime = startDt,
                            endTime = parsedEnd.ifBlank { loopCur.endTime },
                            deadline = deadlineDt,
                            categories = parsed.categories?.takeIf { it.isNotEmpty() }
                                ?.let { parseCategoryTags(categoriesListToInputText(it)) }
                                ?: loopCur.categories,
                            categoriesInputText = parsed.categories?.takeIf { it.isNotEmpty() }
                                ?.let(::categoriesListToInputText)
                                ?: loopCur.categoriesInputText,
                            locationText = parsed.location.orEmpty().ifBlank { loopCur.locationText },
                            maxMembersText =
                                sanitizeGoPlayPublishMaxMembersInput(
                                    parsed.maxMembers?.takeIf { it > 0 }?.toString().orEmpty()
                                        .ifBlank { loopCur.maxMembersText },
                                ),
                            resolvedCoordinate = resolved,
                            aiParsingGoPreview = false,
                        )
                        // The AI and geocoding calls suspend, so the user may edit fields in the
                        // meantime. The state is rebuilt from the latest value and written only if
                        // nothing changed since then; otherwise the loop retries. This keeps those
                        // edits and shows the toast once.
                        if (_uiState.compareAndSet(loopCur, newState)) {
                            if (aiParseHasUsefulFields(parsed)) {
                                _events.emit(GoPlayPublishEvent.Toast("已生成预览，可继续修改后发布"))
                            } else {
                                _events.emit(GoPlayPublishEvent.Toast("未获取到新的解析结果，可补充活动说明后重试"))
                            }
                            break
                        }
                    }
                    refreshInsuranceProductsForActivityTimes(forceReload = true)
                },
                onFailure = { error ->
                    _uiState.update {
                        // Clear the busy flag, and use a generic message when the error has none.
                        it.copy(
                            aiParsingGoPreview = false,
                        )
                    }
                    _events.emit(GoPlayPublishEvent.Toast(error.message ?: "解析失败，请稍后重试"))
                },
            )
        }
    }

    /**
     * onReady runs only when preflight passes, and never if the ViewModel is cleared first.
     */
    fun requestPublishPreflight(context: Context, onReady: () -> Unit) {
        viewModelScope.launch {
            if (runPublishPreflight(context)) onReady()
        }
    }

}
