/*
 * Holds the app's shared Compose colors and gradient brushes in one singleton, so screens read
 * named values instead of writing literals. Many fields are literal ARGB values. Others reuse a
 * SocialDesignTokens entry or an earlier field here, sometimes with a changed alpha, so editing
 * one base value reaches every field derived from it. The object's vals are set top to bottom, so
 * a field can only derive from fields declared above it. The lower-camel block at the end repeats
 * earlier values under a second name.
 */
package com.belleria.core.ui.theme

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

object NcColors {
    // 产品主色与状态色
    val Primary = SocialDesignTokens.PRIMARY600
    /**
     * Each literal is packed as 0xAARRGGBB, so the first byte after 0x is the opacity; FF means
     * fully opaque, as in every literal of this group.
     */
    val PrimaryDisable = Color(0xFFB8D9A3)
    val PrimaryLight = Color(0xFFF0F9E8)
    val Price = Color(0xFFFF480B)
    val Success = Color(0xFF1CA44A)
    // 主操作色
    val PrimaryActionGreenStart = Color(0xFF0ECA74)
    val PrimaryActionGreenEnd = Color(0xFF60BB07)
    val PrimaryActionGradientStart = Color(0xFF535DFF)
    val PrimaryActionGradientEnd = Color(0xFF6B53F9)
    val Warning = Color(0xFFF57907)
    val Error = Color(0xFFEB3C3C)
    val AccentRed = Color(0xFFFF0055)
    val AccentCyan = Color(0xFF00E5FF)
    val ActiveControl = Color(0xFF007AFF)

    /**
     * These dark surfaces are roots that later Vision, Profile and nav-host fields point to, so
     * changing DeepNavy or DarkBg also changes those screens.
     */
    val DarkBg = Color(0xFF181625)
    val DeepNavy = Color(0xFF021630)
    val CardDark = Color(0xFF22202E)

    val PageBg = Color(0xFFF5F8FD)
    val BgGray = Color(0xFFF4F6F8)
    val White = Color(0xFFFFFFFF)
    val OrderListBg = Color(0xFFF5F5F5)

    // 文本
    val TextPrimary = Color(0xFF1A1E1E)
    /**
     * TextBase is pure black while TextPrimary is a separate near-black literal; textHeavy below
     * reuses TextPrimary, not TextBase.
     */
    val TextBase = Color(0xFF000000)
    val TextSecondary = Color(0xFF747578)
    val TextExtra = Color(0xFFB0B1B4)
    val TextGrey = Color(0xFF999999)
    val TextPlaceholder = Color(0xFF808080)
    val TextDisable = Color(0xFFC0C0C0)
    val TextMuted = Color(0xFF9CA3AF)
    val TextSlate = Color(0xFF64748B)

    // 深色背景文本
    val OnDarkPrimary = Color(0xDEFFFFFF)
    /**
     * The on-dark text colors are white with reduced alpha rather than grey, so they take on the
     * tint of the dark surface behind them: 0xDE is 222 of 255, about 87% opacity, 0xA6 is about
     * 65% and 0x73 about 45%.
     */
    val OnDarkSecondary = Color(0xA6FFFFFF)
    val OnDarkExtra = Color(0x73FFFFFF)

    // 边框
    val Border1 = Color(0xFFECEDF0)
    val Border2 = Color(0xFFE5E6E2)
    val Border3 = Color(0xFFD2D3D6)
    val Border4 = Color(0xFFC2C3C6)
    val BorderDefault = Color(0xFFC8C7CC)

    // 深色卡片描边
    val DarkCardBorder = Color(0x1AFFFFFF)

