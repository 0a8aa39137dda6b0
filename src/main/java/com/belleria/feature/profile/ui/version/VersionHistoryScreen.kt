/*
 * Shows a screen listing the installed app version and, when a remote check reports a newer one,
 * that newer version above it. The installed entry is seeded into a state list when the screen
 * enters composition. A launched effect then asks VersionManager for update info and may prepend a
 * remote entry, which recomposes the lazy list. Each entry is drawn by VersionHistoryCard as a
 * card with a version and label header over a description.
 */
package com.belleria.feature.profile.ui.version

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.common.integration.VersionManager
import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.theme.NcColors

@Composable
fun VersionHistoryScreen(
    onNavigateBack: () -> Unit
) {
    val context = LocalContext.current
    // Remembered, so the version name is read once each time the screen enters composition, and it
    // stays a stable key for the effect below.
    val currentVersion = remember { VersionManager.getAppVersionName(context) }
    // The list always starts with the installed entry, so there is something to show before the
    // remote check completes.
    val history = remember {
        mutableStateOf(
            listOf(
                VersionHistoryItem(
                    version = currentVersion,
                    time = "当前安装版本",
                    description = "当前设备正在使用的版本。"
                )
            )
        )
    }

    // Prepend the remote version when it differs from the installed one
    LaunchedEffect(currentVersion) {
        // Keyed on the remembered version, so this runs once per entry into composition and the
        // remote entry is not prepended twice during recomposition.
        val updateInfo = VersionManager.checkForUpdate(currentVersion)
        // Both checks must pass. For example, with 1.2.0 installed and a remote 1.3.0 flagged as
        // an update, the list becomes [1.3.0, 1.2.0]. If the remote version equals 1.2.0, nothing
        // is added.
        if (updateInfo.hasUpdate && updateInfo.latestVersion != currentVersion) {
            // A new list is assigned instead of changing the old one, so the state change triggers
            // recomposition. A blank update log falls back to placeholder text.
            history.value =
                listOf(
                    VersionHistoryItem(
                        version = updateInfo.latestVersion,
                        time = "远端最新版本",
                        description = updateInfo.updateLog.ifBlank { "暂无更新说明" }
                    )
                ) + history.value
        }
    }

    Scaffold(
        topBar = {
            NcTopBar(
                title = "版本记录",
                onNavigateBack = onNavigateBack,
                backgroundColor = NcColors.white,
                contentColor = NcColors.textPrimary
            )
        },
        containerColor = NcColors.pageBg
    ) { innerPadding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .padding(horizontal = 16.dp)
        ) {
            item {
                // Top gap, so the first card does not touch the top bar.
                Spacer(modifier = Modifier.height(16.dp))
            }

            if (history.value.isEmpty()) {
                item {
                    Text(
                        text = "暂无更新记录",
                        color = NcColors.textSecondary,
                        modifier = Modifier.padding(16.dp)
                    )
                }
            } else {
                // Items are looked up by index from the state value, so the list redraws when the
                // remote entry arrives. Each card is followed by a 16dp gap.
                items(history.value.size) { index ->
                    VersionHistoryCard(history.value[index])
                    Spacer(modifier = Modifier.height(16.dp))
                }
            }
        }
    }
}

@Composable
private fun VersionHistoryCard(item: VersionHistoryItem) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(8.dp),
        colors = CardDefaults.cardColors(containerColor = NcColors.white)
    ) {
        Column(
            modifier = Modifier.fillMaxWidth()
        ) {
            // SpaceBetween keeps the version at the start and the label at the far end, whatever
            // their lengths.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "v${item.version}",
                    color = NcColors.textPrimary,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )
                Text(
                    text = item.time,
                    color = NcColors.textSecondary,
                    fontSize = 12.sp
                )
            }
            // Divides the header row from the description text below it.
            HorizontalDivider(color = NcColors.border1)
            Text(
                text = item.description,
                modifier = Modifier.padding(16.dp),
                color = NcColors.textSecondary,
                fontSize = 12.sp
            )
        }
    }
}
