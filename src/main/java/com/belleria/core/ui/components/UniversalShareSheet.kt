/*
 * Builds a bottom share sheet whose actions each record analytics, then share through WeChat,
 * in-app contacts, the clipboard, a generated poster or the system chooser. Every action gets its
 * link from one per-channel resolver. While urlResolver and shareUrl stay the same, that resolver
 * calls urlResolver once per channel and falls back to shareUrl, so the analytics and the share
 * see the same link. Short messages go through toast, which shows one prompt bubble at a time for
 * 2 seconds. A generated poster opens a full-screen preview that stays until closePosterLayer
 * clears it.
 */
package com.belleria.core.ui.components

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.belleria.core.ui.R
import com.belleria.core.ui.share.ShareAnalyticsBridge
import com.belleria.core.ui.share.ShareAnalyticsPayload
import com.belleria.core.ui.share.SharePosterMeta
import com.belleria.core.ui.share.SharePosterRenderer
import com.belleria.core.ui.share.SharePosterTemplate
import com.belleria.core.ui.share.WeChatThumbBytes
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * 通用分享面板：最近联系人、微信好友 / 朋友圈、站内好友、复制链接、生成海报与系统分享。
 *
 * 每个渠道先经 [urlResolver] 取该渠道的链接（未传则用 [shareUrl]），并通过 [ShareAnalyticsBridge]
 * 上报埋点；面板内的提示以气泡显示 2 秒。
 */