    // 按钮渐变
    val ButtonGradient = Brush.horizontalGradient(
        colors = listOf(Color(0xFF2A63EB), Color(0xFF5966F0))
    )
    /**
     * Built from the two fields declared just above, so it must stay below them; with two colors,
     * horizontalGradient blends from the left edge of the drawn area to its right edge.
     */
    val PrimaryActionGradient = Brush.horizontalGradient(
        colors = listOf(PrimaryActionGradientStart, PrimaryActionGradientEnd)
    )
    /**
     * Same two stops with only alpha replaced by 0.38 through copy, so the disabled button keeps
     * the hue but lets about 62% of its background show through.
     */
    val PrimaryActionDisabledGradient = Brush.horizontalGradient(
        colors = listOf(
            PrimaryActionGradientStart.copy(alpha = 0.38f),
            PrimaryActionGradientEnd.copy(alpha = 0.38f)
        )
    )

    // AI 渐变文字
    val AiTextGradient = Brush.horizontalGradient(
        colors = listOf(Color(0xFF5602A0), Color(0xFF2821F7))
    )

    // 活跃度标签渐变
    val ActivityGradient = Brush.horizontalGradient(
        colors = listOf(Color(0xFFECFCFB), Color(0xFFC5D4F5))
    )

    // --- Messages / chat list & thread
    val MessagePageBg = Color(0xFFF5F8FD)
    /**
     * copy sets alpha to 0.92 and keeps the token's RGB, so about 8% of whatever scrolls
     * underneath shows through the top bar.
     */
    val MessageTopBarBg = SocialDesignTokens.SLATE50.copy(alpha = 0.92f)
    /**
     * SignalPublishSheetBg and ProfileLightHeaderBaseLower chain from this field in turn, so all
     * of them resolve to White.
     */
    val MessageCardBg = White
    /** 置顶行底色 */
    val MessagePinnedCardBg = SocialDesignTokens.PRIMARY50.copy(alpha = 0.35f)
    val MessagePrimary = SocialDesignTokens.PRIMARY600
    val MessagePinnedAccent = SocialDesignTokens.PRIMARY600
    val MessagePrimaryLight = SocialDesignTokens.PRIMARY100
    val MessageOnline = SocialDesignTokens.PRIMARY700
    val MessageUnread = Color(0xFFF97316)
    /** 列表主标题 */
    val MessageTitle = SocialDesignTokens.SLATE900
    val MessageSubtitle = SocialDesignTokens.SLATE500
    /**
     * The message list's meta text follows the general muted text color rather than a value of its
     * own.
     */
    val MessageMeta = TextMuted
    val MessageBorder = Color(0xFFE2E8F0)
    val MessageDivider = SocialDesignTokens.SLATE50
    val MessageActionBg = SocialDesignTokens.SLATE50

    // --- Social sky & brand ---
    val SocialSky50 = SocialDesignTokens.PRIMARY50
    val SocialSky100 = SocialDesignTokens.PRIMARY100
    /**
     * SocialSky300 is PRIMARY600 at 45% alpha, so its visible shade depends on what lies beneath
     * it; SocialSky500 and SocialSky600 both resolve to PRIMARY600 itself.
     */
    val SocialSky300 = SocialDesignTokens.PRIMARY600.copy(alpha = 0.45f)
    val SocialSky500 = SocialDesignTokens.PRIMARY600
    val SocialSky600 = SocialDesignTokens.PRIMARY600
    val SocialSky700 = SocialDesignTokens.PRIMARY700
    val SocialBrandAccent = SocialDesignTokens.BRAND_ACCENT
    val SocialBrandAccentDark = SocialDesignTokens.BRAND_ACCENT_DARK
    val SocialPrimary50 = SocialDesignTokens.PRIMARY50
    val SocialPrimary100 = SocialDesignTokens.PRIMARY100
    val SocialPrimary600 = SocialDesignTokens.PRIMARY600
    val SocialPrimary700 = SocialDesignTokens.PRIMARY700
    /**
     * VisionHostGradientTop must stay above ProfileLightHeaderBaseTop, which reads it during
     * initialization.
     */
    val VisionHostGradientTop = SocialDesignTokens.PAGE_GRADIENT_TOP

    // Messages 芯片渐变
    val MessageChipBlueStart = SocialDesignTokens.PRIMARY600
    val MessageChipBlueEnd = SocialDesignTokens.PRIMARY700
    val MessageChipOrangeStart = SocialDesignTokens.BRAND_PINK
    val MessageChipOrangeEnd = SocialDesignTokens.BRAND_YELLOW

