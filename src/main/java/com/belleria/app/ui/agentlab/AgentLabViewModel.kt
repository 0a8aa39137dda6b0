/*
 * Drives the agent lab screen by publishing one AgentLabUiState through a StateFlow. Each action
 * copies the state, usually setting a loading flag, then launches a coroutine on viewModelScope
 * that calls AgentLabRepository and writes data, errors or a toast back. Task list and task detail
 * responses are dropped when a newer request has replaced them. Accepting or rejecting a skill
 * adjusts the counts locally and sets a flag, so refreshSummary keeps those counts until the
 * server summary catches up.
 */
package com.belleria.app.ui.agentlab

import java.time.OffsetDateTime
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/** 将带时区偏移的时间字符串解析为毫秒，解析失败返回 0。 */
internal fun parseTaskLastRunMillis(raw: String): Long =
    runCatching { OffsetDateTime.parse(raw.trim()).toInstant().toEpochMilli() }.getOrDefault(0L)

/**
 * Built through Factory; reads repo.currentUserId() once, and a null id becomes an empty string.
 */
class AgentLabViewModel(
    private val repo: AgentLabRepository,
) : ViewModel() {
    private val _state = MutableStateFlow(AgentLabUiState(userId = repo.currentUserId() ?: ""))
    val state: StateFlow<AgentLabUiState> = _state.asStateFlow()
    // Bumped by every refreshTasks call; a response is applied only if its seq is still the
    // latest, so a slow reply for an old tab cannot replace the current list.
    private var tasksRequestSeq = 0
    // Set by applyLocalSkillTransition and cleared by refreshSummary once a server summary no
    // longer lags the local counts.
    private var keepLocalSkillCountsUntilFreshSummary = false

    // On failure the previous summary and counts are kept and only summaryError changes.
    fun refreshSummary() {
        viewModelScope.launch {
            repo.fetchAgentSummary().onSuccess { dto ->
                val previous = _state.value
                val previousAccepted = previous.skillAcceptedCount
                val previousPending = previous.skillPendingCount
                val incomingAccepted = dto.skillExtraction?.accepted
                val incomingPending = dto.skillExtraction?.pending
                // Keep the locally adjusted counts while the server summary still lags behind them.
                val shouldKeepLocalCounts = keepLocalSkillCountsUntilFreshSummary &&
                    previousAccepted != null &&
                    previousPending != null &&
                    incomingAccepted != null &&
                    incomingPending != null &&
                    !(incomingAccepted >= previousAccepted && incomingPending <= previousPending)
                // Example: after a local accept, the counts are accepted 5 and pending 2; a
                // summary with 4 and 3 fails 4 >= 5, so 5 and 2 stay; a later 5 and 2 passes, the
                // server counts are taken and the flag clears.
                if (!shouldKeepLocalCounts) {
                    keepLocalSkillCountsUntilFreshSummary = false
                }
                _state.value = _state.value.copy(
                    summary = dto,
                    summaryError = null,
                    skillAcceptedCount = if (shouldKeepLocalCounts) previousAccepted else incomingAccepted,
                    skillPendingCount = if (shouldKeepLocalCounts) previousPending else incomingPending,
                )
            }.onFailure { e ->
                _state.value = _state.value.copy(summaryError = e.message ?: e.toString())
            }
        }
    }

    // Any other tab string, such as "archived", is passed to the repository unchanged.
    fun selectTasksTab(tab: String) {
        // Paused tasks are listed together with the active ones.
        val normalizedTab = when (tab) {
            "paused" -> "active"
            else -> tab
        }
        _state.value = _state.value.copy(tasksTab = normalizedTab)
        // refreshTasks reads tasksTab from state, so the tab must be stored first.
        refreshTasks()
    }

    fun refreshTasks() {
        // The tab is captured before launch, so a later tab switch cannot change what this
        // coroutine requests.
        val tab = _state.value.tasksTab
        val seq = ++tasksRequestSeq
        _state.value = _state.value.copy(tasksLoading = true, tasksError = null)
        viewModelScope.launch {
            if (tab == "active") {
                val activeResult = repo.listTaskDefinitions("active")
                val pausedResult = repo.listTaskDefinitions("paused")
                // The check comes after both calls return, so neither partial result lands once a
                // newer refresh has started.
                if (seq != tasksRequestSeq) return@launch
                // An error shows only when both lists fail; if one succeeds, the other failure is
                // dropped without a message.
                if (activeResult.isFailure && pausedResult.isFailure) {
                    val msg = activeResult.exceptionOrNull()?.message
                        ?: pausedResult.exceptionOrNull()?.message
                        ?: "加载失败"
                    _state.value = _state.value.copy(
                        tasksLoading = false,
                        tasksError = msg,
                    )
                    return@launch
                }
                // distinctBy keeps the first copy, so an id present in both lists keeps its active
                // entry. Sorting puts the newest lastRunAt first, and unparsable times become 0
                // and sink to the end.
                val merged = buildList {
                    if (activeResult.isSuccess) addAll(activeResult.getOrThrow())
                    if (pausedResult.isSuccess) addAll(pausedResult.getOrThrow())
                }
                    .distinctBy { it.taskID }
                    .sortedWith(
                        compareByDescending<TaskDefinitionDto> { task ->
                            parseTaskLastRunMillis(task.lastRunAt)
                        },
                    )
                _state.value = _state.value.copy(
                    tasksLoading = false,
                    tasks = merged,
                    tasksError = null,
                )
            } else {
                repo.listTaskDefinitions(tab).onSuccess { list ->
                    if (seq != tasksRequestSeq) return@launch
                    val sorted = list.sortedWith(
                        compareByDescending<TaskDefinitionDto> { task ->
                            parseTaskLastRunMillis(task.lastRunAt)
                        },
                    )
                    _state.value = _state.value.copy(
                        tasksLoading = false,
                        tasks = sorted,
                        tasksError = null,
                    )
                }.onFailure { e ->
                    if (seq != tasksRequestSeq) return@launch
                    // The earlier tasks list stays in state next to the error.
                    _state.value = _state.value.copy(
                        tasksLoading = false,
                        tasksError = e.message ?: e.toString(),
                    )
                }
            }
        }
    }

    // Only sets a toast; no further page is requested.
    fun loadMoreTasksPlaceholder() {
        _state.value = _state.value.copy(toast = "暂无更多任务")
    }

    // The old detail is cleared at once, so the previous task never shows while this one loads.
    fun loadTaskDetail(taskId: String) {
        _state.value = _state.value.copy(
            taskDetailTaskId = taskId,
            taskDetailLoading = true,
            taskDetailError = null,
            taskDetail = null,
            taskDetailTimeline = null,
        )
        viewModelScope.launch {
            val result = repo.getTaskDefinition(taskId)
            // If another task was opened or clearTaskDetail ran in the meantime, the id no longer
            // matches and this result is dropped.
            if (_state.value.taskDetailTaskId != taskId) return@launch
            val detail = result.getOrNull()
            val error = result.exceptionOrNull()?.message
            // A toast is raised only when there is no detail and the exception has a message;
            // otherwise the existing toast is left as it was.
            _state.value = _state.value.copy(
                taskDetailTaskId = taskId,
                taskDetailLoading = false,
                taskDetail = detail,
                taskDetailTimeline = null,
                taskDetailError = error,
                toast = if (detail == null && error != null) "拉取任务详情失败：$error" else _state.value.toast,
            )
        }
    }

    // Setting the id to null also makes any in-flight loadTaskDetail discard its result.
    fun clearTaskDetail() {
        _state.value = _state.value.copy(
            taskDetailTaskId = null,
            taskDetail = null,
            taskDetailTimeline = null,
            taskDetailError = null,
            taskDetailLoading = false,
        )
    }

    // Shows the returned dispatchStatus in a toast; the task list is not refreshed.
    fun executeOnce(taskId: String) {
        viewModelScope.launch {
            repo.executeTaskOnce(taskId).onSuccess { dispatchId ->
                _state.value = _state.value.copy(toast = "已派发：${dispatchId.dispatchStatus}")
            }.onFailure { e ->
                _state.value = _state.value.copy(toast = "派发失败：${e.message}")
            }
        }
    }

    // Each status change goes through updateTaskStatus, which reloads the current task tab on
    // success.
    fun pauseTask(taskId: String) = updateTaskStatus(taskId, "paused", "已暂停")

    fun resumeTask(taskId: String) = updateTaskStatus(taskId, "active", "已恢复")

    fun archiveTask(taskId: String) = updateTaskStatus(taskId, "archived", "已取消")

    // Any value other than "pending", such as "rejected", falls back to "accepted".
    fun selectSkillsTab(tab: String) {
        _state.value = _state.value.copy(
            skillsTab = when (tab) {
                "pending" -> "pending"
                else -> "accepted"
            },
        )
        refreshSkills()
    }

    // On success, only the count for the loaded tab is set from the list size. For example, a
    // pending list of 3 sets skillPendingCount to 3 and keeps the accepted count. On failure, the
    // old list stays.
    fun refreshSkills() {
        val tab = _state.value.skillsTab
        _state.value = _state.value.copy(skillsLoading = true, skillsError = null)
        viewModelScope.launch {
            repo.listSkillCandidates(tab).onSuccess { list ->
                _state.value = _state.value.copy(
                    skillsLoading = false,
                    skills = list,
                    skillsError = null,
                    skillAcceptedCount = if (tab == "accepted") {
                        list.size
                    } else {
                        _state.value.skillAcceptedCount
                    },
                    skillPendingCount = if (tab == "pending") {
                        list.size
                    } else {
                        _state.value.skillPendingCount
                    },
                )
            }.onFailure { e ->
                _state.value = _state.value.copy(skillsLoading = false, skillsError = e.message ?: e.toString())
            }
        }
    }

    // The id is trimmed, and null or blank clears the highlight: " a1 " becomes "a1", and "  "
    // becomes null.
    fun highlightCandidate(candidateId: String?) {
        _state.value = _state.value.copy(highlightedCandidateId = candidateId?.trim().orEmpty().ifBlank { null })
    }

    // The local transition runs before the refreshes, so the item disappears and the counts move
    // at once. refreshSkills then resets the count for the visible tab from the server list. The
    // toast falls back to the name when the title is blank.
    fun acceptSkill(candidateId: String) {
        viewModelScope.launch {
            repo.acceptCandidate(candidateId).onSuccess { skillDto ->
                applyLocalSkillTransition(candidateId, "accepted")
                _state.value = _state.value.copy(
                    toast = "技能已启用：${skillDto.title.ifBlank { skillDto.name }}",
                )
                refreshSkills()
                refreshSummary()
            }.onFailure { e ->
                _state.value = _state.value.copy(toast = "确认失败：${e.message}")
            }
        }
    }

    // Rejects with the fixed reason "user_dismiss", then follows the same
    // local-update-then-refresh order as acceptSkill.
    fun rejectSkill(candidateId: String) {
        viewModelScope.launch {
            repo.rejectCandidate(candidateId, "user_dismiss").onSuccess {
                applyLocalSkillTransition(candidateId, "rejected")
                _state.value = _state.value.copy(toast = "已废弃")
                refreshSkills()
                refreshSummary()
            }.onFailure { e ->
                _state.value = _state.value.copy(toast = "废弃失败：${e.message}")
            }
        }
    }

    // Each base count comes from the stored count, then the summary, then the list size if that
    // tab is showing, else 0. Example: no counts or summary, pending tab with 4 items; an accept
    // gives pending 3 and accepted 1.
    private fun applyLocalSkillTransition(candidateId: String, toStatus: String) {
        val current = _state.value
        val acceptedBase =
            current.skillAcceptedCount
                ?: current.summary?.skillExtraction?.accepted
                ?: if (current.skillsTab == "accepted") {
                    current.skills.size
                } else {
                    0
                }
        val pendingBase =
            current.skillPendingCount
                ?: current.summary?.skillExtraction?.pending
                ?: if (current.skillsTab == "pending") {
                    current.skills.size
                } else {
                    0
                }
        val acceptedAdjusted =
            when (toStatus) {
                "accepted" -> acceptedBase.coerceAtLeast(0) + 1
                else -> acceptedBase.coerceAtLeast(0)
            }
        // A rejection lowers only pending, and pending never drops below 0.
        val pendingAdjusted =
            when (toStatus) {
                "accepted", "rejected" -> (pendingBase - 1).coerceAtLeast(0)
                else -> pendingBase.coerceAtLeast(0)
            }
        // The candidate is removed from whichever list is showing, whatever its tab.
        _state.value = current.copy(
            skills = current.skills.filterNot { it.candidateID == candidateId },
            skillAcceptedCount = acceptedAdjusted,
            skillPendingCount = pendingAdjusted,
        )
        // Raised after the counts are written, so the next refreshSummary compares against these
        // adjusted values.
        keepLocalSkillCountsUntilFreshSummary = true
    }

    // Every toast set above stays in state until this clears it.
    fun consumeToast() {
        _state.value = _state.value.copy(toast = null)
    }

    // The failure toast embeds e.message, which may be null. The success refresh uses the tab
    // stored at that moment.
    private fun updateTaskStatus(taskId: String, status: String, successToast: String) {
        viewModelScope.launch {
            repo.updateTaskStatus(taskId, status).onSuccess {
                _state.value = _state.value.copy(toast = successToast)
                refreshTasks()
            }.onFailure { e ->
                _state.value = _state.value.copy(toast = "操作失败：${e.message}")
            }
        }
    }

    // Returns an AgentLabViewModel whatever modelClass is asked for, so the unchecked cast holds
    // only when that class is requested.
    class Factory(
        private val repo: AgentLabRepository,
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return AgentLabViewModel(repo) as T
        }
    }
}
