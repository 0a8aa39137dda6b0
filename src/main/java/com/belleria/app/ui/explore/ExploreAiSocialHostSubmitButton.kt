/*
 * Starts creating a bounty from the edited fallback description. The click sets the shared
 * submitting flag, then launches createFallbackBounty in the given scope and hands it the dialog
 * states, the outcome and the creation callback.
 */
package com.belleria.app.ui.explore

import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun ExploreAiSocialHostSubmitButton(
    fallbackSubmitting: MutableState<Boolean>,
    coroutineScope: CoroutineScope,
    exploreRecommendViewModel: ExploreRecommendViewModel,
    fallbackDescription: MutableState<String>,
    outcome: ExploreSearchOutcome,
    fallbackError: MutableState<String>,
    fallbackDialog: MutableState<ExploreSearchOutcome?>,
    onBountyCreated: (bountyId: String) -> Unit,
) {
    // The flag is set synchronously before launching. Once the screen recomposes, this button, the
    // dismiss button and the text field are all disabled while the coroutine runs.
    Button(
        onClick = {
            fallbackSubmitting.value = true
            coroutineScope.launch {
                createFallbackBounty(
                    model = exploreRecommendViewModel,
                    fallbackDescription = fallbackDescription,
                    outcome = outcome,
                    fallbackError = fallbackError,
                    fallbackDialog = fallbackDialog,
                    fallbackSubmitting = fallbackSubmitting,
                    onBountyCreated = onBountyCreated,
                )
            }
        },
        enabled = !fallbackSubmitting.value && fallbackDescription.value.isNotBlank(),
    ) {
        ExploreAiSocialHostSubmitLabel(fallbackSubmitting = fallbackSubmitting)
    }
}
