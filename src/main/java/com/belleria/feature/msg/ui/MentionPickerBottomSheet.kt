/*
 * Shows a full-height modal bottom sheet for choosing whom to mention in a group chat. While it is
 * visible, it loads the targets for groupId off the main thread, filters them by a typed keyword
 * and renders each match through mentionPickerItem. The LaunchedEffect writes two remembered
 * states, the target list and a loading flag, and the body reads them to choose among the loading,
 * empty and list views. The back button and dismiss requests only call onDismiss, so the sheet
 * leaves the composition only when the caller passes visible = false.
 */
package com.belleria.feature.msg.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.ui.theme.NcColors
import com.belleria.feature.msg.GroupMentionTarget
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Composable
fun MentionPickerBottomSheet(
    visible: Boolean,
    groupId: String?,
    botUserId: String?,
    botDisplayName: String? = null,
    currentText: String,
    onDismiss: () -> Unit,
    onSelect: (String) -> Unit
) {
    // This state is remembered before the visibility check, so it stays in the composition while
    // the sheet is hidden. The states below are dropped on the early return and recreated on the
    // next show, which means loading starts as true again and the search text is cleared.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    if (!visible) return

    // Keyed on groupId as well, so switching groups replaces the list with an empty one instead of
    // briefly showing the old group's members.
    val targets = remember(visible, groupId) { mutableStateOf<List<GroupMentionTarget>>(emptyList()) }
    val isLoading = remember { mutableStateOf(true) }
    val searchKeyword = remember { mutableStateOf("") }

    // The effect restarts whenever groupId changes. A null or blank id ends loading with an empty
    // list, which shows the empty-state text instead of a spinner that never stops.
    LaunchedEffect(visible, groupId) {
        if (!visible || groupId.isNullOrBlank()) {
            targets.value = emptyList(); isLoading.value = false; return@LaunchedEffect
        }
        isLoading.value = true
        // fetchMentionTargets runs on the IO dispatcher, and its whole result replaces the list in
        // one assignment once it returns.
        targets.value = withContext(Dispatchers.IO) { fetchMentionTargets(groupId, botUserId, botDisplayName) }
        isLoading.value = false
    }

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
        containerColor = NcColors.white,
        contentColor = NcColors.messageTitle,
        dragHandle = { mentionPickerDragHandle() }
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .statusBarsPadding()
                .navigationBarsPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Header：返回 + 居中标题
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp, vertical = 16.dp),
                contentAlignment = Alignment.TopStart
            ) {
                Text(
                    text = "选择提醒的人",
                    color = NcColors.messageTitle,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.align(Alignment.Center)
                )
                IconButton(
                    onClick = onDismiss,
                    modifier = Modifier.align(Alignment.CenterStart).size(28.dp)
                ) {
                    mentionPickerBackIcon()
                }
                // Takes up the same 28dp at the end that the back button takes at the start, so
                // the row's contents stay balanced around the centered title.
                Spacer(Modifier.align(Alignment.CenterEnd).size(28.dp))
            }

            // Search
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp, vertical = 8.dp)
                    .background(NcColors.messageActionBg, MaterialTheme.shapes.medium)
                    .padding(horizontal = 16.dp, vertical = 10.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // The decoration box receives the keyword state itself, not just its current
                // value, so it can react to what has been typed.
                BasicTextField(
                    value = searchKeyword.value,
                    onValueChange = { searchKeyword.value = it },
                    singleLine = true,
                    textStyle = TextStyle(color = NcColors.messageTitle, fontSize = 15.sp),
                    cursorBrush = SolidColor(NcColors.messagePrimary),
                    modifier = Modifier.fillMaxWidth(),
                    decorationBox = { innerTextField ->
                        mentionSearchDecoration(searchKeyword, innerTextField)
                    }
                )
            }

            HorizontalDivider(
                modifier = Modifier.padding(horizontal = 20.dp, vertical = 8.dp),
                color = NcColors.messageDivider
            )

            // Trimmed and lowercased before matching. For example, "  Ann " becomes "ann", which
            // matches a target whose displayName() is "Joanna". A keyword made only of spaces
            // becomes empty and shows every target.
            val keyword = searchKeyword.value.trim().lowercase()
            val items = if (keyword.isEmpty()) targets.value else targets.value.filter { it.displayName().lowercase().contains(keyword) }

            // Loading takes priority, so a filter typed during the fetch is applied only after the
            // list arrives.
            if (isLoading.value) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .heightIn(min = 180.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text("加载中...", color = NcColors.messageSubtitle, fontSize = 14.sp)
                }
            } else if (items.isEmpty()) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .heightIn(min = 180.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // The empty-state text tells apart a group with no targets from a keyword that
                    // matched nothing.
                    Text(
                        if (keyword.isEmpty()) "暂无成员" else "没有匹配",
                        color = NcColors.messageSubtitle,
                        fontSize = 14.sp
                    )
                }
            } else {
                LazyColumn(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    verticalArrangement = Arrangement.spacedBy(0.dp)
                ) {
                    // Keys get a prefix for each variant, so a Dj and a HostBot with the same
                    // openImUserId still get different keys. The when has to cover every
                    // GroupMentionTarget subtype to compile. Keys within the list must stay
                    // unique.
                    items(
                        count = items.size,
                        key = { i -> when (val t = items[i]) {
                            is GroupMentionTarget.All -> "all"
                            is GroupMentionTarget.Dj -> "dj-${t.openImUserId}"
                            is GroupMentionTarget.HostBot -> "bot-${t.openImUserId}"
                            is GroupMentionTarget.Member -> "m-${t.memberId}"
                        } }
                    ) { i ->
                        mentionPickerItem(items, currentText, onSelect, onDismiss, i)
                    }
                }
            }
        }
    }
}
