/*
 * Builds the profile screen inside a BoxWithConstraints: a pull-to-refresh profile body with a tab
 * section, a pinned tab header, a business card dialog, a teen-mode content-age sheet, a side
 * drawer and the two logout prompts. Almost all of the UI flags are MutableState objects that the
 * caller owns and passes in, so the caller keeps them across calls to invoke, and the lambdas here
 * only flip them. Pull-to-refresh refreshes the view model and also bumps a local counter that the
 * tab section receives as its refresh key. Logout from the drawer goes to login when signed out,
 * to a PIN sheet when teen mode is on, and to a confirm dialog otherwise. Both prompts then close
 * the drawer before calling onLogout.
 */
package com.belleria.feature.profile.ui

import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.journeyapps.barcodescanner.ScanIntentResult
import com.journeyapps.barcodescanner.ScanOptions
import com.belleria.core.im.avatar.AvatarIdentity
import com.belleria.core.im.backend.message.ContactProfileListKind
import com.belleria.core.ui.components.NcBusinessCardDialog
import com.belleria.core.ui.components.NcConfirmDialog
import com.belleria.core.ui.components.NcConfirmDialogState
import com.belleria.core.ui.components.NcContentTabItem
import com.belleria.core.ui.components.NcContentTabs
import com.belleria.core.ui.components.buildNcBusinessCardShareUrl
import com.belleria.feature.profile.ProfileViewModel
import com.belleria.feature.profile.SenseNetSignalEngagementPatch
import com.belleria.feature.profile.ui.setting.teenmode.TeenModePinSheet
import com.belleria.feature.profile.ui.setting.teenmode.TeenModePinSheetMode

import kotlinx.coroutines.launch

/**
 * Reads a Boolean UI flag, such as the drawer, sticky-tab or business-card flag, straight from its
 * MutableState, so reading it inside a composable subscribes that scope to recomposition.
 */
private fun readFlag(state: MutableState<Boolean>): Boolean = state.value

/**
 * Writes a Boolean flag, which triggers recomposition of every scope that read it through readFlag
 * or .value.
 */