@Composable
fun UniversalShareSheet(
    title: String,
    summary: String,
    shareUrl: String,
    coverImageUrl: String? = null,
    posterMeta: SharePosterMeta? = null,
    recentContacts: List<ShareRecentContact> = emptyList(),
    allContacts: List<ShareRecentContact> = emptyList(),
    onShareToContact: ((ShareRecentContact) -> Unit)? = null,
    onOpenContactPicker: (() -> Unit)? = null,
    urlResolver: (suspend (String) -> String?)? = null,
    onCopyLink: ((String) -> Unit)? = null,
    onShareChannelSelected: ((String) -> Unit)? = null,
    showPoster: Boolean = true,
    showCopyLink: Boolean = true,
    showSystemShare: Boolean = false,
    onDismiss: () -> Unit,
    /** Replaces the built-in system chooser, and shows that action even when showSystemShare is false. */
    onSystemShare: (() -> Unit)? = null,
) {
    val context = LocalContext.current
    // Coroutines started by the actions belong to this composition and are cancelled when the
    // sheet leaves it.
    val scope = rememberCoroutineScope()
    val density = LocalDensity.current
    // With no recent contacts, the row falls back to allContacts. If both are empty,
    // hasRecentContacts is false below.
    val contacts = recentContacts.ifEmpty { allContacts }
    // Passes the screen width and whether any contacts exist to the layout, which supplies the
    // sizes used throughout the sheet.
    val shareLayout = SharePanelLayout.resolve(
        watchingLayoutScale = false,
        screenWidthDp = LocalConfiguration.current.screenWidthDp.toFloat(),
        hasRecentContacts = contacts.isNotEmpty(),
    )
    // Job of the current prompt timer, kept so that a new toast can cancel it.
    val sheetPromptJob = remember { mutableStateOf<Job?>(null) }
    val sheetPrompt = remember { mutableStateOf<String?>(null) }
    // Non-null while a poster preview is shown; the Dialog further down is composed only then.
    val posterPreview = remember { mutableStateOf<Bitmap?>(null) }
    // One resolution per channel while the sheet is open: the analytics and the action share it.
    val resolvedUrls = remember(urlResolver, shareUrl) { mutableMapOf<String, String>() }
    // track and the action each call resolveUrl for the same channel from separate coroutines. The
    // lock makes the second caller wait, then read the cached link instead of calling urlResolver
    // again.
    val resolveMutex = remember { Mutex() }
    val resolveUrl: suspend (String) -> String = { channel ->
        resolveMutex.withLock {
            // A null result, or no resolver at all, stores shareUrl. An exception stores nothing,
            // so the next call tries again.
            resolvedUrls.getOrPut(channel) { urlResolver?.invoke(channel) ?: shareUrl }
        }
    }
    // Each action calls this first. onShareChannelSelected runs at once; the analytics event is
    // sent later from a coroutine.
    val track: (String) -> Unit = { channel ->
        trackShareChannel(
            onShareChannelSelected = onShareChannelSelected ?: {},
            scope = scope,
            title = title,
            summary = summary,
            shareUrl = shareUrl,
            posterMeta = posterMeta,
            resolveShareUrlForChannel = resolveUrl,
            channel = channel,
        )
    }
    // The WeChat session and timeline actions are always added; the other four depend on their
    // parameters.
    val actions = buildList {
        add(
            ShareActionUiModel("微信好友", R.drawable.share_action_wechat_session) {
                track("wechat_session")
                scope.launch {
                    // A null thumbnail becomes an empty byte array, so the share goes ahead
                    // without one.
                    val thumb = WeChatThumbBytes.fromImageUrl(context, coverImageUrl) ?: ByteArray(0)
                    // resolveUrl suspends, so the link is fetched inside this coroutine after the
                    // thumbnail.
                    shareSessionFirst(title, summary, resolveUrl("wechat_session"), thumb, context, scope, sheetPromptJob, sheetPrompt)
                }
            },
        )
        add(
            ShareActionUiModel("朋友圈", R.drawable.share_action_wechat_timeline) {
                track("wechat_timeline")
                scope.launch {
                    val thumb = WeChatThumbBytes.fromImageUrl(context, coverImageUrl) ?: ByteArray(0)
                    shareTimelineFirst(title, summary, resolveUrl("wechat_timeline"), thumb, context, scope, sheetPromptJob, sheetPrompt)
                }
            },
        )
        // Added only when a picker callback exists; tapping hands control to the caller.
        if (onOpenContactPicker != null) {
            add(
                ShareActionUiModel("站内好友", R.drawable.share_action_im_friend) {
                    track("im_picker")
                    onOpenContactPicker()
                },
            )
        }
        if (showCopyLink) {
            add(
                ShareActionUiModel("复制链接", R.drawable.share_action_copy_link) {
                    track("copy_link")
                    scope.launch {
                        // The clipboard write, onCopyLink and the prompt all wait until the link
                        // is resolved.
                        val url = resolveUrl("copy_link")
                        // The clip label is the title and the text is the resolved link, which
                        // also goes to onCopyLink.
                        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        clipboard.setPrimaryClip(ClipData.newPlainText(title, url))
                        onCopyLink?.invoke(url)
                        scope.toast(sheetPromptJob, sheetPrompt, "链接已复制")
                    }
                },
            )
        }
        if (showPoster) {
            add(
                ShareActionUiModel("生成海报", R.drawable.share_action_poster) {
                    track("share_poster")
                    scope.launch {
                        // The prompt appears before generate is called, so it is visible while
                        // rendering runs.
                        scope.toast(sheetPromptJob, sheetPrompt, "海报生成中…")
                        // Positional, in the template-aware overload's order (title first).
                        val bitmap = SharePosterRenderer.generate(
                            title,
                            summary,
                            resolveUrl("share_poster"),
                            posterMeta,
                            context,
                            coverImageUrl.orEmpty(),
                        )
                        // On success the prompt is cleared at once instead of waiting out its
                        // 2-second timer. A null bitmap shows a failure prompt instead.
                        if (bitmap != null) {
                            posterPreview.value = bitmap
                            sheetPrompt.value = null
                        } else {
                            scope.toast(sheetPromptJob, sheetPrompt, "海报生成失败，请稍后重试")
                        }
                    }
                },
            )
        }
        // onSystemShare alone is enough to add this action, even when showSystemShare is false.
        if (showSystemShare || onSystemShare != null) {
            add(
                ShareActionUiModel("系统分享", R.drawable.share_action_system) {
                    track("system")
                    // A custom handler replaces the chooser, so no Intent is built.
                    if (onSystemShare != null) return@ShareActionUiModel onSystemShare()
                    scope.launch {
                        // EXTRA_TEXT drops blank parts and joins the rest with a newline: an empty
                        // title and a link L give just L.
                        val send = Intent(Intent.ACTION_SEND)
                            .setType("text/plain")
                            .putExtra(Intent.EXTRA_SUBJECT, title)
                            .putExtra(Intent.EXTRA_TEXT, listOf(title, resolveUrl("system")).filter { it.isNotBlank() }.joinToString("\n"))
                        // FLAG_ACTIVITY_NEW_TASK lets the chooser start even when context is not
                        // an Activity.
                        context.startActivity(Intent.createChooser(send, "分享到").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                    }
                },
            )
        }
    }

    // dragHandle is null, so the sheet shows no handle. The top corner radius comes from the
    // resolved layout.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        containerColor = Color.White,
        shape = RoundedCornerShape(topStart = shareLayout.sheetCornerRadius, topEnd = shareLayout.sheetCornerRadius),
        dragHandle = null,
    ) {
        // The actions and the contact row both get resolveUrl, so every route shares one
        // per-channel cache.
        ShareSheetContent(
            watchingLayoutScale = false,
            density = density,
            shareLayout = shareLayout,
            maxSheetHeight = shareLayout.sheetHeight,
            sheetScroll = rememberScrollState(),
            hasRecentContacts = contacts.isNotEmpty(),
            recentImContacts = contacts,
            onShareChannelSelected = onShareChannelSelected ?: {},
            scope = scope,
            title = title,
            summary = summary,
            shareUrl = shareUrl,
            posterMeta = posterMeta,
            resolveShareUrlForChannel = resolveUrl,
            onRecentImContactClick = onShareToContact,
            closeSheet = onDismiss,
            sheetPromptJobState = sheetPromptJob,
            sheetPromptState = sheetPrompt,
            actions = actions,
        )
        // The bubble sits below the sheet content and goes away when toast's timer sets the state
        // back to null.
        sheetPrompt.value?.let { prompt ->
            Box(modifier = Modifier.align(Alignment.CenterHorizontally).padding(bottom = 12.dp)) {
                NcWeakPromptBubble(prompt)
            }
        }
    }

    // The preview is a separate full-screen Dialog, so it covers the sheet. Back, outside taps and
    // the close button all call closePosterLayer.
    posterPreview.value?.let { bmp ->
        Dialog(
            onDismissRequest = { closePosterLayer(posterPreview) },
            properties = DialogProperties(usePlatformDefaultWidth = false),
        ) {
            Box(modifier = Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.85f))) {
                // maxHeight here is what remains after 72dp of top and bottom padding. On an
                // 800dp-tall window that is 656dp, so the poster may be up to 588dp tall.
                BoxWithConstraints(
                    modifier = Modifier.fillMaxSize().padding(horizontal = 32.dp, vertical = 72.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    // Besides the bitmap, the content also gets onDismiss, the scope and the
                    // shared prompt and poster state.
                    PosterPreviewContent(
                        bmp = bmp,
                        maxPosterPreviewHeight = maxHeight - 68.dp,
                        scope = scope,
                        context = context,
                        onDismiss = onDismiss,
                        posterPreview = posterPreview,
                        sheetPromptJob = sheetPromptJob,
                        sheetPrompt = sheetPrompt,
                    ).invoke(this)
                }
                // Drawn after the content in the same Box, so the close button sits above the
                // poster.
                IconButton(
                    onClick = { closePosterLayer(posterPreview) },
                    modifier = Modifier.align(Alignment.TopEnd).statusBarsPadding().padding(8.dp),
                    content = ComposableSingletonsUniversalShareSheetKt.closePosterPreviewIcon,
                )
            }
        }
    }
}

