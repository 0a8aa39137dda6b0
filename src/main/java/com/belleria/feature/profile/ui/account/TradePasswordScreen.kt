/*
 * Shows a page for entering a trade password inside a Scaffold with a titled top bar. The typed
 * text is held only in this composable's remembered state and is drawn masked. The top bar's back
 * action and the confirm button both run the onNavigateBack callback passed in.
 */
package com.belleria.feature.profile.ui.account

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp

import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.theme.NcColors

@Composable
fun TradePasswordScreen(onNavigateBack: () -> Unit) {
    // remember keeps the text across recompositions, but it starts again as an empty string
    // whenever the screen leaves composition.
    var password by remember { mutableStateOf("") }

    // The Scaffold's content padding is applied first so the column sits below the top bar, then a
    // further 16dp inset is added.
    Scaffold(
        topBar = { NcTopBar("设置交易密码", onNavigateBack) },
            containerColor = NcColors.pageBg,
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Each keystroke replaces password and recomposes the field.
            // PasswordVisualTransformation masks only what is drawn, while the state keeps the
            // plain text.
            TextField(
                value = password,
                onValueChange = { password = it },
                modifier = Modifier.fillMaxWidth(),
                placeholder = { Text("请输入交易密码") },
                visualTransformation = PasswordVisualTransformation(),
            )
            Spacer(androidx.compose.ui.Modifier.height(32.dp))
            Button(
                onClick = onNavigateBack,
                modifier = androidx.compose.ui.Modifier.fillMaxWidth().height(44.dp),
                colors = ButtonDefaults.buttonColors(containerColor = NcColors.primary),
            ) {
                Text("确认")
            }
        }
    }
}
