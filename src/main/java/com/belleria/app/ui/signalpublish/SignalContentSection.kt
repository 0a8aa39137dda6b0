/*
 * Builds the body of the signal detail page: an optional hero area, then author, title, annotated
 * body text, leftover topics, circle and linked meta, and the publish footer. It owns the
 * fullscreen image state. The hero content receives fullscreenImagePreview and opens the preview
 * by setting a URL list and start index. The dialog drawn after the column reads that state and
 * clears it on dismiss, reporting false through onImagePreviewVisibleChange. Taps on the body text
 * are routed by annotation tag to topic, member or activity callbacks, and the footer's window
 * bounds are pushed out on each layout.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImagePainter
import coil.compose.rememberAsyncImagePainter
import com.belleria.app.data.model.SignalDetail
import com.belleria.core.common.media.MediaUrlUtils
import com.belleria.core.ui.components.NcAvatar
import com.belleria.core.ui.components.NcAvatarKind
import com.belleria.core.ui.components.NcFullscreenZoomableImagePreviewDialog
import com.belleria.core.ui.theme.NcColors

/** 详情正文区与下方评论区之间的间距。 */
internal val SignalDetailSectionGap: Dp = 8.dp

/**
 * 详情正文区：头图（视频内嵌播放或图片翻页，[SignalContentSectionBoxContent]）、作者、标题、
 * 带 #话题 / @提及 / 活动 的正文、圈子与关联、地点与发布时间。点图全屏预览。
 */
