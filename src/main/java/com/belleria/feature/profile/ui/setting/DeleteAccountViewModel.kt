package com.belleria.feature.profile.ui.setting

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

import com.belleria.feature.profile.ProfileRepository

/**
 * 注销账号：调用 [ProfileRepository.deleteAppUserAccount]，请求进行中 isDeleting 为 true，
 * 进行中再次调用直接忽略。
 */
class DeleteAccountViewModel(
    private val repository: ProfileRepository,
) : ViewModel() {

    private val _isDeleting = MutableStateFlow(false)
    val isDeleting: StateFlow<Boolean> = _isDeleting.asStateFlow()

    fun deleteAccount(onResult: (Result<Unit>) -> Unit) {
        if (_isDeleting.value) return
        _isDeleting.value = true
        viewModelScope.launch {
            val result = repository.deleteAppUserAccount()
            _isDeleting.value = false
            onResult(result)
        }
    }

    class Factory(private val repository: ProfileRepository) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = DeleteAccountViewModel(repository) as T
    }
}
