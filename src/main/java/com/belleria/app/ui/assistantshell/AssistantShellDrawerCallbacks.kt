/*
 * Groups twelve no-argument actions, each run for its side effect, into one value so they can be
 * handed around together.
 */
package com.belleria.app.ui.assistantshell

/**
 * Data-class equality compares each lambda, so newly created lambdas usually make otherwise
 * identical instances unequal.
 */
data class AssistantShellDrawerCallbacks(
    val onEditProfile: () -> Unit,
    val onCreatorCenter: () -> Unit,
    val onService: () -> Unit,
    val onDrafts: () -> Unit,
    val onMyActivity: () -> Unit,
    val onBrowseHistory: () -> Unit,
    val onOrders: () -> Unit,
    val onCart: () -> Unit,
    val onWallet: () -> Unit,
    val onCustomerService: () -> Unit,
    val onSetting: () -> Unit,
    val onLogout: () -> Unit,
)