private fun writeFlag(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * Reads the selected tab index, which indexes into the remembered four-item tabs list.
 */
private fun readTabIndex(state: MutableIntState): Int = state.intValue

/**
 * Stores the selected tab index. Both the in-list tabs and the pinned header write here, so they
 * always show the same selection.
 */
private fun writeTabIndex(state: MutableIntState, value: Int) {
    state.intValue = value
}

/**
 * Reads the pull-to-refresh counter that is passed to the tab section as its refresh key.
 */
private fun readRefreshCount(state: MutableIntState): Int = state.intValue

/**
 * Stores the refresh counter. The only caller in this code writes the current value plus one, so
 * the key changes on every pull.
 */
private fun writeRefreshCount(state: MutableIntState, value: Int) {
    state.intValue = value
}

/**
 * Saves the draft teen-mode content age in the background and then closes the sheet and shows a
 * confirmation snackbar.
 */
private fun startTeenModeSave(
    scope: kotlinx.coroutines.CoroutineScope,
    saving: MutableState<Boolean>,
    draftAge: MutableIntState,
    showSheet: MutableState<Boolean>,
) {
    // Re-entry guard. The flag is set synchronously before launching, so a second tap on save,
    // even one in the same frame, returns here instead of starting another write.
    if (saving.value) return
    saving.value = true
    scope.launch {
        // Clamps the draft into the allowed range before persisting, so a draft below the minimum
        // is stored as the minimum and one above the maximum as the maximum.
        val age = draftAge.intValue.coerceIn(TEEN_MODE_CONTENT_MIN_AGE, TEEN_MODE_CONTENT_MAX_AGE)
        NcSettingDataStore().setTeenModeContentAge(age)
        // The saving flag is cleared and the sheet hidden only after setTeenModeContentAge
        // returns. The sheet's dismiss handler ignores requests while saving is true.
        saving.value = false
        showSheet.value = false
        NcSnackbarHostController.show(NcUserVisibleMessages.changesSaved)
    }
}

/**
 * Handles the confirm button of the logout dialog. It clears the dialog state, closes the drawer,
 * and only then calls onLogout.
 */
private fun confirmLogout(
    onLogout: () -> Unit,
    logoutConfirmHolder: MutableState<NcConfirmDialogState?>,
    profileDrawerOpen: MutableState<Boolean>,
) {
    // Resetting the holder to null is the same thing the dialog's onDismiss does, so the prompt
    // does not reappear on the next composition.
    logoutConfirmHolder.value = null
    profileDrawerOpen.value = false
    onLogout()
}

/**
 * Runs once the teen-mode PIN sheet completes for logout. It hides the sheet and the drawer, then
 * calls onLogout in the same order as confirmLogout.
 */
private fun onLogoutPinVerified(
    onLogout: () -> Unit,
    showLogoutPinSheet: MutableState<Boolean>,
    profileDrawerOpen: MutableState<Boolean>,
    pin: String,
) {
    showLogoutPinSheet.value = false
    profileDrawerOpen.value = false
    onLogout()
}

/** Content of the profile screen's BoxWithConstraints: list, pinned tabs, dialogs and side drawer. */
@OptIn(ExperimentalMaterial3Api::class)
@Suppress("LongMethod", "LongParameterList")
internal class ProfileScreenBoxContent(
    private val viewModel: ProfileViewModel?,
    private val pullRefreshState: androidx.compose.material3.pulltorefresh.PullToRefreshState,
    private val memberId: String,
    private val nicknameLine: String,
    private val businessCardVisible: MutableState<Boolean>,
    private val teenModeContentAgeDraft: MutableIntState,
    private val showTeenModeContentAgeSheet: MutableState<Boolean>,
    private val coroutineScope: kotlinx.coroutines.CoroutineScope,
    private val profileDrawerOpen: MutableState<Boolean>,
    private val onNavigateToCreatorCenter: () -> Unit,
    private val onNavigateToService: () -> Unit,
    private val onNavigateToMyContent: () -> Unit,
    private val onNavigateToMyActivity: () -> Unit,
    private val onNavigateToFootPrint: () -> Unit,
    private val onNavigateToOrder: (String) -> Unit,
    private val onNavigateToCart: () -> Unit,
    private val isLogin: Boolean,
    private val onNavigateToLogin: () -> Unit,
    private val onNavigateToWalletHub: () -> Unit,
    private val onNavigateToCustomerService: () -> Unit,
    private val onNavigateToSetting: () -> Unit,
    private val teenModeEnabled: State<Boolean>,
    private val onLogout: () -> Unit,
    private val pullRefreshing: State<Boolean>,
    private val userInfo: com.belleria.core.network.api.UserInfoDto?,
    private val bio: String,
    private val followingCount: Int,
    private val followerCount: Int,
    private val likeCount: Int,
    private val selfSenseNetProfileTags: List<String>,
    private val selfSenseNetIdentityTags: List<String>,
    private val selfSenseNetMemberIdKind: String,
    private val teenModeContentAge: State<Int?>,
    private val primaryAction: () -> Unit,
    private val onShareClick: () -> Unit,
    private val scanLauncher: androidx.activity.compose.ManagedActivityResultLauncher<ScanOptions, ScanIntentResult>,
    private val onNavigateToSocialList: (ContactProfileListKind) -> Unit,
    private val onNavigateToEngagementHub: () -> Unit,
    private val onProfileStatClick: (String, Int) -> Unit,
    private val onNavigateToProfileCircles: () -> Unit,
    private val userProfileViewModelFactory: androidx.lifecycle.ViewModelProvider.Factory,
    private val myCommentsViewModelFactory: androidx.lifecycle.ViewModelProvider.Factory,
    private val myFavoritesViewModelFactory: androidx.lifecycle.ViewModelProvider.Factory,
    private val onNavigateToSignalDetail: (String, List<String>, String?) -> Unit,
    private val onNavigateToJoinedActivity: (String) -> Unit,
    private val signalWaterfallCard: @Composable (UserProfileSignalWaterfallCardArgs) -> Unit,
    private val signalDetailEngagementFetcher: suspend (String) -> SenseNetSignalEngagementPatch?,
    private val teenModeContentAgeSaving: MutableState<Boolean>,
    private val showLogoutPinSheet: MutableState<Boolean>,
    private val logoutConfirm: MutableState<com.belleria.core.ui.components.NcConfirmDialogState?>,
) {
    // Composes every layer of the screen into the given box scope. Later siblings draw over
    // earlier ones, so dialogs, drawer and sheets sit above the scrolling content.
    @Composable
    operator fun invoke(boxScope: BoxWithConstraintsScope) {
                        // Gives the tab section a minimum height of the box height minus 280dp,
                        // floored at 320dp. For example, a box 800dp tall gives 520dp, and one
                        // 500dp tall gives 220dp, which becomes 320dp.
                        val profileTabMinHeight = maxOf(320.dp, boxScope.maxHeight - 280.dp)
                        // This one scroll state is shared by the outer content and the tab section
                        // host, which can use it to work out when the tabs scroll out of view.
                        val outerScrollState = rememberScrollState()
                        // True while the tab section reports that its tabs should be pinned. It is
                        // driven by onStickyTabsVisibleChange and drawn as the overlay header
                        // below.
                        val expandedTabsState = remember { mutableStateOf(false) }
                        // rememberSaveable keeps the chosen tab across configuration changes. The
                        // expanded flag and refresh counter use plain remember and restart at
                        // false and 0.
                        val selectedTab = rememberSaveable {
                            mutableIntStateOf(0)
                        }
                        // Counter bumped on each pull-to-refresh and handed to the tab section as
                        // refreshKey, so the tabs can react to a pull without direct access to the
                        // view model.
                        val refreshKey = remember { mutableIntStateOf(0) }
                        // Remembered once so both tab rows share the same list. Index 0 is the
                        // first tab and selectedTab starts there.
                        val tabs = remember {
                            listOf(
                                NcContentTabItem("动态"),
                                NcContentTabItem("活动"),
                                NcContentTabItem("收藏"),
                                NcContentTabItem("评论"),
                            )
                        }
                        // The refreshing indicator follows the caller's pullRefreshing state. The
                        // counter is incremented even when viewModel is null, so the tab section
                        // still sees every pull.
                        PullToRefreshBox(
                            isRefreshing = this.pullRefreshing.value,
                            onRefresh = { viewModel?.refreshProfile(); writeRefreshCount(refreshKey, readRefreshCount(refreshKey) + 1) },
                            state = this.pullRefreshState,
                            modifier = Modifier.fillMaxSize(),
                        ) {
                            // The trailing lambda puts the tab section at the bottom of the
                            // scrolling profile body.
                            ProfileNormalContent(
                                innerPadding = PaddingValues(0.dp),
                                outerScrollState = outerScrollState,
                                userInfo = userInfo,
                                isLogin = isLogin,
                                nicknameLine = nicknameLine,
                                bio = bio,
                                followingCount = followingCount,
                                followerCount = followerCount,
                                likeCount = likeCount,
                                senseNetProfileTags = selfSenseNetProfileTags,
                                senseNetIdentityTags = selfSenseNetIdentityTags,
                                senseNetMemberIdKind = selfSenseNetMemberIdKind,
                                onProfileDrawerClick = { writeFlag(profileDrawerOpen, true) },
                                teenModeContentAge = if (teenModeEnabled.value) teenModeContentAge.value else null,
                                onTeenModeContentAgeClick = if (teenModeEnabled.value) {
                                    {
                                        // Seeds the draft from the saved age, or from the minimum
                                        // age when none is saved, before the sheet opens, so the
                                        // sheet starts from a defined value.
                                        teenModeContentAgeDraft.intValue =
                                            teenModeContentAge.value ?: TEEN_MODE_CONTENT_MIN_AGE
                                        writeFlag(showTeenModeContentAgeSheet, true)
                                    }
                                } else {
                                    null
                                },
                                onNavigateToLogin = onNavigateToLogin,
                                onPrimaryAction = primaryAction,
                                onToggleBusinessCard = { writeFlag(businessCardVisible, !readFlag(businessCardVisible)) },
                                onShareClick = onShareClick,
                                onScanQrClick = {
                                    scanLauncher.launch(ScanOptions().apply {
                                        // Restricts the scanner to QR codes and turns the beep on.
                                        // The scan result goes to whatever callback the
                                        // scanLauncher was registered with.
                                        setDesiredBarcodeFormats(ScanOptions.QR_CODE)
                                        setPrompt("扫一扫，加微信好友")
                                        setBeepEnabled(true)
                                    })
                                },
                                onLine1Click = {
                                    if (isLogin && memberId.isNotBlank()) {
                                        onNavigateToSocialList(ContactProfileListKind.FOLLOWING)
                                    } else {
                                        onNavigateToLogin()
                                    }
                                },
                                onLine2Click = {
                                    if (isLogin) onNavigateToEngagementHub() else onNavigateToLogin()
                                },
                                onProfileStatClick = onProfileStatClick,
                                onNavigateToFootPrint = onNavigateToFootPrint,
                                onNavigateToProfileCircles = onNavigateToProfileCircles,
                                onNavigateToWallet = onNavigateToWalletHub,
                            ) {
                                // The tab section reports its pinned state back through
                                // onStickyTabsVisibleChange and gets the refresh counter's current
                                // value on every recomposition.
                                ProfileTabSectionHost(
                                    isLogin = isLogin,
                                    memberId = memberId,
                                    tabs = tabs,
                                    selectedTab = readTabIndex(selectedTab),
                                    onSelectTab = { writeTabIndex(selectedTab, it) },
                                    profileTabMinHeight = profileTabMinHeight,
                                    userProfileViewModelFactory = userProfileViewModelFactory,
                                    myCommentsViewModelFactory = myCommentsViewModelFactory,
                                    myFavoritesViewModelFactory = myFavoritesViewModelFactory,
                                    onNavigateToSignalDetail = onNavigateToSignalDetail,
                                    onNavigateToJoinedActivity = onNavigateToJoinedActivity,
                                    signalWaterfallCard = signalWaterfallCard,
                                    signalDetailEngagementFetcher = signalDetailEngagementFetcher,
                                    refreshKey = readRefreshCount(refreshKey),
                                    onStickyTabsVisibleChange = { writeFlag(expandedTabsState, it) },
                                    outerScrollState = outerScrollState,
                                )
                            }
                        }
                        // Shows a pinned header, a title row plus a second tab row, over the top
                        // of the box while the tab section reports its tabs as sticky.
                        if (readFlag(expandedTabsState)) {
                            Surface(
                                modifier = with(boxScope) {
                                    Modifier
                                        .fillMaxWidth()
                                        .align(Alignment.TopCenter)
                                }
                                    .zIndex(20f),
                                shadowElevation = 2.dp,
                                color = Color.White,
                            ) {
                                Column {
                                    Row(
                                        verticalAlignment = Alignment.CenterVertically,
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .padding(horizontal = 16.dp)
                                            .height(NC_PROFILE_TOP_BAR_HEIGHT.dp),
                                    ) {
                                        Text(
                                            text = "我的",
                                            style = MaterialTheme.typography.titleMedium,
                                            fontWeight = FontWeight.SemiBold,
                                            color = MaterialTheme.colorScheme.onSurface,
                                        )
                                    }
                                    // This tab row reads and writes the same selectedTab as the
                                    // in-list tabs, so switching tabs in either row updates both.
                                    NcContentTabs(
                                        items = tabs,
                                        selectedIndex = readTabIndex(selectedTab),
                                        onSelected = { writeTabIndex(selectedTab, it) },
                                    )
                                }
                            }
                        }
                        // The card dialog reads the caller-owned flag that onToggleBusinessCard
                        // flips. Dismissing sets it back to false.
                        if (this.businessCardVisible.value) {
                            val shareUrl = buildNcBusinessCardShareUrl(memberId)
                            // A blank memberId gives a null identity rather than an empty member,
                            // while the share URL is still built from memberId as is.
                            val memberIdentity = memberId.takeIf { it.isNotBlank() }?.let { AvatarIdentity.Member(it) }
                            NcBusinessCardDialog(
                                shareUrl = shareUrl,
                                nicknameLine = nicknameLine,
                                memberIdentity = memberIdentity,
                                levelText = "LV.--",
                                onDismissRequest = { this.businessCardVisible.value = false },
                            )
                        }
                        // The sheet edits only the draft. The draft reaches storage only through
                        // onSave, and dismissing is ignored while a save is running, so the sheet
                        // stays open until the write finishes.
                        if (this.showTeenModeContentAgeSheet.value) {
                            TeenModeContentAgeBottomSheet(
                                age = this.teenModeContentAgeDraft.intValue,
                                isSaving = this.teenModeContentAgeSaving.value,
                                onAgeChange = { this.teenModeContentAgeDraft.intValue = it },
                                onDismissRequest = { if (!this.teenModeContentAgeSaving.value) this.showTeenModeContentAgeSheet.value = false },
                                onSave = { startTeenModeSave(this.coroutineScope, this.teenModeContentAgeSaving, this.teenModeContentAgeDraft, this.showTeenModeContentAgeSheet) },
                            )
                        }
                        // The drawer's visibility is the caller-owned flag that
                        // onProfileDrawerClick sets to true, and onDismiss clears it.
                        ProfileSideDrawerOverlay(
                            visible = this.profileDrawerOpen.value,
                            onDismiss = { this.profileDrawerOpen.value = false },
                            onNavigateToCreatorCenter = onNavigateToCreatorCenter,
                            onNavigateToService = onNavigateToService,
                            onNavigateToMyContent = onNavigateToMyContent,
                            onNavigateToMyActivity = onNavigateToMyActivity,
                            onNavigateToFootPrint = onNavigateToFootPrint,
                            onNavigateToOrder = { onNavigateToOrder("0") },
                            onNavigateToCart = onNavigateToCart,
                            onNavigateToWallet = {
                                if (!isLogin) onNavigateToLogin() else onNavigateToWalletHub()
                            },
                            onNavigateToCustomerService = onNavigateToCustomerService,
                            onNavigateToSetting = {
                                if (isLogin) onNavigateToSetting() else onNavigateToLogin()
                            },
                            onLogout = {
                                if (!isLogin) {
                                    onNavigateToLogin()
                                } else if (this.teenModeEnabled.value) {
                                    this.showLogoutPinSheet.value = true
                                } else {
                                    this.logoutConfirm.value = NcConfirmDialogState(
                                        title = "退出登录",
                                        message = "确定要退出登录吗？",
                                        confirmText = "退出",
                                        dismissText = "取消",
                                        isDanger = true,
                                    )
                                }
                            },
                        )
                        // Always composed, with its content driven by logoutConfirm. Confirm goes
                        // through confirmLogout and dismiss just clears the state.
                        NcConfirmDialog(
                            state = this.logoutConfirm.value,
                            onConfirm = { confirmLogout(onLogout, this.logoutConfirm, this.profileDrawerOpen) },
                            onDismiss = { this.logoutConfirm.value = null },
                        )
                        // Always composed and shown through its visible flag. Verification is
                        // delegated to verifyTeenModePin, and onComplete closes the sheet and
                        // drawer before logging out.
                        TeenModePinSheet(
                            visible = this.showLogoutPinSheet.value,
                            mode = TeenModePinSheetMode.Verify,
                            title = "退出登录需验证管理密码",
                            onDismissRequest = { this.showLogoutPinSheet.value = false },
                            onComplete = { onLogoutPinVerified(onLogout, this.showLogoutPinSheet, this.profileDrawerOpen, it) },
                            onVerify = { pin -> verifyTeenModePin(pin) },
                            coroutineScope = coroutineScope,
                        )
                }
}
