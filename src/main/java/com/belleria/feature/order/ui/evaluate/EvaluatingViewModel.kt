/*
 * Holds the review screen's state in one MutableStateFlow and changes it only through update with
 * copy. load fetches the product detail and submit saves the review, each in viewModelScope.
 * Failures become an error message instead of an exception.
 */
package com.belleria.feature.order.ui.evaluate

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.belleria.feature.order.EvaluationRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** 发表评价：加载待评价商品，提交商品/包装/速度三项评分与文字。 */
class EvaluatingViewModel(private val repository: EvaluationRepository) : ViewModel() {
    private val _uiState = MutableStateFlow(EvaluatingUiState())
    val uiState: StateFlow<EvaluatingUiState> = _uiState.asStateFlow()

    fun load(orderProductId: String) {
        // A blank id returns at once and leaves the state untouched.
        if (orderProductId.isBlank()) return
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }
            runCatching { repository.getEvaluationProductDetail(orderProductId) }
                .onSuccess { dto -> _uiState.update { it.copy(productDetail = dto, isLoading = false) } }
                .onFailure { e -> _uiState.update { it.copy(isLoading = false, error = e.message ?: "加载失败") } }
        }
    }

    fun submit(orderProductId: String, productStar: Int, packageStar: Int, speedStar: Int, comment: String, pics: List<String>) {
        // The id must parse as a Long: "123" is sent, while "abc" or an empty string only sets the
        // error 缺少商品信息 and sends nothing.
        val id = orderProductId.toLongOrNull() ?: run {
            _uiState.update { it.copy(error = "缺少商品信息") }
            return
        }
        // The call is ignored while isLoading is still set by an earlier load or submit.
        if (_uiState.value.isLoading) return
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }
            // The comment is trimmed before saving. An exception is turned into false, so both
            // cases take the same failure path.
            val ok = runCatching { repository.saveEvaluation(id, productStar, packageStar, speedStar, comment.trim(), pics) }
                .getOrDefault(false)
            // submitSuccess takes the result of this attempt, and the error is cleared on success
            // or set to 评价提交失败 on failure.
            _uiState.update { it.copy(isLoading = false, submitSuccess = ok, error = if (ok) null else "评价提交失败") }
        }
    }
}

class EvaluatingViewModelFactory(private val repository: EvaluationRepository) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = EvaluatingViewModel(repository) as T
}
