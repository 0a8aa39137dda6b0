/*
 * Renders the withdrawal history list for an account, backed by AccountViewModel state that can be
 * absent. The screen requests the history once on entry, then draws either an empty placeholder or
 * one white card that stacks a row per record with dividers between them. Each row shows a status
 * tag, the record number, the creation time, the bank name and masked account, and the amount as a
 * negative figure. Tapping the "?" on a failed record hands its remark up to the screen, which
 * shows it as a brief prompt and then clears it.
 */
package com.belleria.feature.profile.ui.account

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.network.api.WithdrawalRecordDto
import com.belleria.core.ui.components.NcEmpty
import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.core.ui.theme.NcColors
import com.belleria.feature.profile.AccountUiState
import com.belleria.feature.profile.AccountViewModel

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The model defaults to null so the screen can be composed without a view model. In that case no
 * fetch runs and only default state is shown.
 */
@Composable
fun WithdrawalHistoryScreen(
    model: AccountViewModel? = null,
    onNavigateBack: () -> Unit
) {
    // Without a model, the screen collects a flow holding a default AccountUiState, so it renders
    // whatever the default withdrawalHistory contains.
    val uiState by (model?.uiState ?: MutableStateFlow(AccountUiState())).collectAsState()
    // Holds the remark waiting to be shown. Record rows set it, and the effect below shows it and
    // then resets it.
    var failureRemark by remember { mutableStateOf<String?>(null) }

    // Keyed on Unit, this runs once when the screen enters composition. It asks for the history
    // with 1 and false; nothing else here triggers another fetch.
    LaunchedEffect(Unit) {
        model?.fetchWithdrawalHistory(1, false)
    }

    // Restarts whenever failureRemark changes. Setting it back to null lets the same remark show
    // again on a second tap: the state goes null to remark, which changes the key. Without the
    // reset, assigning an equal string would not change the state, and the effect would not rerun.
    LaunchedEffect(failureRemark) {
        // The restart caused by the reset to null stops here, so it does not loop.
        val message = failureRemark ?: return@LaunchedEffect
        // A blank remark is still cleared below but shows no prompt.
        if (message.isNotBlank()) {
            NcWeakPrompt.show(message)
        }
        failureRemark = null
    }

    Scaffold(
        topBar = { NcTopBar(title = "提现记录", onBack = onNavigateBack) },
        containerColor = Color(0xFFF7F8FA)
    ) { innerPadding ->
        if (uiState.withdrawalHistory.isEmpty()) {
            NcEmpty(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding),
                text = "当前账户暂无提现记录",
                padded = false
            )
        } else {
            // Every record sits inside a single lazy item, so the whole history is composed at
            // once and scrolls as one card.
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding),
                contentPadding = PaddingValues(12.dp),
                verticalArrangement = Arrangement.spacedBy(0.dp)
            ) {
                item {
                    Card(
                        shape = RoundedCornerShape(8.dp),
                        colors = CardDefaults.cardColors(containerColor = NcColors.white)
                    ) {
                        Column(modifier = Modifier.fillMaxWidth()) {
                            uiState.withdrawalHistory.forEachIndexed { index, item ->
                                WithdrawalRecordCard(
                                    dto = item,
                                    onRemarkClick = { remark ->
                                        failureRemark = remark
                                    }
                                )
                                // Draws dividers only between records. With three records,
                                // dividers follow index 0 and 1 but not index 2.
                                if (index != uiState.withdrawalHistory.lastIndex) {
                                    HorizontalDivider(
                                        modifier = Modifier.padding(horizontal = 16.dp),
                                        color = Color(0x14000000)
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

@Composable
internal fun WithdrawalRecordCard(
    dto: WithdrawalRecordDto,
    onRemarkClick: (String) -> Unit
) {
    // A null status becomes 1, which reaches the else branch of the tag and reads as in progress.
    val status = dto.status ?: 1
    val remark = dto.remark
    // The "?" appears only when the raw status is 3 and the remark has non-blank text. A null
    // status can never count as failed.
    val hasFailureReason = remark.isNullOrBlank().not() && dto.status == 3

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 12.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) lets this left group shrink and ellipsize the record number, so the
            // creation time keeps its full width.
            Row(
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The click passes remark.orEmpty(). It can only fire when hasFailureReason is
                // true, so in practice the remark is non-blank.
                WithdrawalStatusTag(status, hasFailureReason) {
                    onRemarkClick(remark.orEmpty())
                }
                Spacer(Modifier.size(8.dp))
                Text(
                    text = dto.withdrawableNo.orEmpty(),
                    color = Color(0x80000000),
                    fontSize = 11.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
            Spacer(Modifier.size(12.dp))
            Text(
                text = dto.createTime.orEmpty(),
                color = Color(0x80000000),
                fontSize = 11.sp
            )
        }
        Spacer(Modifier.height(12.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(
                    modifier = Modifier
                        .size(22.dp)
                        .clip(CircleShape)
                        .background(Color(0xFFF0F2F5)),
                    contentAlignment = Alignment.Center
                ) {
                    // The circle shows the first character of the bank name. A null or empty name
                    // leaves the circle blank.
                    Text(
                        text = dto.receivingBankName.orEmpty().take(1),
                        color = NcColors.textPrimary,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Medium
                    )
                }
                Spacer(Modifier.size(8.dp))
                // A null or blank bank name is dropped, leaving just the masked account. For
                // example, name "ABC" with account "6222001234" gives "ABC **1234".
                Text(
                    text = listOfNotNull(
                        dto.receivingBankName.takeUnless { it.isNullOrBlank() },
                        formatBankAccount(dto.receivingBankAccount.orEmpty())
                    ).joinToString(" "),
                    color = NcColors.textPrimary,
                    fontSize = 12.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
            Spacer(Modifier.size(12.dp))
            // Whatever toAmountText returns has a leading ¥ removed if present, and then a minus
            // sign is prepended so the row reads as money going out.
            Text(
                text = "-${dto.amount.toAmountText().removePrefix("¥")}",
                color = NcColors.textPrimary,
                fontSize = 20.sp,
                fontWeight = FontWeight.Medium
            )
        }
    }
}

@Composable
private fun WithdrawalStatusTag(
    status: Int,
    hasFailureReason: Boolean,
    onFailureReasonClick: () -> Unit
) {
    // Maps status codes to a label and colour: 2 is success in green, 3 is failure in red, 4 is
    // cancelled in grey. Every other value, including the default 1, shows as in progress in
    // amber.
    val (label, tagColor) = when (status) {
        2 -> "成功" to Color(0xFF52C41A)
        3 -> "失败" to Color(0xFFFF4D4F)
        4 -> "已取消" to Color(0xFF999999)
        else -> "处理中" to Color(0xFFFAAD14)
    }
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(4.dp))
            .background(tagColor)
            .padding(horizontal = 8.dp, vertical = 3.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Only this "?" is clickable, not the whole tag, so tapping the label does nothing.
        if (hasFailureReason) {
            Text(
                text = "?",
                color = Color.White,
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold,
                modifier = Modifier
                    .clickable { onFailureReasonClick() }
                    .padding(end = 4.dp)
            )
        }
        Text(
            text = label,
            color = Color.White,
            fontSize = 12.sp
        )
    }
}

// Shows only the last four digits of the account.
private fun formatBankAccount(account: String): String {
    // A blank account yields an empty string, so no bare "**" appears.
    if (account.isBlank()) return ""
    // takeLast returns the whole string when it is shorter than four characters, so "123" becomes
    // "**123".
    return "**" + account.takeLast(4)
}
