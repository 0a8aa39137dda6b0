/*
 * Builds the profile settings page as a vertically scrolling column of cards and centred text
 * actions, where each entry only forwards a click to a navigation or logout callback the caller
 * supplies. The teen-mode flag is read at several levels: the top-level column drops whole cards
 * and the delete-account text, while the help card removes individual rows itself. The
 * distribution-tools flag is independent of teen mode and is handed on to the transaction card. No
 * state is kept here; every value comes in through the constructor.
 */
package com.belleria.feature.profile.ui.setting

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Holds the two display flags and one callback per entry, and is rendered by calling the instance
 * as a composable with the host's inner padding; each lambda is passed unchanged to exactly one
 * entry.
 */
internal class SettingScreenContent(
    private val teenModeEnabled: Boolean,
    private val onNavigateToIdentityAuth: () -> Unit,
    private val onNavigateToPassenger: () -> Unit,
    private val onNavigateToAddress: () -> Unit,
    private val onNavigateToInvoice: () -> Unit,
    private val onNavigateToTeenModeSettings: () -> Unit,
    private val onNavigateToPrivacySettings: () -> Unit,
    private val onNavigateToDistributionTools: () -> Unit,
    private val showDistributionTools: Boolean,
    private val onNavigateToDeleteAccount: () -> Unit,
    private val onNavigateToNotificationSettings: () -> Unit,
    private val onNavigateToHelpCenter: () -> Unit,
    private val onNavigateToAbout: () -> Unit,
    private val onNavigateToAccountSettings: () -> Unit,
    private val onNavigateToChangePassword: () -> Unit,
    private val onNavigateToSystemSettings: () -> Unit,
    private val onNavigateToFeedback: () -> Unit,
    private val onLogout: () -> Unit,
) {
    @Composable
    operator fun invoke(innerPadding: PaddingValues) {
        // Modifiers apply from the outside in, so the inner padding sits outside the scroll
        // viewport, while the navigation-bar and page paddings sit inside the scrolled content and
        // let the last entry scroll clear of the system bar; reordering them changes which area
        // scrolls.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .verticalScroll(rememberScrollState())
                .navigationBarsPadding()
                .padding(horizontal = 16.dp)
                .padding(top = SettingsPageTopPad, bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(SettingsCardListGap),
        ) {
            // Teen mode hides the notification, basic info and account deletion entries.
            if (!teenModeEnabled) {
                // The shape, colour and zero elevation here are repeated in the two cards below
                // and in the help card, so a style change has to be made in all three to keep the
                // cards matching.
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(10.dp),
                    colors = CardDefaults.cardColors(containerColor = CardBg),
                    elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
                ) {
                    NotificationSettingsCardContent(onNavigateToNotificationSettings)
                }

                // Account settings and change password use the same icon path, so only their
                // labels tell the two rows apart.
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(10.dp),
                    colors = CardDefaults.cardColors(containerColor = CardBg),
                    elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
                ) {
                    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 8.dp)) {
                        SettingsChevronRow("/static/profile-source/shield.svg", "账号设置", onNavigateToAccountSettings)
                        SettingsChevronRow("/static/profile-source/shield.svg", "修改密码", onNavigateToChangePassword)
                    }
                }

                // The four navigation callbacks are forwarded by the same names; this card's
                // layout is defined elsewhere.
                BasicInfoSettingsCard(
                    onNavigateToIdentityAuth = onNavigateToIdentityAuth,
                    onNavigateToPassenger = onNavigateToPassenger,
                    onNavigateToAddress = onNavigateToAddress,
                    onNavigateToInvoice = onNavigateToInvoice,
                )
            }

            // The transaction card is shown in both modes and receives the teen-mode flag as its
            // on state; its footer entry for distribution tools depends only on
            // showDistributionTools, so it can appear even while teen mode is on.
            TransactionSettingsCard(
                onTeenModeClick = onNavigateToTeenModeSettings,
                teenModeOn = teenModeEnabled,
                onPrivacyClick = onNavigateToPrivacySettings,
                onFooterClick = onNavigateToDistributionTools,
                footerVisible = showDistributionTools,
            )

            // The help card is always shown; teen-mode filtering of its rows happens inside
            // HelpCardContent, not here.
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(10.dp),
                colors = CardDefaults.cardColors(containerColor = CardBg),
                elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
            ) {
                HelpCardContent(
                    teenModeEnabled = teenModeEnabled,
                    onNavigateToHelpCenter = onNavigateToHelpCenter,
                    onNavigateToAbout = onNavigateToAbout,
                    onNavigateToSystemSettings = onNavigateToSystemSettings,
                    onNavigateToFeedback = onNavigateToFeedback,
                )
            }

            // Logout is always available; clickable comes before padding, so the padded area is
            // also part of the touch target.
            Text(
                text = "退出登录",
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                color = Slate400,
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(onClick = onLogout)
                    .padding(top = 16.dp, bottom = 4.dp),
            )

            // With teen mode on, logout is the only text action left under the cards.
            if (!teenModeEnabled) {
                Text(
                    text = "注销账号",
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold,
                    color = Slate400,
                    textAlign = TextAlign.Center,
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable(onClick = onNavigateToDeleteAccount)
                        .padding(top = 16.dp, bottom = 4.dp),
                )
            }

            // This spacer also gets the list gap above it, so the space below the last item is
            // that gap plus 4 dp, followed by the 24 dp bottom padding.
            Spacer(Modifier.height(4.dp))
        }
    }
}

/**
 * Wraps the single notification row with the same inner padding as the other cards, so the rows
 * line up across cards.
 */
@Composable
private fun NotificationSettingsCardContent(onNavigateToNotificationSettings: () -> Unit) {
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 8.dp)) {
        SettingsChevronRow("/static/profile-source/setting-notify.svg", "消息通知", onNavigateToNotificationSettings)
    }
}

/** 帮助卡：系统设置、帮助中心、意见反馈、关于；未成年人模式下只保留「系统设置」「关于」。 */
@Composable
private fun HelpCardContent(
    teenModeEnabled: Boolean,
    onNavigateToHelpCenter: () -> Unit,
    onNavigateToAbout: () -> Unit,
    onNavigateToSystemSettings: () -> Unit,
    onNavigateToFeedback: () -> Unit,
) {
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 8.dp)) {
        // Rows appear in a fixed order: system settings, help centre, feedback, about; with teen
        // mode on only the first and last remain, giving two rows instead of four.
        SettingsChevronRow("/static/profile-source/settings.svg", "系统设置", onNavigateToSystemSettings)
        if (!teenModeEnabled) {
            SettingsChevronRow("/static/profile-source/setting-help.svg", "帮助中心", onNavigateToHelpCenter)
            // Feedback reuses the help-centre icon path, so the two rows differ only by label and
            // callback.
            SettingsChevronRow("/static/profile-source/setting-help.svg", "意见反馈", onNavigateToFeedback)
        }
        SettingsChevronRow("/static/profile-source/setting-about.svg", "关于", onNavigateToAbout)
    }
}
