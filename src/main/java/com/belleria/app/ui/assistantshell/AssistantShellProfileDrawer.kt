/*
 * Shows a modal side drawer with the signed-in user's name, avatar, shopping entries and bottom
 * actions, and reports every user action through the callbacks object. The name and avatar are
 * first taken from the session, then replaced by values from the remote profile each time the
 * drawer becomes visible. Three effects keep the parent's visible flag and the Material drawer
 * state in step. The drawerOpened flag they share lets a close by swipe or scrim tap be reported
 * once through onDismiss, but not a close the parent asked for. The drawer stays composed until
 * its closing animation ends.
 */
package com.belleria.app.ui.assistantshell

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.Text
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.app.AppGraph
import com.belleria.core.common.model.UserSession
import com.belleria.core.im.avatar.AvatarIdentity
import com.belleria.core.im.avatar.AvatarStore
import com.belleria.core.im.avatar.avatarIdentityForUserId
import com.belleria.core.ui.components.AssistantShellChannel
import com.belleria.core.ui.components.NcIcon

@Composable
fun AssistantShellProfileDrawer(
    visible: Boolean,
    onDismiss: () -> Unit,
    session: UserSession?,
    channel: AssistantShellChannel,
    callbacks: AssistantShellDrawerCallbacks,
) {
    // Always starts Closed, so the slide-in animation comes from the effect on visible, not from
    // the first frame.
    val drawerState = rememberDrawerState(initialValue = DrawerValue.Closed)
    // True only between a finished open() and the next close. Without it, the dismissal effect
    // would see the initial Closed value and call onDismiss on first composition.
    var drawerOpened by remember { mutableStateOf(false) }
    // Keyed on userId and nickName, so a changed session reseeds the name before the remote fetch.
    // A null session gives an empty name, which the header later replaces with its fallback label.
    var displayName by remember(session?.userId, session?.nickName) { mutableStateOf(session?.nickName?.trim().orEmpty()) }
    var avatarUrl by remember(session?.userId, session?.avatar) {
        // A blank avatar or the value "-" counts as no avatar, so the framed avatar gets null
        // rather than an unusable URL.
        mutableStateOf(session?.avatar?.trim()?.takeIf { it.isNotEmpty() && it != "-" })
    }
    // A non-blank memberId is preferred over userId. A memberId of "  " falls back to userId.
    val avatarIdentity = avatarIdentityForUserId(session?.memberId?.ifBlank { null } ?: session?.userId)

    // Refresh name and avatar from the remote profile, falling back to the session values.
    LaunchedEffect(visible, session?.userId) {
        // Runs again each time the drawer is shown or the user changes, so the profile is fetched
        // once per opening, not once per recomposition.
        if (visible) {
            // Any failure of the fetch becomes null, and then every chain below ends at the
            // session values.
            val remote = runCatching { AppGraph.profileRepository.getUserInfo() }.getOrNull()
            // The first non-blank field wins, in the order nickname, nickName, userName, session
            // nickName. For example, nickname " " with nickName "Ann" gives "Ann".
            displayName = remote?.nickname?.trim()?.takeIf { it.isNotEmpty() }
                ?: remote?.nickName?.trim()?.takeIf { it.isNotEmpty() }
                ?: remote?.userName?.trim()?.takeIf { it.isNotEmpty() }
                ?: session?.nickName?.trim().orEmpty()
            // Five remote avatar fields are tried in order, then the session avatar. Each one
            // skips blanks and "-" the same way as the initial value.
            avatarUrl = remote?.avatar?.trim()?.takeIf { it.isNotEmpty() && it != "-" }
                ?: remote?.logo?.trim()?.takeIf { it.isNotEmpty() && it != "-" }
                ?: remote?.headIcon?.trim()?.takeIf { it.isNotEmpty() && it != "-" }
                ?: remote?.headImg?.trim()?.takeIf { it.isNotEmpty() && it != "-" }
                ?: remote?.headUrl?.trim()?.takeIf { it.isNotEmpty() && it != "-" }
                ?: session?.avatar?.trim()?.takeIf { it.isNotEmpty() && it != "-" }
            // The resolved URL is primed in AvatarStore only when both the identity and the URL
            // are known.
            if (avatarIdentity != null && avatarUrl != null) {
                AvatarStore.prime(avatarIdentity, avatarUrl)
            }
        }
    }

    LaunchedEffect(visible) {
        if (visible) {
            // open() suspends until the animation ends, so the flag, and with it gesture support,
            // turns on only once the drawer is fully open.
            drawerState.open()
            drawerOpened = true
        } else {
            // The flag is cleared before close(), so the dismissal effect ignores a close the
            // parent requested and onDismiss is not called back for it.
            drawerOpened = false
            drawerState.close()
        }
    }

    // Once an opened drawer has been closed (e.g. by gesture or scrim tap), report the dismissal.
    LaunchedEffect(drawerState.currentValue, drawerOpened) {
        // Example: while visible is true the user swipes the drawer shut, so currentValue becomes
        // Closed while drawerOpened is true. The flag is cleared first, so onDismiss fires once,
        // even if the effect restarts.
        if (drawerOpened && drawerState.currentValue == DrawerValue.Closed) {
            drawerOpened = false
            onDismiss()
        }
    }

    // While visible is false but the drawer is still animating closed, composition continues so
    // the slide-out can finish. It returns early only once the drawer is fully Closed, which
    // includes the first frame when the drawer starts hidden.
    if (!visible && drawerState.currentValue == DrawerValue.Closed) return

    // The content slot is empty, so this composable lays only the scrim and drawer over whatever
    // the caller draws beneath it.
    ModalNavigationDrawer(
        drawerState = drawerState,
        gesturesEnabled = visible && drawerOpened,
        scrimColor = Color.Black.copy(alpha = 0.24f),
        drawerContent = {
            Column(
                modifier = Modifier
                    .fillMaxWidth(0.86f)
                    .widthIn(max = 346.dp)
                    .fillMaxSize()
                    .clip(RoundedCornerShape(topEnd = 28.dp, bottomEnd = 28.dp))
                    .background(Color(0xFFF5F8FD))
                    .statusBarsPadding()
                    .navigationBarsPadding()
                    .padding(start = 16.dp, top = 28.dp, end = 14.dp, bottom = 18.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // A blank name, remote or from the session, is shown as a fixed fallback label.
                val finalName = displayName.ifBlank { "立方用户" }
                profileHeader(
                    displayName = finalName,
                    avatarUrl = avatarUrl,
                    identity = avatarIdentity,
                    onClick = {
                        AssistantShellAnalytics.trackElementClick(
                            pageName = channel.title,
                            url = drawerChannelAnalyticsUrl(channel),
                            contentId = "profile_edit_entry",
                            elementName = "profile_edit",
                        )
                        callbacks.onEditProfile()
                    },
                )
                Spacer(modifier = Modifier.height(16.dp))

                // Each pair is a label and an icon path. Only the label is passed back on a click.
                drawerCard(
                    items = listOf("服务广场" to "static/profile-source/profile-store-outline.svg"),
                    onItemClick = { callbacks.onService() },
                )

                Spacer(modifier = Modifier.height(12.dp))
                drawerCard(
                    items = listOf(
                        "订单" to "static/profile-source/setting-ticket.svg",
                        "购物车" to "static/profile-source/shopping-bag.svg",
                        "钱包" to "static/profile-source/setting-cash.svg",
                    ),
                    onItemClick = { item ->
                        when (item) {
                            "订单" -> callbacks.onOrders()
                            "购物车" -> callbacks.onCart()
                            else -> callbacks.onWallet()
                        }
                    },
                )

                // The weighted spacer takes up all the leftover height, which pins the action row
                // to the bottom of the drawer.
                Spacer(modifier = Modifier.weight(1f))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The bottom actions call onDismiss before their callback, but the header and
                    // the card entries do not. Closing the drawer on those paths is left to the
                    // callbacks or to the parent.
                    bottomAction(
                        icon = "static/profile-source/headphones.svg",
                        label = "客服",
                        onClick = {
                            onDismiss()
                            callbacks.onCustomerService()
                        },
                    )
                    bottomAction(
                        icon = "static/profile-source/settings.svg",
                        label = "设置",
                        onClick = {
                            onDismiss()
                            callbacks.onSetting()
                        },
                    )
                    bottomAction(
                        icon = "static/profile-source/logout.svg",
                        label = "退出",
                        iconTint = Color(0xFFD81E06),
                        onClick = {
                            onDismiss()
                            callbacks.onLogout()
                        },
                    )
                }
            }
        },
        content = {},
    )
}