@Composable
internal fun SignalContentSection(
    signal: SignalDetail,
    resolvedVideoPlayUrl: String?,
    currentMemberId: String,
    signalCircles: List<SignalCircleDisplay>,
    seedCoverUrl: String,
    onTagClick: (String) -> Unit,
    onMemberClick: (String) -> Unit,
    onNavigateToSignalVideo: (String) -> Unit,
    onOpenCircleHome: (SignalCircleDisplay) -> Unit,
    onJoinCircle: (SignalCircleDisplay) -> Unit,
    onNavigateToH5: (String, String) -> Unit,
    onOpenNativeActivity: (String) -> Unit,
    commentComposerFocused: Boolean,
    dismissCommentKeyboard: () -> Unit,
    onImagePreviewVisibleChange: (Boolean) -> Unit,
    onPublishFooterBoundsChange: (Rect?) -> Unit,
) {
    // The hero is treated as video when mediaType is "video" in any case, or whenever a non-blank
    // videoUrl exists.
    val isVideo = signal.mediaType.equals("video", ignoreCase = true) || !signal.videoUrl.isNullOrBlank()
    // Video URLs are removed so the pager pages only over images. The list is recomputed only when
    // mediaUrls changes.
    val imageOnlyUrls = remember(signal.mediaUrls) { signal.mediaUrls.filter { !MediaUrlUtils.isVideoUrl(it) } }
    // The page count is read from the filtered list, so video entries never become pages.
    val imagePagerState = rememberPagerState { imageOnlyUrls.size }
    // Holds the image list and start index of an open fullscreen preview; null means closed.
    val fullscreenImagePreview = remember { mutableStateOf<Pair<List<String>, Int>?>(null) }
    // The list cover is loaded only when a seed URL is given, and the hero uses it as a
    // placeholder.
    val seedPainter: AsyncImagePainter? = if (seedCoverUrl.isNotBlank()) rememberAsyncImagePainter(seedCoverUrl) else null
    Column(Modifier.fillMaxWidth().background(CardBg)) {
        // With neither video nor images, the hero area is omitted and the content starts at the
        // author row.
        if (isVideo || imageOnlyUrls.isNotEmpty()) {
            BoxWithConstraints(Modifier.fillMaxWidth()) {
                SignalContentSectionBoxContent(
                    signal = signal,
                    resolvedVideoPlayUrl = resolvedVideoPlayUrl,
                    showVideoHero = isVideo,
                    openImmersive = { onNavigateToSignalVideo(signal.signalId) },
                    imageOnlyUrls = imageOnlyUrls,
                    imagePagerState = imagePagerState,
                    currentImagePage = imagePagerState.currentPage,
                    showRejectReason = !signal.rejectReason.isNullOrBlank(),
                    rejectReason = signal.rejectReason,
                    commentComposerFocused = commentComposerFocused,
                    onDismissCommentKeyboard = dismissCommentKeyboard,
                    listCoverSeedPainter = seedPainter,
                    useListCoverSeed = seedPainter != null,
                    onFullscreenPreviewVisibleChange = onImagePreviewVisibleChange,
                    fullscreenImagePreview = fullscreenImagePreview,
                )
            }
        }
        Column(Modifier.padding(horizontal = 16.dp, vertical = 12.dp)) {
            // A null or blank nickname falls back to the fixed name.
            val name = signal.memberNickname?.takeIf { it.isNotBlank() } ?: "用户"
            // Taps are ignored when memberId is blank, so onMemberClick never receives an empty id
            // from here.
            Row(
                Modifier.clickable { if (signal.memberId.isNotBlank()) onMemberClick(signal.memberId) },
                verticalAlignment = Alignment.CenterVertically,
            ) {
                NcAvatar(name = name, kind = NcAvatarKind.USER, explicitImageUrl = signal.memberAvatar, diameter = 32.dp)
                Spacer(Modifier.width(8.dp))
                // The self suffix is appended when the viewer is the author.
                Text(name + if (signal.memberId == currentMemberId) "（我）" else "", color = NcColors.messageTitle, fontWeight = FontWeight.Medium)
            }
            signal.title?.trim()?.takeIf { it.isNotEmpty() }?.let {
                Text(it, color = NcColors.messageTitle, fontSize = 18.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.padding(top = 10.dp))
            }
            // The annotated text is rebuilt only when signal changes, keeping annotations stable
            // across recompositions.
            val body = remember(signal) {
                buildSignalContentWithHashTagsAndMentions(
                    fullText = signal.content,
                    defaultColor = NcColors.messageTitle,
                    linkColor = NcColors.messagePrimary,
                    fontSize = SignalListCardSpecs.ListBodyTextSize,
                    tags = signal.tags.orEmpty(),
                    mentionAt = signal.mentionAt.orEmpty(),
                    linked = signal.linked.orEmpty(),
                )
            }
            // Only the first annotation at the tapped offset is used; a tap on plain text or on an
            // unknown tag does nothing.
            ClickableText(text = body, modifier = Modifier.padding(top = 8.dp)) { offset ->
                val hit = body.getStringAnnotations(offset, offset).firstOrNull() ?: return@ClickableText
                // An activity reference opens as H5 when it has a non-blank link and otherwise
                // natively by its id. An annotation that fails to decode is ignored.
                when (hit.tag) {
                    "hashtag" -> onTagClick(hit.item)
                    "mention" -> onMemberClick(hit.item)
                    "activity_inline" -> decodeActivityInlineAnnotation(hit.item)?.let { ref ->
                        if (ref.link.isNotBlank()) onNavigateToH5(ref.link, ref.name) else onOpenNativeActivity(ref.id)
                    }
                }
            }
            // Topics that do not already appear in the body are listed below it as separate
            // tappable tags.
            tagsNotDuplicatedInContent(signal.content, signal.tags).takeIf { it.isNotEmpty() }?.let { extra ->
                Row(Modifier.padding(top = 6.dp)) {
                    extra.forEach { tag ->
                        Text("#$tag ", color = NcColors.messagePrimary, modifier = Modifier.clickable { onTagClick(tag) })
                    }
                }
            }
            // A blank visibility also counts as public. Tapping a circle opens its home only when
            // joined and otherwise starts a join. The meta section hands over title then url, so
            // the arguments are swapped to keep the url first for onNavigateToH5.
            SignalDetailMetaSection(
                visibility = signal.visibility,
                isPublic = signal.visibility.isBlank() || signal.visibility.equals("public", ignoreCase = true),
                signalCircles = signalCircles,
                linked = signal.linked.orEmpty(),
                onCircleOpenHome = { circle -> if (circle.joined) onOpenCircleHome(circle) else onJoinCircle(circle) },
                onNavigateToH5 = { title, url -> onNavigateToH5(url, title) },
                onOpenNativeActivity = onOpenNativeActivity,
                modifier = Modifier.padding(top = 10.dp),
            )
            // The footer's window bounds are reported after each layout, so the caller always has
            // the latest position.
            SignalDetailPublishFooter(
                region = signal.poiName,
                city = signal.cityName,
                district = signal.districtName,
                timeMillis = signal.createdAt,
                modifier = Modifier.padding(top = 10.dp).onGloballyPositioned { onPublishFooterBoundsChange(it.boundsInWindow()) },
            )
            Spacer(Modifier.height(4.dp))
        }
    }
    // The dialog is drawn outside the column so it is not clipped by it. Dismissing clears the
    // state and reports false.
    fullscreenImagePreview.value?.let { (urls, index) ->
        NcFullscreenZoomableImagePreviewDialog(
            urls = urls,
            initialIndex = index,
            onDismiss = {
                fullscreenImagePreview.value = null
                onImagePreviewVisibleChange(false)
            },
            transformUrl = { url -> MediaUrlUtils.processedImageUrl(url, MediaUrlUtils.SignalImageUsage.FullscreenPreview) },
        )
    }
}
