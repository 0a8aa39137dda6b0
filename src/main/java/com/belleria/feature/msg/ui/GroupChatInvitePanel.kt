/*
 * Shows a dark, rounded panel that loads a group's invitable friends, lets the user narrow them by
 * name, toggle rows on and off, and send the chosen member ids as one invite. A LaunchedEffect
 * keyed on groupId fills the friends list. The visible rows are derived from the friends list and
 * the query. Row taps write to selectedIds, and the bottom button reads that set to call
 * inviteMembers in a coroutine. The load and the invite both report failures through a single
 * shared error state, which is drawn above the list. The panel never hides itself; callers react
 * through onClose and onInviteSuccess.
 */
package com.belleria.feature.msg.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage

import com.belleria.core.im.backend.message.GroupInvitableFriend
import com.belleria.core.im.backend.message.ImMessageGateway

import kotlinx.coroutines.launch

/**
 * All state lives in remember slots inside this composable, so the list, query, selection and
 * error are lost whenever the panel leaves composition.
 */
@Composable
fun GroupChatInvitePanel(
    groupId: String,
    onClose: () -> Unit,
    onInviteSuccess: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Holds the full load result, including entries with inGroup set; those are dropped only when
    // the filtered list is computed.
    val friends = remember { mutableStateOf<List<GroupInvitableFriend>>(emptyList()) }
    val query = remember { mutableStateOf("") }
    val selectedIds = remember { mutableStateOf<Set<Long>>(emptySet()) }
    // Starts as true so the first frame shows the loading text instead of the empty-list message
    // before the effect has run.
    val loading = remember { mutableStateOf(true) }
    // Guards against double submission; both the button's enabled flag and the coroutine's early
    // return read it.
    val inviting = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    val scrollState = rememberScrollState()
    val scope = rememberCoroutineScope()

    // Restarts whenever groupId changes, cancelling a load still in flight; each run clears the
    // old error and ends by emptying the selection, so ids picked for another group cannot be
    // sent.
    LaunchedEffect(groupId) {
        loading.value = true
        error.value = null
        val r = ImMessageGateway.getInvitableFriends(groupId, showNumber = 200)
        // On failure the previous friends list is kept as it was. Only the error text is set,
        // falling back to a fixed message when the exception has no message.
        if (r.isSuccess) friends.value = r.getOrThrow().friends
        r.exceptionOrNull()?.let { error.value = it.message ?: "加载失败" }
        loading.value = false
        selectedIds.value = emptySet()
    }

    // Friends not yet in the group, optionally narrowed by the trimmed search text
    val filtered = remember(friends.value, query.value) {
        val q = query.value.trim()
        // For example, a query of " an " becomes "an" and matches any name containing it in any
        // case; a query of only spaces trims to empty and keeps every friend not in the group.
        friends.value.filter { f ->
            !f.inGroup && (q.isEmpty() || f.name.contains(q, ignoreCase = true))
        }
    }

    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(Color(0xFF1C1C22))
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp)
                .padding(top = 24.dp, bottom = 16.dp)
        ) {
            Text(
                "邀请好友进群",
                color = Color(0xFFE6E6E6),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                modifier = Modifier.align(Alignment.Center)
            )
            // The Spacer at CenterEnd fills the same 28dp slot on the opposite side as this
            // button.
            IconButton(onClick = onClose, modifier = Modifier.align(Alignment.CenterStart).size(28.dp)) {
                Icon(Icons.Default.Close, contentDescription = "关闭", modifier = Modifier.size(16.dp), tint = Color(0xFF808080))
            }
            Spacer(modifier = Modifier.align(Alignment.CenterEnd).size(28.dp))
        }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp)
                .padding(bottom = 8.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(Color(0xFF18181C))
                .padding(horizontal = 16.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(Icons.Outlined.Search, contentDescription = null, modifier = Modifier.size(20.dp), tint = Color(0xFF808080))
            Spacer(modifier = Modifier.size(8.dp))
            BasicTextField(
                value = query.value,
                onValueChange = { query.value = it },
                modifier = Modifier.weight(1f),
                textStyle = TextStyle(color = Color.White, fontSize = 15.sp),
                singleLine = true,
                cursorBrush = SolidColor(Color.White),
                decorationBox = { inner ->
                    Box {
                        // The hint appears only while the query is exactly empty; inner() is drawn
                        // after it so the typed text and the cursor sit on top.
                        if (query.value.isEmpty()) Text("搜索好友昵称", color = Color(0xFF808080), fontSize = 15.sp)
                        inner()
                    }
                }
            )
        }
        HorizontalDivider(Modifier.padding(horizontal = 20.dp), 1.dp, Color.White.copy(alpha = 0.2f))
        Spacer(modifier = Modifier.size(16.dp))

        // The error is shown in the loading, empty and list states alike, so a failed load shows
        // both this text and the empty-list message.
        error.value?.let { err ->
            Text(err, modifier = Modifier.padding(horizontal = 20.dp).padding(bottom = 12.dp), color = Color.Red.copy(alpha = 0.9f), fontSize = 12.sp)
        }

        // Loading is checked first, so an empty placeholder never flashes while a request is in
        // flight.
        if (loading.value) {
            Box(Modifier.fillMaxWidth().heightIn(min = 220.dp), contentAlignment = Alignment.Center) {
                Text("加载中…", color = Color(0xFF9CA3AF), fontSize = 14.sp)
            }
        } else if (filtered.isEmpty()) {
            // Uses isBlank on the raw query, which agrees with the trimmed filter: a query of only
            // spaces counts as no search.
            Box(Modifier.fillMaxWidth().heightIn(min = 220.dp), contentAlignment = Alignment.Center) {
                Text(
                    if (query.value.isBlank()) "暂无可邀请好友" else "没有匹配到可邀请好友",
                    color = Color(0xFF9CA3AF),
                    fontSize = 14.sp
                )
            }
        } else {
            // A plain Column composes every row at once; heightIn caps it at 280dp, and
            // verticalScroll lets longer lists scroll inside that cap.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(max = 280.dp)
                    .verticalScroll(scrollState),
                verticalArrangement = Arrangement.spacedBy(0.dp)
            ) {
                filtered.forEach { f ->
                    val isSel = selectedIds.value.contains(f.memberId)
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable {
                                // Copies the set so the state receives a new instance and
                                // recomposes. add returns false when the id is already present,
                                // which switches it to removal. For example, {3} becomes {} after
                                // tapping 3, and {3, 5} after tapping 5.
                                val next = selectedIds.value.toMutableSet()
                                if (!next.add(f.memberId)) next.remove(f.memberId)
                                selectedIds.value = next
                            }
                            .padding(horizontal = 20.dp, vertical = 16.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Box(
                            modifier = Modifier.size(48.dp).clip(CircleShape).background(Color(0xFFF5EEDC)),
                            contentAlignment = Alignment.Center
                        ) {
                            // A null avatar or one that is only whitespace falls back to the
                            // person icon on the beige circle.
                            val u = f.avatar?.trim().orEmpty()
                            if (u.isNotEmpty()) {
                                AsyncImage(
                                    model = u,
                                    contentDescription = null,
                                    modifier = Modifier.size(48.dp).clip(CircleShape)
                                )
                            } else {
                                Icon(Icons.Outlined.Person, contentDescription = null, modifier = Modifier.size(20.dp), tint = Color(0xFF647864))
                            }
                        }
                        Spacer(modifier = Modifier.size(16.dp))
                        Text(f.name, modifier = Modifier.weight(1f), color = Color.White, fontSize = 16.sp)
                        // When selected, the circle is filled blue with a check and has no border;
                        // otherwise it is transparent with a gray 1dp ring.
                        Box(
                            modifier = Modifier
                                .size(20.dp)
                                .clip(CircleShape)
                                .background(if (isSel) Color(0xFF4664FF) else Color.Transparent)
                                .then(
                                    if (!isSel) Modifier.border(1.dp, Color(0xFF808080), CircleShape) else Modifier
                                ),
                            contentAlignment = Alignment.Center
                        ) {
                            if (isSel) Icon(Icons.Default.Check, contentDescription = null, modifier = Modifier.size(10.dp), tint = Color.White)
                        }
                    }
                }
            }
        }

        // Counts every selected id, including ids hidden by the current search, and all of them
        // are sent on invite.
        val n = selectedIds.value.size
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp)
                .padding(top = 16.dp, bottom = 16.dp)
                .height(50.dp)
                .clip(RoundedCornerShape(25.dp))
                .alpha(if (n > 0 && !inviting.value) 1f else 0.5f)
                .background(
                    Brush.linearGradient(
                        colors = listOf(Color(0xFF5064FF), Color(0xFF3C50C8)),
                        start = Offset(0f, 0f),
                        end = Offset(400f, 400f)
                    )
                )
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    enabled = n > 0 && !inviting.value,
                    onClick = {
                        scope.launch {
                            // Checks again inside the coroutine, because the selection or the
                            // inviting flag may have changed between the click and the coroutine
                            // starting.
                            val ids = selectedIds.value.toList()
                            if (ids.isEmpty() || inviting.value) return@launch
                            inviting.value = true
                            error.value = null
                            // The ids are sent in the set's iteration order, which follows the
                            // order in which they were selected.
                            val r = ImMessageGateway.inviteMembers(groupId, ids)
                            // On success the selection is cleared before onInviteSuccess runs. On
                            // failure the selection is kept so the user can retry at once.
                            r.onSuccess {
                                selectedIds.value = emptySet()
                                onInviteSuccess()
                            }.onFailure { e ->
                                error.value = e.message ?: "邀请失败"
                            }
                            // Reset after either outcome, which re-enables the button and restores
                            // its count label.
                            inviting.value = false
                        }
                    }
                ),
            contentAlignment = Alignment.Center
        ) {
            // The label shows the live count, for example "(2)" after two taps on different rows.
            Text(
                text = if (inviting.value) "邀请中..." else "邀请进群 ($n)",
                color = Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium
            )
        }
    }
}
