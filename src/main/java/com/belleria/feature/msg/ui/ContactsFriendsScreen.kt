/*
 * Reads the phone's address book, passes the numbers to ContactsFriendsViewModel for matching, and
 * lists the matched members, each with one action button. On first composition the screen either
 * reads contacts at once or requests READ_CONTACTS and reads them in the permission callback. In
 * both paths the read runs on Dispatchers.IO and its result goes to lookupContacts. The view
 * model's uiState drives the header hint and the loading, empty and list states. Its error and
 * chatTarget values are each handled once and then cleared, and a chatTarget becomes a navigation
 * call.
 */
package com.belleria.feature.msg.ui

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.provider.ContactsContract
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.belleria.core.im.avatar.AvatarIdentity
import com.belleria.core.ui.components.NcAvatarKind
import com.belleria.core.ui.components.NcAvatar
import com.belleria.core.ui.components.NcAvatarSize
import com.belleria.core.ui.components.NcBackButton
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.core.ui.theme.NcColors
import com.belleria.feature.msg.ContactFriendUiModel
import com.belleria.feature.msg.ContactPhoneCandidate
import com.belleria.feature.msg.ContactsFriendsViewModel
import com.belleria.feature.msg.ui.components.MessageHomeListCardStyle
import com.belleria.feature.msg.ui.components.messageHomeWhiteListCard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private const val CONTACTS_DEBUG_TAG = "ContactsFriends"

/**
 * Used by the top bar row; the status bar inset is added on top of the vertical value.
 */
private val ContactsFriendsTopBarHorizontalPadding = 20.dp

private val ContactsFriendsTopBarVerticalPadding = 10.dp

/**
 * Both callbacks default to no-ops, so a caller that omits them gets back and chat actions that do
 * nothing.
 */