/** 最近联系人一项：头像 + 名字。 */
@Composable
internal fun RecentImContactItem(
    contact: ShareRecentContact,
    shareLayout: SharePanelLayout,
    onClick: () -> Unit,
) {
    // The column width comes from the layout, so every contact takes the same width.
    Column(
        modifier = Modifier.width(shareLayout.recentColumnWidth).clickable(onClick = onClick),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // A null avatarUrl becomes an empty string; the grey background fills the circle behind
        // the image.
        NcImage(
            url = contact.avatarUrl.orEmpty(),
            modifier = Modifier.size(shareLayout.recentAvatarSize).clip(CircleShape).background(Color(0xFFE5E7EB)),
            contentDescription = contact.displayName,
        )
        Spacer(Modifier.height(shareLayout.recentNameTopSpacing))
        Text(
            text = contact.displayName,
            fontSize = shareLayout.recentLabelFont,
            color = Color(0xFF333333),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

@Composable
internal fun RecentContactItem(
    contact: ShareRecentContact,
    layout: SharePanelLayout,
    onShareChannelSelected: (String) -> Unit,
    scope: CoroutineScope,
    title: String,
    summary: String,
    shareUrl: String,
    posterMeta: SharePosterMeta?,
    resolveShareUrlForChannel: suspend (String) -> String,
    onRecentImContactClick: ((ShareRecentContact) -> Unit)?,
    sheetPromptJobState: MutableState<Job?>,
    sheetPromptState: MutableState<String?>,
) {
    // Remembered, so the click lambda is rebuilt only when one of the listed keys changes.
    val onClick = remember(contact, onShareChannelSelected, scope, title, summary, shareUrl, posterMeta, onRecentImContactClick) {
        recentContactShareAction(
            contact = contact,
            onRecentImContactClick = onRecentImContactClick,
            onShareChannelSelected = onShareChannelSelected,
            scope = scope,
            title = title,
            summary = summary,
            shareUrl = shareUrl,
            posterMeta = posterMeta,
            resolveShareUrlForChannel = resolveShareUrlForChannel,
            sheetPromptJobState = sheetPromptJobState,
            sheetPromptState = sheetPromptState,
        )
    }
    RecentImContactItem(contact = contact, shareLayout = layout, onClick = onClick)
}

/** 分享渠道按钮：图标 + 文字。 */
@Composable
internal fun ShareActionImageButton(
    layout: SharePanelLayout,
    label: String,
    @DrawableRes drawableRes: Int,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // clickable wraps the icon, spacer and label together, so the whole column is one tap target.
    Column(
        modifier = modifier.clickable(onClick = onClick),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Image(
            painter = painterResource(drawableRes),
            contentDescription = label,
            modifier = Modifier.size(layout.actionImageSize),
        )
        Spacer(Modifier.height(layout.actionLabelTopSpacing))
        // Labels are limited to one line.
        Text(label, fontSize = layout.actionLabelFont, color = Color(0xFF333333), textAlign = TextAlign.Center, maxLines = 1)
    }
}

/** 先替换正在显示的提示，2 秒后自动消失。 */
internal fun CoroutineScope.toast(jobState: MutableState<Job?>, promptState: MutableState<String?>, message: String) {
    // Cancelling the old timer first stops it from clearing a newer message. If "海报生成中…" shows and
    // "链接已复制" follows one second later, the second text still lasts its full 2 seconds.
    jobState.value?.cancel()
    promptState.value = message
    // The timer runs in the receiver scope and stops if that scope is cancelled.
    jobState.value = launch {
        delay(2_000)
        promptState.value = null
    }
}

// Same JVM signature as the extension above, so it needs its own JVM name.
@JvmName("toastInScope")
internal fun toast(scope: CoroutineScope, jobState: MutableState<Job?>, promptState: MutableState<String?>, message: String) =
    scope.toast(jobState, promptState, message)

/**
 * Setting null removes the preview Dialog from composition.
 */
internal fun closePosterLayer(posterPreview: MutableState<Bitmap?>) {
    posterPreview.value = null
}

/** 微信分享失败（未安装、未初始化等）时在面板内提示原因。 */
internal fun handleWeChatShareError(
    context: Context,
    scope: CoroutineScope,
    sheetPromptJob: MutableState<Job?>,
    sheetPrompt: MutableState<String?>,
    error: String,
) {
    // A blank error string falls back to "分享失败"; it replaces any prompt already showing.
    scope.toast(sheetPromptJob, sheetPrompt, error.ifBlank { "分享失败" })
}

/**
 * Returns the target's id: the receiver's user id for a single chat, or the group id for a group.
 */
internal fun sharedUserForContact(contact: ShareRecentContact): String = when (val target = contact.target) {
    is ShareImConversationTarget.Single -> target.recvOpenImUserId
    is ShareImConversationTarget.Group -> target.groupId
}

/** 分享链接路径里的内容类型与 id，例如 /signal/123 → signal、123。 */
private val shareUrlPathRules =
    listOf("signal", "group", "commodity", "goods", "activity", "person", "bounty", "life")
        .map { type -> ShareUrlPathRule(Regex("/${type}s?/([^/?#]+)"), type) }

/**
 * Tries the rules against the link's path in list order; the first match gives the card type and
 * id. "/signals/123" gives signal and 123. In "/group/9/signal/5" the signal rule is tried first,
 * so the result is signal and 5.
 */
internal fun inferShareAnalytics(title: String, summary: String, shareUrl: String, posterMeta: SharePosterMeta?): InferredShareAnalytics {
    // A link that fails to parse or has no path gives an empty path, which no rule matches.
    val path = runCatching { Uri.parse(shareUrl).path }.getOrNull().orEmpty()
    val match = shareUrlPathRules.firstNotNullOfOrNull { rule -> rule.pattern.find(path)?.let { rule to it } }
    // Without a path match, the type comes from the poster template. Any other template, or no
    // posterMeta, counts as "signal", and the card id is then empty.
    val cardType = match?.first?.cardType ?: when (posterMeta?.template) {
        SharePosterTemplate.BOUNTY -> "bounty"
        SharePosterTemplate.LIFE -> "life"
        SharePosterTemplate.COMMODITY -> "commodity"
        SharePosterTemplate.ONLINE_ACTIVITY -> "activity"
        else -> "signal"
    }
    // contentName is the title, or the summary when the title is blank.
    return InferredShareAnalytics(
        analyticsCardType = cardType,
        analyticsCardId = match?.second?.groupValues?.get(1).orEmpty(),
        contentName = title.ifBlank { summary },
    )
}

/** 记录所选渠道，并按该渠道的链接推断内容类型后上报分享埋点。 */
internal fun trackShareChannel(
    onShareChannelSelected: (String) -> Unit,
    scope: CoroutineScope,
    title: String,
    summary: String,
    shareUrl: String,
    posterMeta: SharePosterMeta?,
    resolveShareUrlForChannel: suspend (String) -> String,
    channel: String,
    sharedUserId: String = "",
) {
    // Called before any link is resolved, so the caller learns of the tap at once.
    onShareChannelSelected(channel)
    scope.launch {
        // If resolving throws, the event uses shareUrl instead of being dropped.
        val url = runCatching { resolveShareUrlForChannel(channel) }.getOrDefault(shareUrl)
        val inferred = inferShareAnalytics(title, summary, url, posterMeta)
        // When no trackShare handler is set on the bridge, nothing is sent.
        ShareAnalyticsBridge.trackShare?.invoke(
            ShareAnalyticsPayload(
                analyticsCardType = inferred.analyticsCardType,
                analyticsCardId = inferred.analyticsCardId,
                contentName = inferred.contentName,
                shareChannelRaw = channel,
                sharedUser = sharedUserId,
            ),
        )
    }
}
