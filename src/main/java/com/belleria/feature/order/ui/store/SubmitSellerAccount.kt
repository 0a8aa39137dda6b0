/*
 * Submits the draft with the four current form values, then clears the submitting flag and either
 * calls the success callback or shows the returned error as a prompt.
 */
package com.belleria.feature.order.ui.store

import androidx.compose.runtime.MutableState

import com.belleria.core.ui.components.NcWeakPrompt

// submitOpenAccount returns an error message, or null on success.
internal suspend fun submitSellerAccount(
    submitOpenAccount: suspend (SellerOpenAccountDraftUi, String, String, String, String) -> String?,
    draft: SellerOpenAccountDraftUi,
    onSubmitSuccess: () -> Unit,
    tradePassword: MutableState<String>,
    confirmPassword: MutableState<String>,
    contactName: MutableState<String>,
    contactPhone: MutableState<String>,
    isSubmitting: MutableState<Boolean>,
) {
    val error =
        submitOpenAccount(
            draft,
            tradePassword.value,
            confirmPassword.value,
            contactName.value,
            contactPhone.value,
        )
    // The flag is cleared before branching, so the form leaves its submitting state after both
    // success and error.
    isSubmitting.value = false
    if (error == null) {
        onSubmitSuccess()
    } else {
        NcWeakPrompt.show(error)
    }
}