@Composable
fun ContactsFriendsScreen(
    viewModel: ContactsFriendsViewModel,
    onBackClick: () -> Unit = {},
    onNavigateToChatRoom: (
        targetId: String,
        title: String,
        groupId: String?,
        isGroup: Boolean,
        hostBotUserID: String?,
        subtitle: String?
    ) -> Unit = { _, _, _, _, _, _ -> },
) {
    val context = LocalContext.current
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, so
    // updates made in the background show up on return.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val chatTarget by viewModel.chatTarget.collectAsStateWithLifecycle()

    // The list's bottom content padding is the navigation bar inset plus the shared extra list
    // padding. For example, a 48dp bar plus the extra keeps the last card clear of the bar.
    // Scaffold adds no insets here (see contentWindowInsets below).
    val listBottomPadding = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding() +
        MessageHomeListCardStyle.messageHomeLazyListBottomExtraPadding

    val scope = rememberCoroutineScope()
    // The launcher has to be registered during composition so the first LaunchedEffect can launch
    // it. Its callback reads contacts in the composition's coroutine scope, so the read is
    // cancelled if the screen leaves composition.
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission(),
    ) { granted ->
        if (granted) {
            scope.launch { viewModel.lookupContacts(withContext(Dispatchers.IO) { context.readContacts() }) }
        } else {
            // On denial no lookup happens, so uiState keeps whatever the view model started with.
            NcWeakPrompt.show("未授予通讯录权限")
        }
    }

    // Runs once when the screen enters composition. With permission already held, contacts are
    // read directly. Otherwise the read happens in the permission callback, and a denial only
    // shows a prompt. Either way the address book is read off the main thread.
    LaunchedEffect(Unit) {
        if (context.hasContactsPermission()) {
            viewModel.lookupContacts(withContext(Dispatchers.IO) { context.readContacts() })
        } else {
            permissionLauncher.launch(Manifest.permission.READ_CONTACTS)
        }
    }

    // Keyed on the error value. clearError sets it back to null, which reruns this effect with
    // nothing to show. Because the key goes back to null in between, the same message arriving
    // again still shows a second prompt.
    LaunchedEffect(uiState.error) {
        uiState.error?.let { errorMessage ->
            NcWeakPrompt.show(errorMessage)
            viewModel.clearError()
        }
    }

    // 监听chatTarget变化，触发导航
    LaunchedEffect(chatTarget) {
        // The target is cleared before navigating. This turns the key back to null, so the rerun
        // does nothing and the same target cannot trigger a second navigation on recomposition.
        // Only circle groups get a fixed subtitle; all other targets pass null.
        chatTarget?.let { target ->
            viewModel.clearChatTarget()
            onNavigateToChatRoom(
                target.targetId,
                target.title,
                target.groupId,
                target.isGroup,
                target.hostBotUserID,
                if (target.isCircleGroup) "圈子" else null
            )
        }
    }

    // contentWindowInsets is zeroed, so Scaffold pads for no system bars. The top bar adds
    // statusBarsPadding itself, and the list adds the navigation bar height through
    // listBottomPadding.
    Scaffold(
        topBar = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(NcColors.messageTopBarBg),
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .statusBarsPadding()
                        .padding(
                            horizontal = ContactsFriendsTopBarHorizontalPadding,
                            vertical = ContactsFriendsTopBarVerticalPadding,
                        ),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    NcBackButton(
                        onClick = onBackClick,
                        tint = NcColors.messageTitle,
                        size = 40.dp,
                        iconSize = 28.dp,
                    )
                    Text(
                        text = "通讯录朋友",
                        color = NcColors.messageTitle,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Normal,
                        modifier = Modifier.padding(start = 8.dp),
                    )
                }
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(1.dp)
                        .background(NcColors.messageDivider),
                )
            }
        },
        containerColor = NcColors.messagePageBg,
        contentWindowInsets = WindowInsets(0, 0, 0, 0),
    ) { innerPadding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .background(NcColors.messagePageBg),
            contentPadding = PaddingValues(
                start = MessageHomeListCardStyle.horizontalInset,
                top = 16.dp,
                end = MessageHomeListCardStyle.horizontalInset,
                bottom = listBottomPadding,
            ),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            item {
                // When the view model supplies emptyHint, it replaces the default line and
                // switches to the subtitle color.
                Text(
                    text = uiState.emptyHint ?: "他们也在这里",
                    color = if (uiState.emptyHint == null) NcColors.messageMeta else NcColors.messageSubtitle,
                    fontSize = 14.sp,
                    modifier = Modifier.padding(bottom = 4.dp),
                )
            }
            // There are three cases. While loading with no items, a progress line shows. When not
            // loading with no items, the empty state shows. Otherwise the list shows, which
            // includes loading with items already present, so a refresh keeps the old rows
            // visible.
            if (uiState.isLoading && uiState.items.isEmpty()) {
                item {
                    Text(
                        text = "正在匹配通讯录好友...",
                        color = NcColors.messageSubtitle,
                        fontSize = 14.sp,
                    )
                }
            } else if (!uiState.isLoading && uiState.items.isEmpty()) {
                item { ContactsFriendsEmptyState() }
            } else {
                // memberId keys keep each row's identity across updates, and LazyColumn requires
                // them to be unique within items. A null contentType puts every row in one reuse
                // pool.
                items(
                    items = uiState.items,
                    key = { it.memberId },
                    contentType = { null },
                ) { friend ->
                    ContactFriendRow(
                        friend = friend,
                        onAction = {
                            if (friend.isFriend) {
                                // isFriend picks the action. Existing friends reopen their
                                // conversation, and others get a friend request. Either call may
                                // later set chatTarget, which triggers navigation above.
                                viewModel.openExistingConversation(friend)
                            } else {
                                viewModel.addFriend(friend)
                            }
                        },
                    )
                }
            }
        }
    }
}

private fun Context.hasContactsPermission(): Boolean {
    return checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
}

/**
 * Queries the Phone data table, which has one row per phone number, and groups the numbers into
 * candidates. linkedMapOf keeps groups in first-seen order. Numbers are neither deduplicated nor
 * normalized. Example: rows (1,"Ann","123"), (2,"Ann","456"), (3,"","789") give keys
 * n|Ann→[123,456] and c|3→[789]. These become ("Ann",[123,456]) and ("",[789]). Two separate
 * contacts with the same name end up in one candidate.
 */
