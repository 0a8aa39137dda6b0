/*
 * Renders the fallback dialog's dismiss action, which closes the dialog by clearing the shared
 * dialog state and is locked while a submit runs.
 */
package com.belleria.app.ui.explore

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun ExploreAiSocialHostDismissButton(
    fallbackSubmitting: MutableState<Boolean>,
    fallbackDialog: MutableState<ExploreSearchOutcome?>,
) {
    // Setting the dialog state to null is what hides the dialog.
    TextButton(
        onClick = { fallbackDialog.value = null },
        enabled = !fallbackSubmitting.value,
    ) {
        ExploreAiSocialHostDismissLabel()
    }
}
