/*
 * Renders a phone-number login form driven by AuthViewModel: uiState supplies the phone text, an
 * optional error and a submitting flag, and edits and taps go back to the view model. The login
 * tap passes onLoginSuccess into viewModel.login, so the screen never navigates itself and relies
 * on the view model to invoke that callback.
 */
package com.belleria.feature.auth

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belleria.core.ui.interaction.rememberDebouncedOnClick
import com.belleria.core.ui.theme.NcColors

@Composable
fun LoginScreen(
    viewModel: AuthViewModel,
    onLoginSuccess: () -> Unit,
) {
    // collectAsState recomposes the screen each time uiState emits a new value.
    val uiState by viewModel.uiState.collectAsState()
    // Taps go through rememberDebouncedOnClick with a 500 ms window rather than calling login
    // directly.
    val loginClick = rememberDebouncedOnClick(500L, onClick = { viewModel.login(onLoginSuccess) })
    Column(
        modifier =
            Modifier
                .fillMaxSize()
                .background(NcColors.messagePageBg)
                .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = "BelleRia 登录",
            color = NcColors.messageTitle,
        )
        OutlinedTextField(
            value = uiState.phone,
            onValueChange = viewModel::onPhoneChange,
            label = { Text("手机号") },
        )
        // The error line appears only while error is non-null.
        uiState.error?.let { Text(text = it) }
        Button(onClick = loginClick) {
            // While submitting, a spinner replaces the button label.
            if (uiState.submitting) {
                CircularProgressIndicator()
            } else {
                Text("登录")
            }
        }
    }
}
