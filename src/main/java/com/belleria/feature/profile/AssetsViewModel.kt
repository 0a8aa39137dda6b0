/*
 * Holds the profile assets screen state in a single StateFlow of AssetsUiState and fills it from
 * AssetsRepository with coroutines launched in viewModelScope. Each fetch sets loading, calls the
 * repository and copies the result into its own field. Coupon loads share two things: a mutex per
 * status, so requests for the same status run one at a time, and an in-flight counter that keeps
 * loading true until the last coupon request ends. Deleting or clearing footprints only changes
 * local state. Factory builds the model around a given repository.
 */
package com.belleria.feature.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class AssetsViewModel(
    private val repository: AssetsRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(AssetsUiState())
    val uiState: StateFlow<AssetsUiState> = _uiState.asStateFlow()

    /**
     * One Mutex per status string, created on first use; once a mutex is stored, later lookups for
     * that status return the same instance.
     */
    private val couponLocks = ConcurrentHashMap<String, Mutex>()
    /**
     * Number of coupon requests still running, shared by loadCouponTabsInitial and fetchCoupons so
     * that one finishing does not clear loading while another is still active.
     */
    private val couponInflight = AtomicInteger(0)

    private fun lockForCouponStatus(status: String): Mutex =
        couponLocks.getOrPut(status) { Mutex() }

    fun fetchMemberHistory() {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(loading = true, error = null)
            val history = repository.getMemberHistory(1, 50)
            _uiState.value = _uiState.value.copy(loading = false, memberHistory = history)
        }
    }

    fun fetchMemberInvites(isDirect: Boolean, validOnly: Boolean) {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(loading = true, error = null)
            val invites = repository.getMemberInviteList(isDirect, validOnly, 1, 50)
            _uiState.value = _uiState.value.copy(loading = false, memberInvites = invites)
        }
    }

    /**
     * 优惠券 Tab：按状态加锁串行拉取三种状态并合并。
     */
    fun loadCouponTabsInitial() {
        viewModelScope.launch {
            couponInflight.incrementAndGet()
            _uiState.update { it.copy(loading = true, error = null) }
            try {
                // Statuses load in this order, one after another. Each pass overwrites coupons
                // with its own items, so after the loop coupons holds the EXPIRED list.
                for (status in listOf("PENDING_USE", "USED", "EXPIRED")) {
                    val lock = lockForCouponStatus(status)
                    // Only the repository call runs under the lock. The state update afterwards
                    // runs outside it.
                    val raw = lock.withLock {
                        repository.getCoupons(status, 1, 20)
                    }
                    _uiState.update { st ->
                        val items = raw.items
                        val listByStatus = st.couponListByStatus.toMutableMap()
                        listByStatus[status] = items
                        // The stored total is never below the number of items received. For
                        // example, totalCount 0 with 5 items gives 5.
                        val th = maxOf(raw.totalCount, items.size)
                        val totalByStatus = st.couponTotalByStatus.toMutableMap()
                        totalByStatus[status] = th
                        st.copy(
                            coupons = items,
                            couponListByStatus = listByStatus,
                            couponTotalByStatus = totalByStatus
                        )
                    }
                }
            } catch (e: Throwable) {
                // An exception stops the remaining statuses. Statuses already merged keep their
                // data.
                _uiState.update { it.copy(loading = false, error = e.message) }
            } finally {
                couponInflight.decrementAndGet()
                // Loading is recomputed from the counter. If a fetchCoupons call is still running,
                // the counter is 1 and loading stays true.
                _uiState.update { it.copy(loading = couponInflight.get() > 0) }
            }
        }
    }

    fun fetchCoupons(status: String, page: Int = 1, append: Boolean = false) {
        viewModelScope.launch {
            couponInflight.incrementAndGet()
            _uiState.update { it.copy(loading = true, error = null) }
            try {
                val raw = lockForCouponStatus(status).withLock {
                    repository.getCoupons(status, page, 20)
                }
                _uiState.update { st ->
                    val oldList = st.couponListByStatus[status].orEmpty()
                    // When appending, the new page is added after the items already held for this
                    // status. Otherwise this page replaces them.
                    val newList = if (append) oldList + raw.items else raw.items
                    val listByStatus = st.couponListByStatus.toMutableMap()
                    listByStatus[status] = newList
                    val prevTot = st.couponTotalByStatus[status] ?: 0
                    val newTot = if (append) {
                        // When appending, the total never shrinks. For example, with a previous
                        // total of 40, a raw total of 0 and 25 items in the combined list, the
                        // total stays 40.
                        maxOf(prevTot, maxOf(raw.totalCount, newList.size))
                    } else {
                        // On a fresh load the total is rebuilt from this page alone, so an earlier
                        // larger total is dropped.
                        maxOf(raw.totalCount, newList.size)
                    }
                    val totalByStatus = st.couponTotalByStatus.toMutableMap()
                    totalByStatus[status] = newTot
                    st.copy(
                        coupons = newList,
                        couponListByStatus = listByStatus,
                        couponTotalByStatus = totalByStatus
                    )
                }
            } catch (e: Throwable) {
                _uiState.update { it.copy(loading = false, error = e.message) }
            } finally {
                // Uses the value returned by decrementAndGet rather than reading the counter
                // again.
                val remaining = couponInflight.decrementAndGet()
                _uiState.update { it.copy(loading = remaining > 0) }
            }
        }
    }

    fun fetchCollectionGoods() {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(loading = true, error = null)
            val goods = repository.getCollectionGoods(1, 50)
            _uiState.value = _uiState.value.copy(loading = false, goodsCollections = goods)
        }
    }

    fun fetchCollectionStores() {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(loading = true, error = null)
            val stores = repository.getCollectionStores(1, 50)
            _uiState.value = _uiState.value.copy(loading = false, storeCollections = stores)
        }
    }

    fun fetchFootprints() {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(loading = true, error = null)
            val footprints = repository.getFootprints(1, 100)
            _uiState.value = _uiState.value.copy(loading = false, footprints = footprints)
        }
    }

    /**
     * Filters only the list already held in state. No repository call is made, so a later
     * fetchFootprints brings the removed entries back if the source still has them.
     */
    fun deleteFootprints(ids: Set<Int>) {
        val currentList = _uiState.value.footprints
        val newList = currentList.filter { it.id !in ids }
        _uiState.value = _uiState.value.copy(footprints = newList)
    }

    /**
     * Empties only the in-memory list.
     */
    fun clearFootprints() {
        _uiState.value = _uiState.value.copy(footprints = emptyList())
    }

    class Factory(private val repository: AssetsRepository) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // modelClass is not checked. Every request returns an AssetsViewModel, cast unchecked
            // to T.
            return AssetsViewModel(repository) as T
        }
    }
}
