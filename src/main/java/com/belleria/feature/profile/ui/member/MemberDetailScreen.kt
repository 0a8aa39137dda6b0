/*
 * Renders a member list with a three-way tab bar, a total-count banner, an optional sub-filter row
 * and one card per member, all driven by the view model's `uiState`. The selected tab and
 * sub-filter are kept in saveable state, and every change to either one triggers `loadMembers`
 * with both values. The view model owns the results, so the screen only reads `memberTotal` and
 * `members` back. Each card decides its badge, button and statistics panel from the member's
 * `subscribeStatus`. Navigation leaves the screen only through the three callbacks passed in.
 */
package com.belleria.feature.profile.ui.member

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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.belleria.core.ui.components.NcContentTabItem
import com.belleria.core.ui.components.NcContentTabs
import com.belleria.core.ui.components.NcImage
import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.theme.NcColors
import com.belleria.feature.profile.DistributionMemberItem
import com.belleria.feature.profile.DistributionUiState
import com.belleria.feature.profile.DistributionViewModel

import kotlinx.coroutines.flow.MutableStateFlow
import java.util.Locale

/**
 * When `viewModel` is null, the screen renders a default `DistributionUiState` and never calls
 * `loadMembers`, so it can be shown without any data source.
 */
@Composable
fun MemberDetailScreen(
    viewModel: DistributionViewModel? = null,
    onNavigateBack: () -> Unit,
    onNavigateToBill: (memberId: String) -> Unit = {},
    onNavigateToActivateDetail: () -> Unit = {},
) {
    // Tab values run from 1 to 3, and `DetailTabs` maps them to indices 0 to 2. Starting at 1
    // selects the first tab, which is also the only tab that shows the sub-filter row.
    var activeTab by rememberSaveable { mutableIntStateOf(1) }
    // Sub-filter values are 2 for all, 0 for not activated and 1 for expired, as listed below. The
    // default 2 therefore selects the all-members chip. `rememberSaveable` keeps both tabs across
    // configuration changes.
    var subActiveTab by rememberSaveable { mutableIntStateOf(2) }
    val uiState by (viewModel?.uiState ?: MutableStateFlow(DistributionUiState())).collectAsState()

    // The effect is keyed on both tab values, so changing either one cancels the running load and
    // starts a new one. The sub-filter value is still passed while it is hidden for tabs 2 and 3.
    LaunchedEffect(activeTab, subActiveTab) {
        viewModel?.loadMembers(activeTab, subActiveTab)
    }

    Scaffold(
        topBar = {
            NcTopBar(
                title = "会员明细",
                onBackClick = onNavigateBack,
                containerColor = NcColors.white,
                contentColor = NcColors.textPrimary,
            )
        },
        containerColor = NcColors.pageBg,
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
        ) {
            // Tab clicks report a 1-based value back, which updates `activeTab` and therefore
            // restarts the effect above.
            DetailTabs(
                activeTab = activeTab,
                onTabSelected = { activeTab = it },
                onNavigateToActivateDetail = onNavigateToActivateDetail,
            )
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color(0xFFE9E7FF))
                    .padding(horizontal = 20.dp, vertical = 14.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = "全部会员",
                    color = Color(0xFF686878),
                    style = androidx.compose.material3.MaterialTheme.typography.bodyLarge,
                )
                // Shows the total reported by the view model, which can differ from the number of
                // cards currently loaded.
                Text(
                    text = "${uiState.memberTotal}",
                    color = NcColors.textPrimary,
                    style = androidx.compose.material3.MaterialTheme.typography.headlineSmall,
                )
            }
            // The status chips appear only under the first tab. Switching away hides them but
            // keeps `subActiveTab` unchanged.
            if (activeTab == 1) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(NcColors.white)
                        .padding(horizontal = 16.dp, vertical = 10.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // The order of this list sets the on-screen chip order. The paired number is
                    // the value sent to `loadMembers`, not the chip's position.
                    listOf(
                        "全部" to 2,
                        "未激活" to 0,
                        "已过期" to 1,
                    ).forEach { (label, value) ->
                        val selected = subActiveTab == value
                        // The order of the modifiers matters here. The clip comes before the
                        // background and the click so that both follow the rounded shape, and the
                        // padding comes last so it sits inside the clickable area.
                        Box(
                            modifier = Modifier
                                .clip(RoundedCornerShape(16.dp))
                                .background(if (selected) NcColors.primary.copy(alpha = 0.12f) else NcColors.pageBg)
                                .clickable { subActiveTab = value }
                                .padding(horizontal = 14.dp, vertical = 8.dp)
                        ) {
                            Text(
                                text = label,
                                color = if (selected) NcColors.primary else NcColors.textSecondary,
                                style = androidx.compose.material3.MaterialTheme.typography.labelMedium,
                            )
                        }
                    }
                }
            }
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(horizontal = 12.dp, vertical = 14.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // An empty list still emits a single item, so the lazy column always has content.
                if (uiState.members.isEmpty()) {
                    item {
                        // Empty state
                    }
                } else {
                    // Items are not given a key, so Compose tracks each card by its position in
                    // the list.
                    items(uiState.members) { member ->
                        MemberCard(
                            member = member,
                            onNavigateToBill = onNavigateToBill,
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun DetailTabs(
    activeTab: Int,
    onTabSelected: (Int) -> Unit,
    onNavigateToActivateDetail: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(NcColors.white)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Row(
            modifier = Modifier.weight(1f),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // The tab value is shifted down by 1 and clamped, so 1 becomes index 0, and an
            // out-of-range value such as 5 becomes index 2. Selection adds the 1 back before
            // reporting.
            NcContentTabs(
                items = listOf(
                    NcContentTabItem("未开通会员"),
                    NcContentTabItem("已开通会员"),
                    NcContentTabItem("全部"),
                ),
                selectedIndex = (activeTab - 1).coerceIn(0, 2),
                onTabSelected = { index -> onTabSelected(index + 1) },
                scrollable = false,
                horizontalPadding = 0.dp,
                verticalPadding = 0.dp,
            )
        }
        // This link is separate from the tabs and only calls the activate-detail callback. It does
        // not change `activeTab`.
        Text(
            text = "会员开通明细",
            modifier = Modifier.clickable { onNavigateToActivateDetail() },
            color = Color(0xFF4D44FF),
            style = MaterialTheme.typography.labelLarge.copy(fontWeight = FontWeight.Medium),
        )
    }
}

/**
 * The card layout is chosen by `subscribeStatus`. Status 2 adds a bill button and a statistics
 * panel, status 3 shows the expired-days text, and any other value shows the not-opened label.
 */
@Composable
internal fun MemberCard(
    member: DistributionMemberItem,
    onNavigateToBill: (memberId: String) -> Unit,
) {
    Card(
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = NcColors.white),
    ) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // A null avatar is passed as an empty URL, so `NcImage` decides what to show when
                // there is no image.
                NcImage(
                    url = member.avatar ?: "",
                    modifier = Modifier
                        .size(48.dp)
                        .clip(CircleShape),
                )
                Spacer(Modifier.width(12.dp))
                Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top) {
                    // A blank name falls back to a prefix plus the last four characters of
                    // `memberId`. For example, "ab12345678" shows "5678", while an id shorter than
                    // four characters is used in full.
                    Text(
                        text = if (member.name.isBlank()) "用户${member.memberId.takeLast(4)}" else member.name,
                        color = NcColors.textPrimary,
                        style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.SemiBold),
                    )
                    Spacer(Modifier.height(4.dp))
                    Text(
                        text = member.mobile,
                        color = NcColors.textSecondary,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                when (member.subscribeStatus) {
                    2 -> {
                        Button(
                            onClick = { onNavigateToBill(member.memberId) },
                            shape = RoundedCornerShape(16.dp),
                            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF4D44FF)),
                            contentPadding = PaddingValues(horizontal = 14.dp, vertical = 0.dp),
                        ) {
                        }
                    }

                    // This branch shows `expireDays` as it arrives from the data, without any
                    // calculation on this screen.
                    3 -> Text(
                        text = "已过期: ${member.expireDays}天",
                        color = NcColors.primary,
                        style = MaterialTheme.typography.labelMedium,
                    )
                    else -> Text(
                        text = "未开通会员",
                        color = NcColors.textSecondary,
                        style = MaterialTheme.typography.labelMedium,
                    )
                }
            }
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                // Taking 16 characters cuts a "yyyy-MM-dd HH:mm:ss" timestamp down to minutes. An
                // empty string becomes "--", and a shorter string is kept whole.
                MemberMetaRow("注册时间", member.registerTime.take(16).ifBlank { "--" })
                // A null or blank expiry date drops the whole row. Otherwise only the first 10
                // characters are shown, which is the date part of the same timestamp layout.
                member.subscribeExpireDate?.takeIf { it.isNotBlank() }?.let {
                    MemberMetaRow("到期时间", it.take(10))
                }
                MemberMetaRow("最近登录", member.lastLoginTime.take(16).ifBlank { "--" })
            }
            // Only subscribed members (status 2) get the order count, spend and commission
            // summary.
            if (member.subscribeStatus == 2) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(14.dp))
                        .background(Color(0xFFF6F4FF))
                        .padding(horizontal = 10.dp, vertical = 14.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top,
                ) {
                    StatItem("消费订单", "${member.orderNum}")
                    // Amounts are formatted with two decimals, so 12.5 shows as "¥12.50".
                    // Locale.US keeps the decimal separator a dot on every device.
                    StatItem("消费金额", "¥${"%.2f".format(Locale.US, member.orderAmount)}")
                    StatItem("佣金收益", "¥${"%.2f".format(Locale.US, member.commissionAmount)}")
                }
            }
        }
    }
}

/**
 * Shows a single label and value pair, with the label on the left and the value on the right.
 */
@Composable
private fun MemberMetaRow(label: String, value: String) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = label,
            color = Color(0xFF9A9AA5),
            style = androidx.compose.material3.MaterialTheme.typography.bodySmall,
        )
        Text(
            text = value,
            color = NcColors.textPrimary,
            style = androidx.compose.material3.MaterialTheme.typography.bodySmall,
        )
    }
}

/**
 * Shows the value above its caption, both centred, with the value in the heavier style.
 */
@Composable
private fun StatItem(label: String, value: String) {
    Column(horizontalAlignment = androidx.compose.ui.Alignment.CenterHorizontally) {
        Text(
            text = value,
            color = NcColors.textPrimary,
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.titleSmall,
        )
        Spacer(Modifier.height(4.dp))
        Text(
            text = label,
            color = NcColors.textSecondary,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}
