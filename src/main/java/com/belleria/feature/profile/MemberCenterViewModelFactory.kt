/*
 * Builds a MemberCenterViewModel around the one repository passed to this factory whenever
 * ViewModelProvider asks for it; asking for any other class throws instead.
 */
package com.belleria.feature.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class MemberCenterViewModelFactory(
    private val repository: MemberCenterRepository,
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts supertypes such as ViewModel itself, which are then given
        // a MemberCenterViewModel.
        if (modelClass.isAssignableFrom(MemberCenterViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return MemberCenterViewModel(repository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
