/*
 * Holds the colours and gradients for the login screens, most of them taken from NcColors and
 * SocialDesignTokens, with a few fixed ARGB values. Every member is a read-only val on a singleton
 * object, so callers such as the phone login background read them directly with no setup. Several
 * members share one token (PRIMARY600 backs five of them), so changing that token recolours all of
 * them at once.
 */
package com.belleria.feature.auth.ui.login

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import com.belleria.core.ui.theme.NcColors
import com.belleria.core.ui.theme.SocialDesignTokens

/** 登录相关页面配色 */
object LoginScreenColors {

    /** 登录页背景渐变 */
    val pageBackgroundBrush: Brush = Brush.verticalGradient(
        colors = listOf(NcColors.messagePageBg, SocialDesignTokens.PRIMARY50),
    )

    /**
     * 手机号登录页底层统一底色
     */
    val phoneLoginPageBottomFill: Color = Color(0xFFF5F7FA)

    /**
     * 协议弹层背景渐变
     */
    val agreementSheetBackgroundBrush: Brush = Brush.verticalGradient(
        colors = listOf(
            Color(0xFFD4DFFF),
            Color(0xFFE4EAFF),
            Color(0xFFF2F4FF),
            Color.White,
        ),
    )

    /** 标题色 */
    val headline: Color = NcColors.messageTitle

    /** 字段标签色 */
    val label: Color = NcColors.messageSubtitle

    /**
     * Body text colour; it uses the same token as headline, so the two change together.
     */
    val body: Color = NcColors.messageTitle

    /**
     * Muted text uses messageMeta, the same token as fieldPlaceholder.
     */
    val muted: Color = NcColors.messageMeta

    /**
     * Input field fill colour.
     */
    val fieldBackground: Color = NcColors.white

    /**
     * Default field border; phoneLoginFieldBorder uses the same token, while the focused variant
     * switches to PRIMARY600.
     */
    val fieldBorder: Color = NcColors.messageBorder

    /** 输入框提示色 */
    val fieldPlaceholder: Color = NcColors.messageMeta

    /** 链接强调色；见 [com.belleria.core.ui.theme.SocialDesignTokens.PRIMARY600] */
    val accentLink: Color = SocialDesignTokens.PRIMARY600

    /**
     * Divider colour from the shared theme, separate from the fixed phoneLoginSeparator value.
     */
    val dividerLine: Color = NcColors.messageDivider

    /**
     * 手机号登录页强调色。
     * @see SocialDesignTokens.PRIMARY600
     */
    val phoneLoginAccent: Color = SocialDesignTokens.PRIMARY600

    /**
     * 手机号登录页链接色
     */
    val phoneLoginLink: Color = SocialDesignTokens.PRIMARY600

    /** 手机号登录页协议链接色 */
    val phoneLoginAgreementLink: Color = SocialDesignTokens.PRIMARY600

    /** 协议链接色（固定色值） */
    val loginPhoneAgreementLink: Color = Color(0xFF535DFF)

    /**
     * 手机号登录页分隔线色
     */
    val phoneLoginSeparator: Color = Color(0xFFDDE7F2)

    /**
     * Unfocused border for phone login fields, paired with phoneLoginFieldBorderFocused below.
     */
    val phoneLoginFieldBorder: Color = NcColors.messageBorder

    /** 输入框聚焦描边色 */
    val phoneLoginFieldBorderFocused: Color = SocialDesignTokens.PRIMARY600

    /** 主按钮横向渐变 */
    val phoneLoginPrimaryButtonBrush: Brush = Brush.horizontalGradient(
        colors = listOf(
            SocialDesignTokens.PRIMARY600,
            SocialDesignTokens.PRIMARY700,
        ),
    )

    /** 半透明阴影色 */
    val phoneLoginShadowSky: Color = Color(0x40535DFF)
}
