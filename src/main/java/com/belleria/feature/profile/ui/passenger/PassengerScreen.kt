/*
 * Shows the view model's list of passengers, with a fixed top bar, a bottom add button and one
 * card per passenger. The screen collects uiState, calls loadPassengers once when it enters
 * composition, and passes add and edit taps to the navigation callbacks it is given. Deletion is
 * handled inside each card: a flag held by that card opens a confirm dialog, and only confirming
 * calls deletePassenger with that passenger's id. Whether a spinner, an empty message or the cards
 * appear depends on the loading flag and whether the passenger list is empty.
 */
package com.belleria.feature.profile.ui.passenger

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.common.model.PassengerItem
import com.belleria.core.ui.components.NcPrimaryActionButton
import com.belleria.core.ui.components.NcConfirmDialog
import com.belleria.core.ui.components.NcConfirmDialogState
import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.theme.NcColors
import com.belleria.core.ui.theme.SocialDesignTokens
import com.belleria.feature.profile.PassengerViewModel

/**
 * The top bar, bottom bar and Scaffold container all use this colour, so the page reads as one
 * surface.
 */
private val PageBg = NcColors.messagePageBg
private val TopDivider = Color(0xFFF1F5F9)

@Composable
fun PassengerScreen(
    viewModel: PassengerViewModel,
    onNavigateBack: () -> Unit,
    onNavigateToAdd: () -> Unit,
    onNavigateToEdit: (PassengerItem) -> Unit
) {
    // collectAsState recomposes the screen whenever the view model emits a new state, and `by`
    // unwraps the State so uiState reads as a plain value.
    val uiState by viewModel.uiState.collectAsState()

    // The Unit key runs the load when the screen first enters composition, not on every
    // recomposition. It runs again only if the screen leaves composition and comes back.
    LaunchedEffect(Unit) {
        viewModel.loadPassengers()
    }

    Scaffold(
        topBar = {
            Column(Modifier.fillMaxWidth().background(PageBg)) {
                NcTopBar(
                    title = "常旅客信息",
                    onBack = onNavigateBack,
                    backgroundColor = PageBg,
                    titleColor = NcColors.messageTitle
                )
                // The Column in the topBar slot stacks this thin divider directly under the bar.
                HorizontalDivider(modifier = Modifier.fillMaxWidth(), thickness = 1.dp, color = TopDivider)
            }
        },
        bottomBar = {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(PageBg)
                    .navigationBarsPadding()
                    .padding(horizontal = 16.dp, vertical = 12.dp),
            ) {
                // The add button only calls onNavigateToAdd and does not change the list on this
                // screen.
                NcPrimaryActionButton(
                    text = "新增",
                    onClick = onNavigateToAdd,
                    modifier = Modifier.fillMaxWidth(),
                    containerColor = SocialDesignTokens.PRIMARY600,
                )
            }
        },
        containerColor = PageBg
    ) { innerPadding ->
        if (uiState.loading && uiState.passengers.isEmpty()) {
            // The spinner replaces the list only while loading with nothing to show yet. If a
            // reload starts while passengers already exist, the current cards stay on screen
            // instead.
            Box(modifier = Modifier.fillMaxSize().padding(innerPadding), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = SocialDesignTokens.PRIMARY600)
            }
        } else {
            // innerPadding keeps the content clear of both bars, and the extra horizontal padding
            // sets the side margins of the cards.
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding)
                    .padding(horizontal = 16.dp)
            ) {
                // The leading gap is its own item, so it scrolls away with the list.
                item {
                    Spacer(Modifier.height(16.dp))
                }

                // This branch is reached when the list is empty and loading is false. For example,
                // loading=false with passengers=[] shows the centred empty message.
                if (uiState.passengers.isEmpty()) {
                    item {
                        Text(
                            "暂无常旅客信息",
                            modifier = Modifier.fillMaxWidth().padding(top = 32.dp),
                            textAlign = TextAlign.Center,
                            color = NcColors.messageSubtitle,
                            fontSize = 14.sp
                        )
                    }
                } else {
                    // Items are addressed by index without a key, and each index reads from the
                    // current list. A list of 3 passengers yields indices 0 to 2.
                    items(uiState.passengers.size) { index ->
                        val item = uiState.passengers[index]
                        // The trailing lambda passed to deletePassenger is empty, so the screen
                        // does nothing itself after the call. What it shows next depends only on
                        // the uiState the view model emits.
                        PassengerCard(
                            item = item,
                            onEdit = { onNavigateToEdit(item) },
                            onDelete = { viewModel.deletePassenger(item.id) {} }
                        )
                        // A gap follows every card, including the last one.
                        Spacer(Modifier.height(12.dp))
                    }
                }
            }
        }
    }
}

@Composable
private fun PassengerCard(
    item: PassengerItem,
    onEdit: () -> Unit,
    onDelete: () -> Unit
) {
    // Each card has its own flag, and remember keeps it across recompositions of that card.
    var showDeleteConfirm by remember { mutableStateOf(false) }

    // The dialog is always composed. It receives null while the flag is off and a filled state
    // once the delete icon sets the flag. Confirming calls onDelete before clearing the flag.
    // Cancelling only clears the flag, so nothing is deleted.
    NcConfirmDialog(
        state = if (showDeleteConfirm) NcConfirmDialogState(
            "确定要删除该旅客信息吗?",
            "",
            "删除",
            "取消",
            true,
            false,
        ) else null,
        onConfirm = {
            onDelete()
            showDeleteConfirm = false
        },
        onCancel = { showDeleteConfirm = false },
    )

    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = NcColors.messageCardBg),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the text column all the width left after the icon row, so long
            // names cannot push the icons out. Tapping anywhere in this column opens edit, the
            // same as the edit icon.
            Column(
                modifier = Modifier.weight(1f).clickable { onEdit() }
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(item.name, color = NcColors.messageTitle, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                    Spacer(Modifier.width(8.dp))
                    Box(
                        modifier = Modifier
                            .background(SocialDesignTokens.PRIMARY50, RoundedCornerShape(6.dp))
                            .padding(horizontal = 8.dp, vertical = 2.dp)
                    ) {
                        // The type is shown as a small tinted badge next to the name.
                        Text(item.type, color = SocialDesignTokens.PRIMARY600, fontSize = 10.sp, fontWeight = FontWeight.Bold)
                    }
                }
                Spacer(Modifier.height(8.dp))
                // The ID type and number are joined with a colon. For example, idType "X" and
                // idNumber "123" render as "X: 123".
                Text("${item.idType}: ${item.idNumber}", color = NcColors.messageSubtitle, fontSize = 14.sp)
            }

            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // Tapping delete only raises the flag. The deletion waits for confirmation in the
                // dialog.
                Icon(
                    Icons.Default.Delete,
                    contentDescription = "删除",
                    modifier = Modifier.size(22.dp).clickable { showDeleteConfirm = true },
                    tint = NcColors.messageMeta
                )
                // This icon and the text column both call onEdit, so either one opens the same
                // edit route.
                Icon(
                    Icons.Default.Edit,
                    contentDescription = "编辑",
                    modifier = Modifier.size(22.dp).clickable { onEdit() },
                    tint = NcColors.messageMeta
                )
            }
        }
    }
}
