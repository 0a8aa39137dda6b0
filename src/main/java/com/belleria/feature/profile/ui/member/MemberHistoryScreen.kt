/*
 * Shows the member activation history as a three-column table: a fixed header row above a lazy
 * list with one numbered row per entry, giving the start and end dates. Data comes from the
 * uiState of AssetsViewModel. The screen asks the model to fetch the history once when it enters
 * composition, then redraws the rows when the state changes. With no model, nothing is fetched and
 * the rows come from a default AssetsUiState.
 */
package com.belleria.feature.profile.ui.member

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.theme.NcColors
import com.belleria.feature.profile.AssetsUiState
import com.belleria.feature.profile.AssetsViewModel

import kotlinx.coroutines.flow.MutableStateFlow

@Composable
fun MemberHistoryScreen(
    model: AssetsViewModel? = null,
    onNavigateBack: () -> Unit,
) {
    // Without a model, a flow holding a default AssetsUiState is collected instead, so the screen
    // still renders from that default state.
    val uiState = model?.uiState ?: MutableStateFlow(AssetsUiState())
    val state by uiState.collectAsState()
    val rows = state.memberHistory

    // Keyed on Unit, so the fetch runs once when the screen enters composition and not on later
    // recompositions. Results arrive through uiState, not as a return value.
    LaunchedEffect(Unit) {
        model?.fetchMemberHistory()
    }

    Scaffold(
        topBar = {
            NcTopBar(
                title = "开通历史",
                onBack = onNavigateBack,
                backgroundColor = NcColors.white,
                contentColor = NcColors.textPrimary,
            )
        },
        containerColor = NcColors.pageBg,
    ) { innerPadding ->
        Column(modifier = Modifier.fillMaxSize().padding(innerPadding)) {
            // Header
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(44.dp)
                    .background(Color(0xFFF6F8FA)),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The weights 1 : 1.5 : 1.5 give the index column a quarter of the width and each
                // date column three eighths. The row cells below use the same weights so the
                // columns line up.
                Text("序号", modifier = Modifier.weight(1f), fontSize = 14.sp, color = NcColors.textPrimary, textAlign = TextAlign.Center)
                Text("开通时间", modifier = Modifier.weight(1.5f), fontSize = 14.sp, color = NcColors.textPrimary, textAlign = TextAlign.Center)
                Text("到期日期", modifier = Modifier.weight(1.5f), fontSize = 14.sp, color = NcColors.textPrimary, textAlign = TextAlign.Center)
            }

            // Rows
            LazyColumn(modifier = Modifier.fillMaxSize().background(NcColors.white)) {
                // The index is zero-based, so it is shown as index + 1.
                items(rows.size) { index ->
                    Row(
                        modifier = Modifier.fillMaxWidth().height(50.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text("${index + 1}", modifier = Modifier.weight(1f), fontSize = 14.sp, color = NcColors.textPrimary, textAlign = TextAlign.Center)
                        // Only the text before the first space is kept, so "yyyy-MM-dd HH:mm"
                        // shows as "yyyy-MM-dd". A value with no space is shown whole.
                        Text(rows[index].startDate.split(" ").firstOrNull() ?: "", modifier = Modifier.weight(1.5f), fontSize = 14.sp, color = NcColors.textPrimary, textAlign = TextAlign.Center)
                        Text(rows[index].endDate.split(" ").firstOrNull() ?: "", modifier = Modifier.weight(1.5f), fontSize = 14.sp, color = NcColors.textPrimary, textAlign = TextAlign.Center)
                    }
                    // A divider follows every row, including the last one.
                    HorizontalDivider(thickness = 1.dp, color = NcColors.border1)
                }
                // An 8dp trailing spacer sits after all rows. It is the only item when the history
                // is empty.
                item { Spacer(modifier = Modifier.height(8.dp).fillMaxWidth()) }
            }
        }
    }
}
