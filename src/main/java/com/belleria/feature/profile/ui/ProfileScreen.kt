/*
 * Renders the signed-in user's home page from the single uiState flow of ProfileViewModel and
 * turns every tap into one of the callback parameters, so navigation stays with the caller. A
 * header row is always drawn. The social stats, assets, orders, quick functions, store and logout
 * blocks appear only while state.isLoggedIn is true. The private helpers set the layout: each
 * block sits in a card, a card title may carry a 全部 link, and a menu row splits its width evenly
 * among its entries. Order and store entries share onOrderMenuClick and are told apart only by the
 * string key they pass.
 */
package com.belleria.feature.profile.ui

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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelProvider

import com.belleria.core.im.backend.message.ContactProfileListKind
import com.belleria.core.ui.components.NcImage
import com.belleria.core.ui.theme.NcColors
import com.belleria.core.ui.theme.SocialDesignTokens
import com.belleria.feature.profile.ProfileViewModel
import com.belleria.feature.profile.SenseNetSignalEngagementPatch

/**
 * 「我的」页：头像昵称与社交数据、钱包资产、订单快捷入口和常用功能；未登录时只给登录入口。
 * 参数与导航图的回调一一对应，暂未展示的入口（动态 Tab、Lumi 技能面板、分销海报等）仍保留参数。
 */
