/*
 * Shows the earnings-account status: how many payout cards are bound and whom to contact to open
 * the account or change it. Account details are fetched once when the screen appears, and the
 * result is read from the model's UI state. Without a model, the screen draws a default empty
 * state.
 */
package com.belleria.feature.profile.ui.account

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.theme.NcColors
import com.belleria.feature.profile.AccountUiState
import com.belleria.feature.profile.AccountViewModel

import kotlinx.coroutines.flow.MutableStateFlow

/** 收益账户开户状态：已绑定的银行卡与账户状态；客服电话来自账户详情。 */
@Composable
fun OpenAccountScreen(
    model: AccountViewModel? = null,
    onNavigateBack: () -> Unit,
) {
    // Without a model, a flow holding a default `AccountUiState` is collected instead, so `detail`
    // is null and no cards are listed.
    val uiState by (model?.uiState ?: MutableStateFlow(AccountUiState())).collectAsState()
    // Requests the overview once on entry. With no model, nothing is fetched.
    LaunchedEffect(Unit) { model?.fetchAccountOverview() }
    val detail = uiState.detail
    // A null `detail` becomes an empty list, which shows the "no payout account bound" text.
    val cards = detail?.accountBankCards.orEmpty()

    Scaffold(
        topBar = { NcTopBar(title = "收益账户", onBack = onNavigateBack, backgroundColor = NcColors.white) },
        containerColor = NcColors.pageBg,
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding).padding(16.dp)) {
            Column(modifier = Modifier.fillMaxWidth().background(NcColors.white, RoundedCornerShape(12.dp)).padding(16.dp)) {
                // With bound cards the count is shown: two cards produce "已绑定 2 张收款卡".
                Text(if (cards.isEmpty()) "尚未绑定收款账户" else "已绑定 ${cards.size} 张收款卡", color = NcColors.textPrimary, fontSize = 16.sp)
                Spacer(Modifier.height(8.dp))
                // A blank or missing admin phone falls back to the generic platform-support
                // wording.
                Text(
                    detail?.adminPhone?.takeIf { it.isNotBlank() }?.let { "开户或变更收款账户请联系 $it" } ?: "开户或变更收款账户请联系平台客服",
                    color = NcColors.textSecondary,
                    fontSize = 14.sp,
                )
            }
            // An error message, if present, appears under the card in secondary text.
            uiState.error?.let { Text(it, color = NcColors.textSecondary, fontSize = 13.sp, modifier = Modifier.padding(top = 12.dp)) }
        }
    }
}