    // --- SignalPublishSheet
    val SignalPublishSheetBg = MessageCardBg
    val SignalPublishInfoCardBg = Color(0xFFF8FAFC)
    /**
     * The input background equals the info card literal, and the divider resolves through
     * SignalPublishBorder to MessageBorder, so editing MessageBorder recolors both the border and
     * the divider.
     */
    val SignalPublishInputBg = SignalPublishInfoCardBg
    val SignalPublishBorder = MessageBorder
    val SignalPublishDivider = SignalPublishBorder
    /**
     * Alpha 0.10 on MessagePinnedAccent gives the selected row a faint tint of the pinned accent.
     */
    val SignalPublishSelectedRowBg = MessagePinnedAccent.copy(alpha = 0.10f)
    val SignalPublishSelectedCheck = MessageOnline
    val SignalPublishMediaImageAccent = MessageChipBlueStart
    val SignalPublishMediaVideoAccent = MessagePinnedAccent

    /** Vision signal 整页底色 */
    val VisionSignalScaffoldBg = DeepNavy
    /** Vision signal 卡面 */
    val VisionSignalCardSurface = Color(0xFF0A1929)
    /** Vision signal 卡描边 */
    val VisionSignalOutline = Color(0xFF1A2E44)
    /** Vision signal 强调文色 */
    val VisionSignalAccent = Color(0xFF5D73FF)
    /** Vision signal 弱文 */
    val VisionSignalOnSurfaceMuted = Color(0xFF8899AA)
    /** Vision signal 卡评论输入条底 */
    val VisionSignalCommentBarBg = Color(0xFF0D1F35)
    /** Vision signal 语音条 */
    val VisionSignalVoicePanel = Color(0xFF2A2A35)
    /** Vision signal #topic 链色 */
    val VisionSignalTopicLink = Color(0xFF6BB3FF)
    /** Vision signal 代码块底 */
    val VisionSignalCodeBlockBg = Color(0xFF0E2038)
    /** Vision signal 评论弹窗 Sheet 底 */
    val VisionSignalModalSheetBg = Color(0xFF10263F)
    /** Vision signal 解析错误/失败文字 */
    val VisionSignalErrorTextSoft = Color(0xFFFF8080)
    /** Vision signal 强调+危险文字 */
    val VisionSignalErrorTextEmphasis = Color(0xFFFF6B6B)

    // Vision 容器与子页

    val VisionHostPageBg = MessagePageBg
    val VisionHostMuted = TextSlate
    val VisionHostGradientMid = SocialPrimary50
    val VisionHostTabIndicator = SocialPrimary600
    /**
     * ProfileUserPageBg resolves through VisionHostPageBg to MessagePageBg, and
     * NavHostWebViewScaffoldBg reads it again. MessagePageBg is its own literal that only matches
     * PageBg's value, so changing PageBg leaves this chain as it is.
     */
    val ProfileUserPageBg = VisionHostPageBg
    val ProfileLightHeaderBaseTop = VisionHostGradientTop
    val ProfileLightHeaderBaseMid = VisionHostGradientMid
    val ProfileLightHeaderBaseLower = SignalPublishSheetBg
    /**
     * The scrim's alpha byte 0x1A is 26 of 255, about 10% white; the vignette below uses 0x12,
     * about 7% opacity.
     */
    val ProfileLightHeaderScrim = Color(0x1AFFFFFF)
    val ProfileLightHeaderVignetteTop = Color(0x12FB923C)
    val VisionSignalTimeMeta = Color(0xFF666666)
    /**
     * ProfileHomeScaffoldBg resolves through VisionSignalScaffoldBg to DeepNavy.
     */
    val ProfileHomeScaffoldBg = VisionSignalScaffoldBg
    /** 个人页头部纵向渐变 */
    val ProfileHeaderGradientTop = Color(0x10000000)
    /**
     * The header gradient steps from alpha 0x10, about 6%, at the top to 0x6A, about 42%, at the
     * middle.
     */
    val ProfileHeaderGradientMid = Color(0x6A080911)
    val ProfileSurfaceElevated = Color(0xFF1E1E23)
    val ProfilePrimaryAction = Color(0xFF8A56F5)
    val ProfileAvatarPlaceholder = Color(0xFF312E81)
    val ProfileEditGradientStart = Color(0xFF6D82FF)
    val ProfileEditGradientEnd = Color(0xFF4C61F3)
    /** 网格卡底色 */
    val ProfileSignalGridCardBg = Color(0xFF252525)
    /**
     * The three amber fields share one RGB at three opacities: 0x26 is 38 of 255, about 15%; 0x66
     * is 102 of 255, 40%; the last is opaque.
     */
    val ProfileBountyStatusAmber16 = Color(0x26F59E0B)
    val ProfileBountyStatusAmber40 = Color(0x66F59E0B)
    val ProfileBountyStatusAmber = Color(0xFFF59E0B)
    val ProfileBountyStatusTextGold = Color(0xFFF6C47A)