@Suppress("UNUSED_PARAMETER", "LongParameterList")
@Composable
fun ProfileScreen(
    viewModel: ProfileViewModel,
    onLoginClick: () -> Unit,
    onOrderMenuClick: (String) -> Unit,
    onEvaluationManageClick: () -> Unit = {},
    onOpenUserProfile: (String) -> Unit = {},
    onEditProfile: () -> Unit = {},
    onSetting: () -> Unit = {},
    onLogout: () -> Unit = {},
    onBargainClick: () -> Unit = {},
    onMemberInfoClick: () -> Unit = {},
    onPassengerClick: () -> Unit = {},
    onAddDistributionClick: () -> Unit = {},
    onInvoiceClick: () -> Unit = {},
    onAddrClick: () -> Unit = {},
    onAbout: () -> Unit = {},
    onMemberCenterClick: () -> Unit = {},
    onMyCouponClick: () -> Unit = {},
    onJiaoziBalanceClick: () -> Unit = {},
    onWalletHubClick: () -> Unit = {},
    onMyBalanceEntryClick: () -> Unit = {},
    onMyContentClick: () -> Unit = {},
    onMyActivitiesClick: () -> Unit = {},
    onMyTasksClick: () -> Unit = {},
    onMyDynamicsClick: () -> Unit = {},
    onMyMemoryClick: () -> Unit = {},
    onMyAgentSettingsClick: () -> Unit = {},
    onMySkillsClick: () -> Unit = {},
    onCustomerServiceClick: () -> Unit = {},
    onFeedbackClick: () -> Unit = {},
    onCreatorCenterClick: () -> Unit = {},
    onMyCartClick: () -> Unit = {},
    onBrowseHistoryClick: () -> Unit = {},
    onMyCirclesClick: () -> Unit = {},
    onGoodsCollectionClick: () -> Unit = {},
    onFootPrintClick: () -> Unit = {},
    onServicePlazaClick: () -> Unit = {},
    onProfileDrawerVisibleChange: (Boolean) -> Unit = {},
    onBack: () -> Unit = {},
    onContactProfileListClick: (ContactProfileListKind) -> Unit = {},
    onMyFavoriteTabClick: () -> Unit = {},
    onMyFavoriteSignalsClick: () -> Unit = {},
    onMyCommentsClick: () -> Unit = {},
    onMyLikesClick: () -> Unit = {},
    onProfileStatClick: (String, Int) -> Unit = { _, _ -> },
    onShareProfile: () -> Unit = {},
    onLumiScanResult: (String) -> Unit = {},
    onSignalClick: (String, List<String>, String?) -> Unit = { _, _, _ -> },
    onCirclesClick: (String) -> Unit = {},
    userProfileViewModelFactory: ViewModelProvider.Factory? = null,
    myCommentsViewModelFactory: ViewModelProvider.Factory? = null,
    myEngagementSignalsViewModelFactory: ViewModelProvider.Factory? = null,
    signalWaterfallCard: @Composable (UserProfileSignalWaterfallCardArgs) -> Unit = {},
    fetchSignalEngagementPatch: suspend (String) -> SenseNetSignalEngagementPatch? = { null },
    lumiAcceptedExtractions: Int? = null,
    lumiPendingExtractions: Int? = null,
    lumiAgentSummaryLoading: Boolean = false,
    lumiAgentLevel: Int? = null,
    distributionInvitePosterUrl: String? = null,
    onDistributionPanelShown: () -> Unit = {},
) {
    // collectAsState subscribes to the uiState flow and recomposes the screen each time a new
    // state is emitted; every read below goes through this snapshot.
    val state by viewModel.uiState.collectAsState()
    // userInfo may be null even while logged in, so each field below is read with safe calls and
    // given a fallback.
    val user = state.userInfo

    // Modifier order matters here. The background covers the status-bar area, statusBarsPadding
    // pushes content below it, and padding comes after verticalScroll so the 16dp inset scrolls
    // along with the cards.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(NcColors.pageBg)
            .statusBarsPadding()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The avatar circle is a click target in both states: it opens profile editing when
            // logged in and login otherwise. The white background shows through when no image is
            // drawn.
            Box(
                modifier = Modifier.size(64.dp).clip(CircleShape).background(NcColors.white)
                    .clickable { if (state.isLoggedIn) onEditProfile() else onLoginClick() },
            ) {
                // A null or blank avatar URL draws nothing and leaves the plain white circle.
                user?.avatar?.takeIf { it.isNotBlank() }?.let { NcImage(url = it, modifier = Modifier.fillMaxSize()) }
            }
            Spacer(Modifier.width(12.dp))
            // weight(1f) takes the width left after the avatar and spacer, which pins the 设置 text
            // to the right edge.
            Column(modifier = Modifier.weight(1f)) {
                if (state.isLoggedIn) {
                    // nickName is used only when nickname is null, not when it is blank. For
                    // example, nickname = "" with nickName = "Ann" yields "", which then becomes
                    // the 未设置昵称 placeholder.
                    Text(
                        (user?.nickname ?: user?.nickName).orEmpty().ifBlank { "未设置昵称" },
                        color = NcColors.textPrimary, fontSize = 18.sp, fontWeight = FontWeight.SemiBold,
                        modifier = Modifier.clickable(onClick = onEditProfile),
                    )
                    Text(user?.desc.orEmpty().ifBlank { "这个人很懒，什么都没留下" }, color = NcColors.textSecondary, fontSize = 13.sp)
                } else {
                    // When logged out, the name column holds only this button, which shares
                    // onLoginClick with the avatar.
                    Button(
                        onClick = onLoginClick,
                        colors = ButtonDefaults.buttonColors(containerColor = SocialDesignTokens.PRIMARY600),
                    ) { Text("登录 / 注册") }
                }
            }
            // 设置 sits outside the login check, so settings stays reachable when logged out.
            Text("设置", color = NcColors.textPrimary, fontSize = 14.sp, modifier = Modifier.clickable(onClick = onSetting).padding(8.dp))
        }

        // Everything from here down is skipped when logged out, which leaves only the header row.
        if (state.isLoggedIn) {
            val social = state.socialSummary
            ProfileCard {
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceAround) {
                    // A null social summary shows 0 for both counts; each count opens the contact
                    // list with its own kind.
                    ProfileStat("关注", social?.followingCount ?: 0) { onContactProfileListClick(ContactProfileListKind.FOLLOWING) }
                    ProfileStat("粉丝", social?.followerCount ?: 0) { onContactProfileListClick(ContactProfileListKind.FOLLOWERS) }
                    // Only this stat forwards its label and its current count, read from the same
                    // state snapshot as the number shown.
                    ProfileStat("获赞", state.senseNetLikeCount) { onProfileStatClick("获赞", state.senseNetLikeCount) }
                    // The 动态 count reuses the 我的内容 callback rather than a separate one.
                    ProfileStat("动态", state.senseNetContentCreatedCnt) { onMyContentClick() }
                }
            }
            ProfileCard {
                ProfileSectionTitle("我的资产", onWalletHubClick)
                // ProfileStat takes Any and prints toString(), so Int counts and the wallet text
                // can share one row; a null wallet text shows "-".
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceAround) {
                    ProfileStat("交子", state.jiaoziBalance, onJiaoziBalanceClick)
                    ProfileStat("优惠券", state.couponCount, onMyCouponClick)
                    ProfileStat("余额", state.profileWalletTotalText ?: "-", onMyBalanceEntryClick)
                }
            }
            ProfileCard {
                // The section's 全部 link sends the key "0". The shortcuts below send their own
                // string keys unchanged, while 评价 goes to a separate callback.
                ProfileSectionTitle("我的订单") { onOrderMenuClick("0") }
                // Shortcuts are built as OrderShortcut and mapped to QuickMenuItem so the same
                // ProfileMenuRow renders them; iconPath is carried as an empty string.
                ProfileMenuRow(
                    listOf(
                        OrderShortcut("待付款", "", { onOrderMenuClick("6") }),
                        OrderShortcut("待发货", "", { onOrderMenuClick("11") }),
                        OrderShortcut("待收货", "", { onOrderMenuClick("13") }),
                        OrderShortcut("评价", "", onEvaluationManageClick),
                    ).map { QuickMenuItem(it.text, it.iconPath, it.onClick) }
                )
            }
            ProfileCard {
                ProfileSectionTitle("常用功能", null)
                // Five rows of four items. Each list becomes one ProfileMenuRow, so every entry
                // gets a quarter of the card width and the rows line up column by column.
                listOf(
                    listOf(
                        QuickMenuItem("我的内容", "", onMyContentClick),
                        QuickMenuItem("我的活动", "", onMyActivitiesClick),
                        QuickMenuItem("我的圈子", "", onMyCirclesClick),
                        QuickMenuItem("浏览记录", "", onBrowseHistoryClick),
                    ),
                    listOf(
                        QuickMenuItem("我的收藏", "", onMyFavoriteSignalsClick),
                        QuickMenuItem("我的评论", "", onMyCommentsClick),
                        QuickMenuItem("我的点赞", "", onMyLikesClick),
                        QuickMenuItem("购物车", "", onMyCartClick),
                    ),
                    listOf(
                        QuickMenuItem("会员中心", "", onMemberCenterClick),
                        QuickMenuItem("收货地址", "", onAddrClick),
                        QuickMenuItem("常用乘机人", "", onPassengerClick),
                        QuickMenuItem("发票", "", onInvoiceClick),
                    ),
                    listOf(
                        QuickMenuItem("联系客服", "", onCustomerServiceClick),
                        QuickMenuItem("意见反馈", "", onFeedbackClick),
                        QuickMenuItem("创作中心", "", onCreatorCenterClick),
                        QuickMenuItem("分享主页", "", onShareProfile),
                    ),
                    listOf(
                        QuickMenuItem("我的砍价", "", onBargainClick),
                        QuickMenuItem("商品收藏", "", onGoodsCollectionClick),
                        QuickMenuItem("足迹", "", onFootPrintClick),
                        QuickMenuItem("服务广场", "", onServicePlazaClick),
                    ),
                ).forEach { ProfileMenuRow(it) }
            }
            // The store keys that the nav graph maps to the seller's pages.
            ProfileCard {
                // The title's 全部 link and the four entries below all reuse onOrderMenuClick, so
                // that callback must tell store keys from order keys by their value.
                ProfileSectionTitle("我的店铺") { onOrderMenuClick("store_manage") }
                ProfileMenuRow(
                    listOf(
                        QuickMenuItem("商品管理", "") { onOrderMenuClick("store_goods") },
                        QuickMenuItem("扫码核销", "") { onOrderMenuClick("store_verify") },
                        QuickMenuItem("核销记录", "") { onOrderMenuClick("verify_order_list") },
                        QuickMenuItem("店铺收入", "") { onOrderMenuClick("store_income") },
                    )
                )
            }
            // Logout is a full-width text target that calls onLogout straight away; any
            // confirmation is up to the caller.
            Text(
                "退出登录",
                color = NcColors.textSecondary,
                fontSize = 14.sp,
                textAlign = TextAlign.Center,
                modifier = Modifier.fillMaxWidth().clickable(onClick = onLogout).padding(12.dp),
            )
        }
    }
}

