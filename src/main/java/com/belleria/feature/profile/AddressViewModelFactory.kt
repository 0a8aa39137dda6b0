/*
 * Builds AddressViewModel instances for ViewModelProvider, passing along the address repository,
 * profile repository and session flow it receives at construction.
 */
package com.belleria.feature.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.belleria.core.common.model.UserSession
import kotlinx.coroutines.flow.StateFlow

class AddressViewModelFactory(
    private val repository: AddressRepository,
    private val profileRepository: ProfileRepository,
    private val sessionFlow: StateFlow<UserSession?>
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts requests for a supertype of AddressViewModel; any other
        // class reaches the exception below.
        if (modelClass.isAssignableFrom(AddressViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return AddressViewModel(repository, profileRepository, sessionFlow) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
