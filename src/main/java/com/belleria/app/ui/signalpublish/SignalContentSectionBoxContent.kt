/*
 * Renders the fixed-height hero area at the top of a signal detail screen, taking its height from
 * the available width. One of three layouts is chosen: an inline video with a cover under it until
 * playback reports in, a tappable cover with a play icon that opens immersive mode when no play
 * URL is available, or a horizontal image pager. A pager indicator, an optional reject banner and
 * a keyboard-dismiss overlay are stacked over whichever layout was picked. Pager state, current
 * page and the fullscreen preview state are owned by the caller and only passed through to child
 * composables.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import coil.compose.AsyncImage
import coil.compose.AsyncImagePainter
import com.belleria.app.data.model.SignalDetail
import com.belleria.core.common.media.MediaUrlUtils
import com.belleria.core.ui.theme.SignalDetailImageHeroSpecs
import kotlin.Pair

/**
 * The BoxWithConstraintsScope receiver is what exposes maxWidth, so this must be called from
 * inside a BoxWithConstraints content lambda.
 */
@Composable
internal fun BoxWithConstraintsScope.SignalContentSectionBoxContent(
    signal: SignalDetail,
    resolvedVideoPlayUrl: String?,
    showVideoHero: Boolean,
    openImmersive: () -> Unit,
    imageOnlyUrls: List<String>,
    imagePagerState: PagerState,
    currentImagePage: Int,
    showRejectReason: Boolean,
    rejectReason: String?,
    commentComposerFocused: Boolean,
    onDismissCommentKeyboard: () -> Unit,
    listCoverSeedPainter: AsyncImagePainter?,
    useListCoverSeed: Boolean,
    onFullscreenPreviewVisibleChange: (Boolean) -> Unit,
    fullscreenImagePreview: MutableState<Pair<List<String>, Int>?>,
) {
                val w = maxWidth
                // Height is computed from the measured width by the theme specs, so the hero keeps
                // a width-dependent size in both video and image modes.
                val heroHeight = SignalDetailImageHeroSpecs.containerHeight(w)
                // A null videoUrl becomes an empty string rather than null, so the direct-source
                // check below always receives a non-null string.
                val publicVid = signal.videoUrl?.trim().orEmpty()
                val signalId = signal.signalId
                // Keyed on every input it reads, so the URL is recomputed when the signal, its raw
                // URL, the resolved URL or the hero mode changes. A direct HTTP URL from the
                // signal itself wins over the resolved one. For example, a non-direct raw URL with
                // a resolved value of only spaces trims to empty, yields null, and sends the hero
                // to the cover-plus-play-icon branch.
                val videoPlayUrl = remember(signalId, publicVid, resolvedVideoPlayUrl, showVideoHero) {
                    when {
                        !showVideoHero -> null
                        MediaUrlUtils.isDirectHttpVideoSource(publicVid) -> publicVid
                        else -> resolvedVideoPlayUrl?.trim()?.takeIf { it.isNotEmpty() }
                    }
                }
                // Keyed on signalId and videoPlayUrl, so moving to another signal or URL resets
                // this to true and the cover is shown again until the player's callback clears it.
                val heroInlinePlaying = remember(signalId, videoPlayUrl) { mutableStateOf(true) }
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(heroHeight),
                ) {
                    if (showVideoHero) {
                        // Taken from the signal's media list; when it is null or blank, neither
                        // video branch draws a cover image.
                        val videoCoverRaw = MediaUrlUtils.firstImageUrlForCover(signal.mediaUrls)
                        if (videoPlayUrl != null) {
                            Box(modifier = Modifier.matchParentSize()) {
                                // The cover is composed before the video in the same Box, so it
                                // lies beneath the player and drops out of composition once
                                // heroInlinePlaying turns false.
                                if (heroInlinePlaying.value && !videoCoverRaw.isNullOrBlank()) {
                                    val coverSrc = MediaUrlUtils.processedImageUrl(
                                        videoCoverRaw,
                                        MediaUrlUtils.SignalImageUsage.DetailHero,
                                    )
                                    AsyncImage(
                                        model = coverSrc,
                                        contentDescription = "视频封面",
                                        modifier = Modifier.fillMaxSize(),
                                        placeholder = when {
                                            // The list screen's already-loaded painter is shown
                                            // while the detail image loads, but only when
                                            // useListCoverSeed is set; otherwise there is no
                                            // placeholder.
                                            useListCoverSeed -> listCoverSeedPainter
                                            else -> null
                                        },
                                        contentScale = ContentScale.Fit,
                                    )
                                }
                                // 回调后不再叠加封面图
                                SignalDetailHeroInlineVideo(
                                    videoPlayUrl,
                                    Modifier.matchParentSize(),
                                    { heroInlinePlaying.value = false },
                                    null,
                                )
                            }
                        } else {
                            // 短视频：尚无播放地址时仍沿用封面 + 悬浮播放
                            Box(
                                modifier = Modifier
                                    .matchParentSize()
                                    .clickable(onClick = openImmersive),
                            ) {
                                // Without a cover image, the box still fills the hero and stays
                                // clickable, showing only the play icon.
                                if (!videoCoverRaw.isNullOrBlank()) {
                                    val coverSrc = MediaUrlUtils.processedImageUrl(
                                        videoCoverRaw,
                                        MediaUrlUtils.SignalImageUsage.DetailHero,
                                    )
                                    AsyncImage(
                                        model = coverSrc,
                                        contentDescription = "视频封面",
                                        modifier = Modifier.fillMaxSize(),
                                        placeholder = when {
                                            useListCoverSeed -> listCoverSeedPainter
                                            else -> null
                                        },
                                        contentScale = ContentScale.Fit,
                                    )
                                }
                                // A separate full-size box centers the icon above the cover,
                                // whatever size the cover image ends up drawn at.
                                Box(
                                    modifier = Modifier.matchParentSize(),
                                    contentAlignment = Alignment.Center,
                                ) {
                                    Icon(
                                        Icons.Filled.PlayArrow,
                                        contentDescription = "播放",
                                        modifier = Modifier
                                            .size(40.dp)
                                            .clip(CircleShape)
                                            .background(Color.Black.copy(alpha = 0.45f))
                                            .padding(4.dp),
                                        tint = Color.White,
                                    )
                                }
                            }
                        }
                    } else {
                        // With an empty image list no pager is composed, and the hero keeps its
                        // full height with no content.
                        if (imageOnlyUrls.isNotEmpty()) {
                            // Swiping is turned off when there is only one image, so a single
                            // picture cannot be dragged.
                            HorizontalPager(
                                state = imagePagerState,
                                modifier = Modifier.matchParentSize(),
                                userScrollEnabled = imageOnlyUrls.size > 1,
                            ) { page ->
                                SignalContentSectionPagerPage(
                                    imageOnlyUrls = imageOnlyUrls,
                                    onFullscreenPreviewVisibleChange = onFullscreenPreviewVisibleChange,
                                    fullscreenImagePreview = fullscreenImagePreview,
                                    useListCoverSeed = useListCoverSeed,
                                    listCoverSeedPainter = listCoverSeedPainter,
                                    page = page,
                                )
                            }
                        }
                    }
                    // Composed after the media so it draws above it; it is composed in video mode
                    // as well, with the same image list and page index.
                    SignalContentSectionImagePagerIndicator(
                        imageOnlyUrls = imageOnlyUrls,
                        currentImagePage = currentImagePage,
                        modifier = Modifier
                            .align(Alignment.BottomCenter)
                            .padding(bottom = SignalDetailImageHeroSpecs.pagerBottomPadding),
                    )
                    // Placed after the indicator so the banner draws above the media and indicator
                    // at the top edge.
                    if (showRejectReason) {
                        SignalDetailRejectReasonBanner(
                            rejectReason = rejectReason,
                            modifier = Modifier.align(Alignment.TopCenter),
                        )
                    }
                    // 评论输入框聚焦时覆盖透明遮罩，点击即收起键盘
                    if (commentComposerFocused) {
                        // zIndex 20 lifts the overlay above every sibling in this Box, so taps on
                        // the pager or video are caught here instead. The remembered interaction
                        // source stays the same across recompositions, and the null indication
                        // means a tap shows no ripple.
                        Box(
                            modifier = Modifier
                                .matchParentSize()
                                .zIndex(20f)
                                .clickable(
                                    interactionSource = remember { MutableInteractionSource() },
                                    indication = null,
                                    onClick = onDismissCommentKeyboard,
                                ),
                        )
                    }
                }
}