    // --- NexusHostScreen ---
    val NavHostScaffoldBase = DarkBg
    /** 底栏 dock 填色 */
    val NavTabBarExplore = Color(0xFF1A1419)
    val NavTabBarMessage = Color(0xFF0A0C1E)
    val NavTabBarProfile = Color(0xFF1A1825)
    /** 对话层（MessageFlow）底色 */
    val NavHostMessageFlowBg = Color(0xFF0A0A0F)
    /** WebView 子页宿主底色 */
    val NavHostWebViewScaffoldBg = ProfileUserPageBg

    // Lower-camel names that the screens use for the tokens above.
    @get:JvmName("accentCyanAlias")
    val accentCyan = AccentCyan
    @get:JvmName("accentRedAlias")
    val accentRed = AccentRed
    @get:JvmName("activeControlAlias")
    val activeControl = ActiveControl
    @get:JvmName("bgGrayAlias")
    val bgGray = BgGray
    val bgSoft = BgGray
    val border = Border1
    @get:JvmName("border1Alias")
    val border1 = Border1
    @get:JvmName("border3Alias")
    val border3 = Border3
    @get:JvmName("buttonGradientAlias")
    val buttonGradient = ButtonGradient
    @get:JvmName("darkBgAlias")
    val darkBg = DarkBg
    @get:JvmName("deepNavyAlias")
    val deepNavy = DeepNavy
    @get:JvmName("errorAlias")
    val error = Error
    /**
     * gray900 reads the SLATE900 token directly, the same token MessageTitle reads, not through
     * another field.
     */
    val gray900 = SocialDesignTokens.SLATE900
    @get:JvmName("messageActionBgAlias")
    val messageActionBg = MessageActionBg
    @get:JvmName("messageBorderAlias")
    val messageBorder = MessageBorder
    @get:JvmName("messageCardBgAlias")
    val messageCardBg = MessageCardBg
    @get:JvmName("messageChipOrangeStartAlias")
    val messageChipOrangeStart = MessageChipOrangeStart
    @get:JvmName("messageDividerAlias")
    val messageDivider = MessageDivider
    @get:JvmName("messageMetaAlias")
    val messageMeta = MessageMeta
    @get:JvmName("messageOnlineAlias")
    val messageOnline = MessageOnline
    @get:JvmName("messagePageBgAlias")
    val messagePageBg = MessagePageBg
    @get:JvmName("messagePinnedAccentAlias")
    val messagePinnedAccent = MessagePinnedAccent
    @get:JvmName("messagePrimaryAlias")
    val messagePrimary = MessagePrimary
    @get:JvmName("messagePrimaryLightAlias")
    val messagePrimaryLight = MessagePrimaryLight
    @get:JvmName("messageSubtitleAlias")
    val messageSubtitle = MessageSubtitle
    @get:JvmName("messageTitleAlias")
    val messageTitle = MessageTitle
    @get:JvmName("messageTopBarBgAlias")
    val messageTopBarBg = MessageTopBarBg
    @get:JvmName("onDarkPrimaryAlias")
    val onDarkPrimary = OnDarkPrimary
    @get:JvmName("onDarkSecondaryAlias")
    val onDarkSecondary = OnDarkSecondary
    @get:JvmName("orderListBgAlias")
    val orderListBg = OrderListBg
    @get:JvmName("pageBgAlias")
    val pageBg = PageBg
    @get:JvmName("priceAlias")
    val price = Price
    @get:JvmName("primaryAlias")
    val primary = Primary
    @get:JvmName("primaryActionGreenStartAlias")
    val primaryActionGreenStart = PrimaryActionGreenStart
    @get:JvmName("primaryDisableAlias")
    val primaryDisable = PrimaryDisable
    @get:JvmName("primaryLightAlias")
    val primaryLight = PrimaryLight
    /**
     * ruby700 is a second name for Error, so it follows any change to the Error literal.
     */
    val ruby700 = Error
    @get:JvmName("signalPublishBorderAlias")
    val signalPublishBorder = SignalPublishBorder
    @get:JvmName("signalPublishInfoCardBgAlias")
    val signalPublishInfoCardBg = SignalPublishInfoCardBg
    @get:JvmName("signalPublishInputBgAlias")
    val signalPublishInputBg = SignalPublishInputBg
    @get:JvmName("socialBrandAccentAlias")
    val socialBrandAccent = SocialBrandAccent
    @get:JvmName("socialPrimary100Alias")
    val socialPrimary100 = SocialPrimary100
    @get:JvmName("socialPrimary50Alias")
    val socialPrimary50 = SocialPrimary50
    @get:JvmName("socialPrimary600Alias")
    val socialPrimary600 = SocialPrimary600
    @get:JvmName("socialSky100Alias")
    val socialSky100 = SocialSky100
    @get:JvmName("socialSky300Alias")
    val socialSky300 = SocialSky300
    @get:JvmName("socialSky50Alias")
    val socialSky50 = SocialSky50
    @get:JvmName("socialSky500Alias")
    val socialSky500 = SocialSky500
    @get:JvmName("socialSky600Alias")
    val socialSky600 = SocialSky600
    @get:JvmName("socialSky700Alias")
    val socialSky700 = SocialSky700
    /**
     * surfaceCard repeats White, and surfaceMuted repeats BgGray, as bgSoft above does, so three
     * names here read the BgGray literal.
     */
    val surfaceCard = White
    val surfaceMuted = BgGray
    @get:JvmName("textBaseAlias")
    val textBase = TextBase
    @get:JvmName("textDisableAlias")
    val textDisable = TextDisable
    @get:JvmName("textGreyAlias")
    val textGrey = TextGrey
    val textHeavy = TextPrimary
    @get:JvmName("textMutedAlias")
    val textMuted = TextMuted
    @get:JvmName("textPlaceholderAlias")
    val textPlaceholder = TextPlaceholder
    @get:JvmName("textPrimaryAlias")
    val textPrimary = TextPrimary
    @get:JvmName("textSecondaryAlias")
    val textSecondary = TextSecondary
    @get:JvmName("textSlateAlias")
    val textSlate = TextSlate
    /**
     * textTertiary is the lower-camel name for TextExtra; there is no TextTertiary field.
     */
    val textTertiary = TextExtra
    @get:JvmName("visionHostGradientTopAlias")
    val visionHostGradientTop = VisionHostGradientTop
    @get:JvmName("visionHostMutedAlias")
    val visionHostMuted = VisionHostMuted
    @get:JvmName("visionHostPageBgAlias")
    val visionHostPageBg = VisionHostPageBg
    @get:JvmName("warningAlias")
    val warning = Warning
    /**
     * Each alias is a val that copies its source's value when the object is initialized and is not
     * recomputed. Because every source is also a val, the two always match.
     */
    @get:JvmName("whiteAlias")
    val white = White
}
