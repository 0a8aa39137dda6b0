/*
 * Backs the circle detail screen with one StateFlow. load() fetches the detail through
 * ImMessageGateway and, on success, starts the activity list and the first page of signals as two
 * separate coroutines. Signal paging depends on the loaded detail and on a generation counter that
 * drops replies from before the latest load(). Joining or opening the group chat also reads the
 * loaded detail, and records its progress and errors in the same state.
 */
package com.belleria.feature.msg

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.belleria.core.im.backend.message.CircleDetailInfo
import com.belleria.core.im.backend.message.ImMessageGateway
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * Number of signals asked for per page. The next page number comes back from the loader.
 */
private const val CircleDetailSignalPageSize = 10

class CircleDetailViewModel(
    internal val groupId: String,
    private val routeTitle: String,
    private val activityListLoader: CircleActivityListLoader?,
    private val signalListLoader: CircleSignalListLoader?,
    private val detailEntryReporter: CircleDetailEntryReporter? = null,
) : ViewModel() {

  /**
   * All screen state is changed through update, so concurrent coroutines change fields atomically
   * and do not overwrite one another.
   */
  private val _state =
      MutableStateFlow(
          CircleDetailViewModelState(
              routeTitle = routeTitle,
          ),
      )
  val state: StateFlow<CircleDetailViewModelState> = _state.asStateFlow()

  /**
   * Increased on every load(). A signal request remembers the value it started with and drops its
   * result if a newer load() has run since.
   */
  private var signalsGeneration = 0

  /**
   * A blank id puts an error in state right away and starts no request.
   */
  init {
    if (groupId.isNotBlank()) {
      load()
    } else {
      _state.update {
        it.copy(error = "缺少圈子标识", loading = false)
      }
    }
  }

  /**
   * Resets every list, paging and chat-action field but keeps the old detail until the new request
   * settles. A blank id after trim does nothing.
   */
  fun load() =
      viewModelScope.launch {
        val gid = groupId.trim()
        if (gid.isEmpty()) return@launch
        // Increased before the reset, so any older signal request still running is ignored when it
        // returns.
        signalsGeneration++
        _state.update {
          it.copy(
              loading = true,
              error = null,
              featuredRunningActivity = null,
              activities = emptyList(),
              activitiesInFlight = false,
              activitiesLoaded = false,
              activitiesError = null,
              activitiesHasMore = false,
              activityTotalInPage = 0,
              signals = emptyList(),
              signalsInFlight = false,
              signalsLoaded = false,
              signalsError = null,
              signalsHasMore = false,
              signalsNextPage = 1,
              chatActionLoading = false,
              chatActionError = null,
          )
        }
        // On success the detail is stored first. The reporter is then called, and only after that
        // do the activity and signal loads start, each in its own coroutine, so they run at the
        // same time.
        ImMessageGateway.getCircleDetail(gid)
            .onSuccess { d ->
              _state.update {
                it.copy(
                    loading = false,
                    error = null,
                    detail = d,
                )
              }
              detailEntryReporter?.let { reporter ->
                val reportGid = d.groupId.trim().ifEmpty { gid }
                val displayTitle = d.groupName.trim().takeIf { it.isNotEmpty() }
                reporter.onDetailLoaded(reportGid, displayTitle.orEmpty())
              }
              loadActivitiesIfNeeded(d)
              loadSignalsIfNeeded(d, reset = true)
            }.onFailure { e ->
              _state.update {
                // Failure marks activities as loaded so the UI does not wait on a list that will
                // never be requested. Signal fields stay as the reset left them.
                it.copy(
                    loading = false,
                    error = e.message ?: "加载失败",
                    detail = null,
                    activitiesInFlight = false,
                    activitiesLoaded = true,
                )
              }
            }
      }

  /**
   * No loader or a blank managed group id counts as a finished, empty list rather than an error.
   */
  private fun loadActivitiesIfNeeded(d: CircleDetailInfo): Job = viewModelScope.launch {
    val local = d.managedGroupId.trim()
    val loader = activityListLoader ?: run {
      _state.update {
        it.copy(activities = emptyList(), activitiesLoaded = true, activitiesHasMore = false)
      }
      return@launch
    }
    if (local.isEmpty()) {
      _state.update {
        it.copy(activities = emptyList(), activitiesLoaded = true, activitiesHasMore = false)
      }
      return@launch
    }
    _state.update { it.copy(activitiesInFlight = true, activitiesError = null) }
    // The loader runs on the IO dispatcher, and its Result is handled back in viewModelScope. On
    // failure, rows and hasMore are cleared while activityTotalInPage keeps its value.
    withContext(Dispatchers.IO) { loader.load(local) }
        .onSuccess { r ->
          _state.update {
            it.copy(
                activitiesInFlight = false,
                activitiesLoaded = true,
                featuredRunningActivity = r.featuredRunning,
                activities = r.listItems,
                activitiesError = null,
                activitiesHasMore = r.hasMore,
                activityTotalInPage = r.totalInPage,
            )
          }
        }.onFailure { e ->
          _state.update {
            it.copy(
                activities = emptyList(),
                activitiesInFlight = false,
                activitiesLoaded = true,
                activitiesError = e.message ?: "活动列表加载失败",
                activitiesHasMore = false,
            )
          }
        }
  }

  /**
   * Public paging entry point. It does nothing until a detail has loaded. With reset false it
   * appends the next page.
   */
  fun loadSignals(reset: Boolean = false): Job = viewModelScope.launch {
    val d = _state.value.detail ?: return@launch
    loadSignalsIfNeeded(d, reset)
  }

  /**
   * Shares one guard and merge path for the first page and later pages. Only a reset clears the
   * list and the loaded flag.
   */
  private fun loadSignalsIfNeeded(d: CircleDetailInfo, reset: Boolean): Job =
      viewModelScope.launch {
        val local = d.managedGroupId.trim()
        val loader = signalListLoader ?: run {
          _state.update {
            it.copy(
                signals = emptyList(),
                signalsLoaded = true,
                signalsHasMore = false,
                signalsNextPage = 1,
            )
          }
          return@launch
        }
        if (local.isEmpty()) {
          _state.update {
            it.copy(
                signals = emptyList(),
                signalsLoaded = true,
                signalsHasMore = false,
                signalsNextPage = 1,
            )
          }
          return@launch
        }
        val st = _state.value
        // While a page is in flight, any further call returns at once, reset calls included.
        if (st.signalsInFlight) return@launch
        // After the first page returns nextPage 2, the next call asks for page 2 with size 10.
        val page = if (reset) 1 else st.signalsNextPage
        val generation = signalsGeneration
        // A snapshot taken before the request. The merge below builds on it, not on the state at
        // reply time.
        val existing = if (reset) emptyList() else st.signals
        _state.update {
          it.copy(
              signalsInFlight = true,
              signalsError = null,
              signals = existing,
              signalsLoaded = if (reset) false else it.signalsLoaded,
          )
        }
        // The generation check drops replies that belong to a load() replaced in the meantime. In
        // that case signalsInFlight is left to the newer request.
        withContext(Dispatchers.IO) { loader.load(local, page, CircleDetailSignalPageSize) }
            .onSuccess { p ->
              if (generation != signalsGeneration) return@onSuccess
              // Append only items whose signalId is not already present in the existing list.
              val merged =
                  existing + p.items.filter { item -> existing.none { it.signalId == item.signalId } }
              // With existing ids a and b and a page of b and c, the list becomes a, b, c. hasMore
              // and nextPage come directly from the page.
              _state.update {
                it.copy(
                    signalsInFlight = false,
                    signalsLoaded = true,
                    signalsError = null,
                    signals = merged,
                    signalsHasMore = p.hasMore,
                    signalsNextPage = p.nextPage,
                )
              }
            }.onFailure { e ->
              if (generation != signalsGeneration) return@onFailure
              // On failure the existing list and nextPage stay as they were, so the next call asks
              // for the same page again.
              _state.update {
                it.copy(
                    signalsInFlight = false,
                    signalsLoaded = true,
                    signalsError = e.message ?: "动态列表加载失败",
                )
              }
            }
      }

  /**
   * 已加入：打开 [onNavigateToCircleChat]。
   * 未加入：先通过 [join] 加入；成功后将详情标记为已加入并打开群聊，失败时写入 chatActionError。
   */
  fun onJoinOrEnterGroupChat(
      join: CircleJoinChatService?,
      onNavigateToCircleChat: (String, String) -> Unit,
  ): Job = viewModelScope.launch {
    val detail = _state.value.detail ?: return@launch
    val gidRaw = detail.groupId.trim()
    // The title falls back from the group name to the route title, and then to the fixed "圈子".
    val title = detail.groupName.trim().ifBlank { routeTitle.trim() }.ifBlank { "圈子" }
    if (gidRaw.isEmpty()) {
      _state.update { it.copy(chatActionError = "缺少群标识") }
      return@launch
    }
    // Already joined goes straight to the chat without calling the service.
    if (detail.joined) {
      onNavigateToCircleChat(gidRaw, title)
      return@launch
    }
    val service = join ?: run {
      _state.update { it.copy(chatActionError = "暂无法加入群聊") }
      return@launch
    }
    _state.update { it.copy(chatActionLoading = true, chatActionError = null) }
    // The join call runs on the IO dispatcher. Its success value is the group id to open, and a
    // blank value falls back to the detail's id.
    withContext(Dispatchers.IO) { service.joinCircle(gidRaw) }
        .onSuccess { effectiveGid ->
          val navGid = effectiveGid.trim().ifEmpty { gidRaw }
          // The detail is marked joined locally, so a later tap navigates straight away without
          // joining again. If the detail was cleared in the meantime, it stays null.
          _state.update {
            val cur = it.detail
            it.copy(
                chatActionLoading = false,
                chatActionError = null,
                detail = cur?.copy(joined = true),
            )
          }
          // Navigation happens after the state update, back on viewModelScope's main dispatcher.
          onNavigateToCircleChat(navGid, title)
        }.onFailure { e ->
          _state.update {
            it.copy(
                chatActionLoading = false,
                chatActionError = e.message ?: "加入失败，请重试",
            )
          }
        }
  }

  /**
   * Clears only the chat error. Loading and detail are left unchanged.
   */
  fun dismissChatActionError() {
    _state.update { it.copy(chatActionError = null) }
  }

  /**
   * Holds the constructor arguments so the ViewModelProvider can build the ViewModel. The loaders
   * and reporter default to null, which makes each list show as empty.
   */
  class Factory(
      internal val groupId: String,
      private val routeTitle: String,
      private val activityListLoader: CircleActivityListLoader? = null,
      private val signalListLoader: CircleSignalListLoader? = null,
      private val detailEntryReporter: CircleDetailEntryReporter? = null,
  ) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
      // Asking for any class that CircleDetailViewModel cannot be assigned to throws
      // IllegalArgumentException. Because of this, the returned object is an instance of the
      // requested type.
      require(modelClass.isAssignableFrom(CircleDetailViewModel::class.java))
      return CircleDetailViewModel(
          groupId,
          routeTitle,
          activityListLoader,
          signalListLoader,
          detailEntryReporter,
      ) as T
    }
  }
}
