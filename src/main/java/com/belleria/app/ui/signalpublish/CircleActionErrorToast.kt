/*
 * Shows the screen's circle action error as a short toast, then asks the ViewModel to clear it.
 * The effect is keyed on the error text, so each new value triggers one check, and null or blank
 * text is ignored.
 */
package com.belleria.app.ui.signalpublish

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.ui.platform.LocalContext

@Composable
internal fun SignalDetailCircleActionErrorEffect(
    viewModel: SignalDetailViewModel,
    uiState: State<SignalDetailUiState>
) {
    val context = LocalContext.current
    // The coroutine reads uiState.value again through showCircleActionError instead of using the
    // key value.
    LaunchedEffect(uiState.value.circleActionError) {
        showCircleActionError(context, viewModel, uiState)
    }
}

internal fun showCircleActionError(
    context: Context,
    viewModel: SignalDetailViewModel,
    uiState: State<SignalDetailUiState>
) {
    val errorText = circleActionError(uiState)
    if (errorText.isNullOrBlank()) return

    Toast.makeText(context, errorText, Toast.LENGTH_SHORT).show()
    viewModel.clearCircleActionError()
}

private fun circleActionError(uiState: State<SignalDetailUiState>): String? {
    return uiState.value.circleActionError
}
