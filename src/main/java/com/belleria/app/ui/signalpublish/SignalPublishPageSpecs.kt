/*
 * Keeps the publish page's colours and the login background drawable in one read-only object,
 * mostly drawn from NcColors and SocialDesignTokens.
 */
package com.belleria.app.ui.signalpublish

import com.belleria.core.ui.theme.NcColors
import com.belleria.core.ui.theme.SocialDesignTokens
import com.belleria.feature.auth.R

internal object SignalPublishPageSpecs {
    val pageBg = NcColors.pageBg
    val titleColor = SocialDesignTokens.SLATE900
    val subtitleColor = SocialDesignTokens.SLATE500
    val mediaPlaceholderBg = SocialDesignTokens.SLATE50
    val scanAccent = SocialDesignTokens.BRAND_PINK
    val voiceBadgeBg = NcColors.socialPrimary600
    val errorBannerFg = NcColors.error
    /**
     * The fill at 10% and the border at 30% of the same error colour tint the banner in one hue.
     */
    val errorBannerBg = NcColors.error.copy(alpha = 0.1f)
    val errorBannerBorder = NcColors.error.copy(alpha = 0.3f)
    val loginBackgroundRes = R.drawable.login_bg_caibg
}
