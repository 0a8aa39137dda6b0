package com.belleria.app.ui.goplaypublish

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class GoPlayPublishViewModel(
    private val repository: GoPlayPublishRepository,
    private val editActivityId: String? = null,
    private val preselectedManagedGroupId: String? = null,
    private val preselectedManagedGroupName: String? = null,
    private val relaunchAsNew: Boolean = false
) : ViewModel() {

    /**
     * Carries the constructor arguments, which the default provider factory cannot supply, into
     * each ViewModel it creates.
     */
    class Factory(
        private val repository: GoPlayPublishRepository,
        private val editActivityId: String? = null,
        private val preselectedManagedGroupId: String? = null,
        private val preselectedManagedGroupName: String? = null,
        private val relaunchAsNew: Boolean = false
    ) : ViewModelProvider.Factory {
        /**
         * The cast holds only when modelClass is GoPlayPublishViewModel; create never checks
         * modelClass, so use this factory for that class alone.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            GoPlayPublishViewModel(
                repository,
                editActivityId,
                preselectedManagedGroupId,
                preselectedManagedGroupName,
                relaunchAsNew
            ) as T
    }
}