private fun Context.readContacts(): List<ContactPhoneCandidate> {
    val phones = linkedMapOf<String, MutableList<String>>()
    val projection = arrayOf(
        ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
        ContactsContract.CommonDataKinds.Phone.NUMBER,
    )
    contentResolver.query(
        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
        projection,
        null,
        null,
        null,
    )?.use { cursor ->
        val contactIdIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID)
        val displayNameIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)
        val numberIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
        while (cursor.moveToNext()) {
            // A missing NUMBER column yields "", so every row is skipped. Blank numbers are
            // skipped in all cases.
            val number = if (numberIndex < 0) "" else cursor.getString(numberIndex).orEmpty()
            if (number.isBlank()) continue
            val name = if (displayNameIndex < 0) "" else cursor.getString(displayNameIndex).orEmpty()
            // Without a CONTACT_ID column, the cursor position stands in, so each nameless row
            // forms its own group.
            val contactId = if (contactIdIndex < 0) cursor.position.toLong() else cursor.getLong(contactIdIndex)
            // 按姓名分组，姓名为空时按联系人ID分组
            val key = if (name.isNotBlank()) "n|$name" else "c|$contactId"
            phones.getOrPut(key) { mutableListOf() }.add(number)
        }
    } ?: return emptyList()
    // The display name is recovered by stripping the prefix, and id-keyed groups get an empty
    // name.
    return phones.map { (key, numbers) ->
        ContactPhoneCandidate(
            displayName = if (key.startsWith("n|")) key.removePrefix("n|") else "",
            phones = numbers,
        )
    }
}

/**
 * Shown only when loading has finished and no items matched.
 */
@Composable
private fun ContactsFriendsEmptyState() {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 220.dp)
            .padding(vertical = 24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(
            imageVector = Icons.Filled.Groups,
            contentDescription = null,
            modifier = Modifier.size(40.dp),
            tint = NcColors.messageMeta,
        )
        Spacer(Modifier.height(12.dp))
        Text(
            text = "暂无可匹配的通讯录好友",
            color = NcColors.messageTitle,
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium,
        )
        Spacer(Modifier.height(8.dp))
        Text(
            text = "请确认通讯录权限已开启，或稍后重试",
            color = NcColors.messageSubtitle,
            fontSize = 13.sp,
        )
    }
}

/**
 * Lays out one matched member: an avatar keyed by memberId, the name over the phone, and a fixed
 * 80×36dp button labelled with actionLabel.
 */
@Composable
private fun ContactFriendRow(
    friend: ContactFriendUiModel,
    onAction: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .messageHomeWhiteListCard()
            .padding(horizontal = 18.dp, vertical = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        NcAvatar(
            displayName = friend.name,
            kind = NcAvatarKind.USER,
            identity = AvatarIdentity.Member(friend.memberId.toString()),
            size = NcAvatarSize.LIST,
            contentDescription = friend.name,
        )
        Spacer(Modifier.width(14.dp))
        // weight(1f) gives the text column all remaining width, so long names wrap or push nothing
        // while the button keeps its size at the right edge.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = friend.name,
                color = NcColors.messageTitle,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
            )
            Spacer(Modifier.height(4.dp))
            Text(
                text = friend.phone,
                color = NcColors.messageMeta,
                fontSize = 13.sp,
            )
        }
        // Zero content padding lets the label use the full 80dp width instead of losing it to the
        // default horizontal padding.
        Button(
            onClick = onAction,
            modifier = Modifier
                .height(36.dp)
                .width(80.dp),
            shape = RoundedCornerShape(18.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = NcColors.messagePrimary,
                contentColor = Color.White,
            ),
            contentPadding = PaddingValues(0.dp),
        ) {
            Text(
                text = friend.actionLabel,
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
            )
        }
    }
}