/**
 * A clickable row with the framed avatar, the name on one line taking up the remaining width, and
 * a trailing chevron. The whole row forwards to onClick, which logs the edit-profile click before
 * opening the editor.
 */
@Composable
private fun profileHeader(
    displayName: String,
    avatarUrl: String?,
    identity: AvatarIdentity?,
    onClick: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 8.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        AssistantShellFramedAvatar(
            displayName = displayName,
            identity = identity,
            avatarUrl = avatarUrl,
            modifier = Modifier,
            size = AssistantShellFramedAvatarSize.Drawer,
        )
        Text(
            text = displayName,
            modifier = Modifier
                .weight(1f)
                .padding(start = 12.dp),
            fontSize = 17.sp,
            fontWeight = FontWeight.SemiBold,
            color = Color(0xFF0F172A),
            maxLines = 1,
        )
        NcIcon(
            name = "/static/profile-source/chevron-right.svg",
            modifier = Modifier.size(18.dp),
            contentDescription = "进入编辑资料",
            tint = Color(0xFFCBD5E1),
        )
    }
}

@Composable
private fun drawerCard(items: List<Pair<String, String>>, onItemClick: (String) -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(18.dp))
            .background(Color.White)
            .padding(vertical = 4.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        items.forEachIndexed { _, item ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onItemClick(item.first) }
                    .padding(horizontal = 14.dp, vertical = 14.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                NcIcon(
                    name = item.second,
                    modifier = Modifier.size(20.dp),
                    contentDescription = item.first,
                )
                Text(
                    text = item.first,
                    color = Color(0xFF111827),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Medium,
                    modifier = Modifier.padding(start = 12.dp),
                )
            }
        }
    }
}

@Composable
private fun bottomAction(
    icon: String,
    label: String,
    iconTint: Color = DrawerBottomActionColors.icon,
    onClick: () -> Unit,
) {
    Column(
        modifier = Modifier.clickable(onClick = onClick),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        NcIcon(
            name = icon,
            modifier = Modifier.size(22.dp),
            contentDescription = label,
            tint = iconTint,
        )
        Text(
            text = label,
            color = DrawerBottomActionColors.label,
            fontSize = 12.sp,
            fontWeight = FontWeight.Medium,
            modifier = Modifier.padding(top = 4.dp),
        )
    }
}

private fun drawerChannelAnalyticsUrl(channel: AssistantShellChannel): String {
    // The when covers every channel with no else branch, so adding a channel will not compile
    // until it is given an analytics URL here.
    return when (channel) {
        AssistantShellChannel.Work -> "android://page/assistant/work"
        AssistantShellChannel.Life -> "android://page/assistant/life"
        AssistantShellChannel.Overview -> "android://page/assistant/overview"
    }
}