/**
 * The background is applied with the shape before padding, so the white rounded fill spans the
 * 16dp inset; children are spaced 12dp apart.
 */
@Composable
private fun ProfileCard(content: @Composable () -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth().background(NcColors.white, RoundedCornerShape(12.dp)).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) { content() }
}

/**
 * Passing null for onMore omits the 全部 › link, as the 常用功能 card does. The title's weight pushes
 * the link to the right edge.
 */
@Composable
private fun ProfileSectionTitle(title: String, onMore: (() -> Unit)?) {
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(title, color = NcColors.textPrimary, fontSize = 15.sp, fontWeight = FontWeight.Medium, modifier = Modifier.weight(1f))
        if (onMore != null) Text("全部 ›", color = NcColors.textSecondary, fontSize = 12.sp, modifier = Modifier.clickable(onClick = onMore))
    }
}

/**
 * value is shown via toString(), so 0 prints "0" and a String passes through as it is. The whole
 * column, number and label together, is the click target.
 */
@Composable
private fun ProfileStat(label: String, value: Any, onClick: () -> Unit) {
    Column(horizontalAlignment = Alignment.CenterHorizontally, modifier = Modifier.clickable(onClick = onClick).padding(4.dp)) {
        Text(value.toString(), color = NcColors.textPrimary, fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
        Spacer(Modifier.height(2.dp))
        Text(label, color = NcColors.textSecondary, fontSize = 12.sp)
    }
}

/**
 * Each entry is a centred text with weight(1f), so n entries split the row into n equal columns;
 * an empty list draws an empty row.
 */
@Composable
private fun ProfileMenuRow(items: List<QuickMenuItem>) {
    Row(modifier = Modifier.fillMaxWidth()) {
        items.forEach { item ->
            Text(
                item.text,
                color = NcColors.textPrimary,
                fontSize = 13.sp,
                textAlign = TextAlign.Center,
                modifier = Modifier.weight(1f).clickable(onClick = item.onClick).padding(vertical = 10.dp),
            )
        }
    }
}
