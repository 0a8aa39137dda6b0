/*
 * Renders a post's media URLs as a tappable strip whose layout depends on SignalMediaStripStyle
 * and on how many non-blank URLs there are, and sends each tap to a video callback, an in-app
 * zoomable image gallery, a pager viewer dialog or a navigate-away callback. SignalMediaStrip
 * keeps the dialog state in remembered variables and picks one of three layouts: a single cell, a
 * Feed grid of up to nine cells, or a three-cell row with an "N+" badge. Cell taps reach
 * resolveMediaTap, which sets either ncFullscreenGallery or mediaViewerOpen. The next
 * recomposition then draws the matching dialog at the top of SignalMediaStrip. A slot counts as
 * video when its URL looks like video, or when it is the first slot of a post typed as video.
 */
package com.belleria.core.ui.signal

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.belleria.core.common.media.MediaUrlUtils
import com.belleria.core.ui.components.NcFullscreenImagePreviewHost
import com.belleria.core.ui.components.NcFullscreenZoomableImagePreviewDialog

/**
 * Side, in dp, of the square single-item Feed cell. The Feed single branch and singleImageModifier
 * both use it.
 */
private const val FEED_WATCHING_SINGLE_CELL_SIZE = 220
/**
 * Corner radius used when the caller passes no cornerRadius. Only Feed style applies it, to its
 * single cell and its grid cells; the other styles use a fixed 8 dp shape.
 */
private val FEED_WATCHING_CELL_CORNER_RADIUS = 8.dp

/** Feed 分页宫格列数上限。 */
private const val FEED_WATCHING_GRID_MAX_COLUMNS = 3
/**
 * Space between Feed grid cells, both across and down. It is also subtracted twice from the width
 * when the column width is computed.
 */
private val FEED_WATCHING_GRID_GAP = 2.dp
/** Feed 宫格单页最多 9 格。 */
private const val FEED_GRID_PAGE_SIZE = 9

/**
 * The declared media type only affects index 0. In a post typed "video" with URLs [a.jpg, b.jpg],
 * slot 0 is treated as video and slot 1 is not, unless MediaUrlUtils recognises b.jpg itself as a
 * video URL.
 */
private fun isSignalMediaVideoSlide(index: Int, url: String, isTypedVideo: Boolean): Boolean =
    MediaUrlUtils.isVideoUrl(url) || (index == 0 && isTypedVideo)

/** 全屏预览用的缩略图地址。 */
internal fun processedFullscreenGalleryThumb(url: String): String =
    MediaUrlUtils.processedImageUrl(
        url,
        MediaUrlUtils.SignalImageUsage.FullscreenPreview,
    )

/**
 * Thumbnail for the single-cell layouts of the Profile and non-Feed styles. The Feed single cell
 * loads through NcWatchingFeedListCoverImage instead.
 */
private fun processedSingleCellThumb(style: SignalMediaStripStyle, url: String): String =
    MediaUrlUtils.processedImageUrl(url, style.singleCellUsage())

/**
 * Search and Profile use the grid-sized variant even for one cell, while Feed and Square use the
 * hero variant.
 */
private fun SignalMediaStripStyle.singleCellUsage(): MediaUrlUtils.SignalImageUsage =
    when (this) {
        SignalMediaStripStyle.Feed -> MediaUrlUtils.SignalImageUsage.FeedMediaHero
        SignalMediaStripStyle.Detail -> MediaUrlUtils.SignalImageUsage.DetailHero
        SignalMediaStripStyle.Search,
        SignalMediaStripStyle.Profile,
        -> MediaUrlUtils.SignalImageUsage.FeedMediaGrid
        SignalMediaStripStyle.Square -> MediaUrlUtils.SignalImageUsage.FeedMediaHero
    }

/**
 * Thumbnail for each cell of the three-cell row layout. The usage is chosen per style by
 * tripleRowUsage.
 */
private fun processedTripleRowThumb(style: SignalMediaStripStyle, url: String): String =
    MediaUrlUtils.processedImageUrl(url, style.tripleRowUsage())

/**
 * Detail keeps the hero variant and Square uses FeedMediaHero even for row cells. Feed, Search and
 * Profile use the grid variant.
 */
private fun SignalMediaStripStyle.tripleRowUsage(): MediaUrlUtils.SignalImageUsage =
    when (this) {
        SignalMediaStripStyle.Feed -> MediaUrlUtils.SignalImageUsage.FeedMediaGrid
        SignalMediaStripStyle.Detail -> MediaUrlUtils.SignalImageUsage.DetailHero
        SignalMediaStripStyle.Search -> MediaUrlUtils.SignalImageUsage.FeedMediaGrid
        SignalMediaStripStyle.Profile -> MediaUrlUtils.SignalImageUsage.FeedMediaGrid
        SignalMediaStripStyle.Square -> MediaUrlUtils.SignalImageUsage.FeedMediaHero
    }

/**
 * Draws nothing when no URL is left after blank entries are removed. Which layout is used depends
 * on the style and on safeUrls.size. All tap handling is done by the local functions declared
 * below and captured by the cells.
 */
@Composable
fun SignalMediaStrip(
    urls: List<String>,
    style: SignalMediaStripStyle,
    modifier: Modifier = Modifier,
    borderColor: Color = Color(0xFF5D73FF),
    mediaType: String? = null,
    openMediaInViewer: Boolean = true,
    /** 非空时图片点击打开应用内全屏预览，并传给预览的双击回调。 */
    onFullscreenImageLikeDoubleTap: (() -> Unit)? = null,
    /** 不在应用内查看时的点击回调（例如进入详情）。 */
    onNavigateAway: () -> Unit = {},
    /** 点击视频格时的回调；非空时优先于其他处理。 */
    onVideoTap: (() -> Unit)? = null,
    /** 锚点激活时覆盖在对应格上的内联视频层。 */
    feedInlineVideoOverlay: (@Composable (Modifier) -> Unit)? = null,
    /** 内联视频所在格的序号锚点。 */
    feedInlineVideoAnchor: FeedInlineVideoAnchor? = null,
    cornerRadius: Dp? = null,
) {
    // From here on every index refers to safeUrls, not urls. For urls ["a", "", "b"], index 1 is
    // "b". The early return happens before any state is remembered.
    val safeUrls = urls.filter { it.isNotBlank() }
    if (safeUrls.isEmpty()) return
    // A null mediaType yields false, and the comparison ignores case, so "VIDEO" also counts.
    val hasTypedVideo = mediaType?.equals("video", ignoreCase = true) == true
    /** 非视频图片在应用内全屏分页预览。 */
    var ncFullscreenGallery by remember { mutableStateOf<Pair<List<String>, Int>?>(null) }
    /** 全屏 Pager 查看器。 */
    var mediaViewerOpen by remember { mutableStateOf(false) }
    // Starting page for SignalMediaViewerDialog. Every path that sets mediaViewerOpen sets this
    // first, clamped to a valid index.
    var mediaViewerInitialIndex by remember { mutableIntStateOf(0) }
    // The zoomable gallery is composed only while both a gallery pair is set and
    // onFullscreenImageLikeDoubleTap is non-null. Dismissing it clears the pair, and that removes
    // the dialog on the next recomposition.
    ncFullscreenGallery?.let { gal ->
        onFullscreenImageLikeDoubleTap?.let { dbl ->
            val thumbnailUrlForGrid = remember(style, safeUrls) {
                { raw: String ->
                    if (style == SignalMediaStripStyle.Feed) {
                        // For Feed, the gallery's transform picks the same size variant the strip
                        // shows: hero for a single URL, grid for several. Other styles reuse the
                        // single-cell mapping. The lambda is remembered per style and URL list, so
                        // it is rebuilt only when either changes.
                        if (safeUrls.size == 1) {
                            MediaUrlUtils.processedImageUrl(raw, MediaUrlUtils.SignalImageUsage.FeedMediaHero)
                        } else {
                            MediaUrlUtils.processedImageUrl(raw, MediaUrlUtils.SignalImageUsage.FeedMediaGrid)
                        }
                    } else {
                        processedSingleCellThumb(style, raw)
                    }
                }
            }
            // Receives only the image URLs and the start position stored by resolveMediaTap. The
            // caller's double-tap callback is forwarded as onTapOverride.
            NcFullscreenZoomableImagePreviewDialog(
                gal.first,
                gal.second,
                { ncFullscreenGallery = null },
                transformUrl = thumbnailUrlForGrid,
                onTapOverride = dbl,
            )
        }
    }
    // Unlike the gallery, the pager viewer gets the full safeUrls list, video slots included, so
    // its page index equals the cell index.
    if (mediaViewerOpen) {
        SignalMediaViewerDialog(
            urls = safeUrls,
            initialIndex = mediaViewerInitialIndex,
            onDismiss = { mediaViewerOpen = false },
        )
    }
    // The caller's cornerRadius only takes effect for Feed. Every other style gets an 8 dp shape
    // regardless.
    val rounding = cornerRadius ?: FEED_WATCHING_CELL_CORNER_RADIUS
    val shape = if (style == SignalMediaStripStyle.Feed) {
        RoundedCornerShape(rounding)
    } else {
        RoundedCornerShape(8.dp)
    }

    // 超过 3 张时，第 3 格（折叠「+」格）对应的实际序号。
    fun firstFoldedThumbnailIndex(): Int = if (safeUrls.size > 3) 3 else 0

    // Checks are made in order and the first match wins. A video slot with onVideoTap goes to that
    // callback. An image slot with a gallery callback opens the gallery. Anything left opens the
    // pager viewer, or calls onNavigateAway when openMediaInViewer is false.
    fun resolveMediaTap(index: Int, rawUrl: String) {
        // Prefers the URL stored at the index and falls back to the passed URL only when the index
        // is outside safeUrls.
        val resolvedUrl = safeUrls.getOrNull(index)?.takeIf { it.isNotBlank() } ?: rawUrl
        val isVideoSlide = isSignalMediaVideoSlide(index, resolvedUrl, hasTypedVideo)
        if (onVideoTap != null && isVideoSlide) {
            onVideoTap?.invoke()
            return
        }
        // Video slots are left out of the gallery, so the start position is re-mapped. With
        // [video, a, b] in a video-typed post, the image indices are [1, 2], and a tap on index 2
        // starts the gallery at position 1. If the index is not found, no gallery opens, yet the
        // tap still ends here.
        if (!isVideoSlide && onFullscreenImageLikeDoubleTap != null) {
            val imageSlideIndices =
                safeUrls.indices.filter { i ->
                    !isSignalMediaVideoSlide(i, safeUrls[i], hasTypedVideo)
                }
            val images = imageSlideIndices.map { safeUrls[it] }
            val animStart = imageSlideIndices.indexOf(index)
            if (animStart >= 0) {
                ncFullscreenGallery = Pair(images, animStart)
            }
            return
        }
        // This branch is reached only when a video slot has no onVideoTap. An image slot reaches
        // the later branch only when there is no gallery callback.
        if (isVideoSlide) {
            if (!openMediaInViewer) {
                onNavigateAway()
                return
            }
            // Clamping keeps the starting page inside 0..lastIndex even when the index came from
            // outside safeUrls.
            mediaViewerInitialIndex = index.coerceIn(0, safeUrls.lastIndex)
            mediaViewerOpen = true
            return
        }
        if (!openMediaInViewer) {
            onNavigateAway()
            return
        }
        mediaViewerInitialIndex = index.coerceIn(0, safeUrls.lastIndex)
        mediaViewerOpen = true
    }

    // Opens the pager viewer at a clamped index directly, skipping the video and gallery routing
    // that resolveMediaTap applies.
    fun openViewerAt(index: Int) {
        mediaViewerInitialIndex = index.coerceIn(0, safeUrls.lastIndex)
        mediaViewerOpen = true
    }

    // This remap matters only in the three-cell row, where cell 2 stands for the folded items. For
    // counts of three or fewer, the cell index is used as is.
    fun onCellClick(index: Int, url: String) {
        val target = if (index == 2 && safeUrls.size > 3) firstFoldedThumbnailIndex() else index
        val targetUrl = safeUrls.getOrNull(target)?.takeIf { it.isNotBlank() } ?: url
        resolveMediaTap(target, targetUrl)
    }

    // Single-URL layouts draw one cell, an optional inline video layer or play icon, and return
    // before the multi-item code runs.
    if (safeUrls.size == 1) {
        val url = safeUrls.first()
        val thumb = processedSingleCellThumb(style, url)
        val slide0 = isSignalMediaVideoSlide(0, url, hasTypedVideo)
        // The inline layer is drawn only when the anchor is active, an overlay is supplied and the
        // anchor points at cell 0. In that case it replaces the play icon.
        val useInline = feedInlineVideoAnchor != null &&
            feedInlineVideoAnchor.active &&
            feedInlineVideoOverlay != null &&
            feedInlineVideoAnchor.mediaCellIndex == 0
        val onTap = { onCellClick(0, url) }
        // Profile draws a centred square as large as the smaller bound. With 300×200 dp available,
        // the cell is 200×200 dp.
        if (style == SignalMediaStripStyle.Profile) {
            BoxWithConstraints(modifier.fillMaxWidth().fillMaxHeight()) {
                val side = minOf(maxWidth, maxHeight)
                Box(
                    modifier = Modifier
                        .size(side)
                        .align(Alignment.Center)
                        .clip(shape)
                        .clickable(onClick = onTap),
                    contentAlignment = Alignment.TopStart,
                ) {
                    AsyncImage(
                        model = thumb,
                        contentDescription = if (slide0) "动态视频" else "动态图片",
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop,
                    )
                    if (useInline) {
                        // useInline already checked that the overlay is non-null, so the assertion
                        // does not fail here.
                        feedInlineVideoOverlay!!(Modifier.fillMaxSize())
                    } else if (slide0) {
                        VideoPlayOverlay()
                    }
                }
            }
        } else if (style == SignalMediaStripStyle.Feed) {
            // Feed draws a fixed 220 dp square pinned to the start edge, inside a full-width box.
            Box(modifier.fillMaxWidth(), contentAlignment = Alignment.CenterStart) {
                Box(
                    modifier = Modifier
                        .size(FEED_WATCHING_SINGLE_CELL_SIZE.dp)
                        .clip(shape)
                        .clickable(onClick = onTap),
                    contentAlignment = Alignment.TopStart,
                ) {
                    // Gets the raw URL plus the HeroRow slot instead of the thumb processed above.
                    NcWatchingFeedListCoverImage(
                        mediaUrl = url,
                        slot = WatchingFeedListImageSlot.HeroRow,
                        contentDescription = if (slide0) "动态视频" else "动态图片",
                        modifier = Modifier.fillMaxSize(),
                    )
                    if (useInline) {
                        feedInlineVideoOverlay!!(Modifier.fillMaxSize())
                    } else if (slide0) {
                        VideoPlayOverlay()
                    }
                }
            }
        } else {
            // Remaining styles take their size from singleImageModifier. The caller's modifier is
            // applied before that size.
            Box(
                modifier = modifier
                    .then(singleImageModifier(style))
                    .clip(shape)
                    .clickable(onClick = onTap),
                contentAlignment = Alignment.TopStart,
            ) {
                AsyncImage(
                    model = thumb,
                    contentDescription = if (slide0) "动态视频" else "动态图片",
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )
                if (useInline) {
                    feedInlineVideoOverlay!!(Modifier.fillMaxSize())
                } else if (slide0) {
                    VideoPlayOverlay()
                }
            }
        }
        return
    }

    // Feed 多图：宫格展示前 9 张。
    if (style == SignalMediaStripStyle.Feed && safeUrls.size > 1) {
        // Feed grid cells call resolveMediaTap directly, so a cell's index is its URL index and no
        // fold remap applies.
        FeedPagedMultiImageStrip(
            urls = safeUrls,
            isTypedVideo = hasTypedVideo,
            onResolvedMediaTap = { index, url -> resolveMediaTap(index, url) },
            feedInlineVideoOverlay = feedInlineVideoOverlay,
            feedInlineVideoAnchor = feedInlineVideoAnchor,
            cornerRadius = rounding,
            modifier = modifier,
        )
        return
    }

    // Non-Feed multi-item layout. The first three URLs are shown, and extraCount counts the rest.
    // With 5 URLs, cells 0 to 2 are drawn and the third shows "2+".
    val itemCount = 3
    val row = safeUrls.take(itemCount)
    val extraCount = (safeUrls.size - itemCount).coerceAtLeast(0)
    // Profile stretches to the parent's height and Square to its full size, so their weighted
    // cells below can fill that height.
    val rowModifier = modifier
        .fillMaxWidth()
        .then(
            when (style) {
                SignalMediaStripStyle.Profile -> Modifier.fillMaxHeight()
                SignalMediaStripStyle.Square -> Modifier.fillMaxSize()
                else -> Modifier
            },
        )
    Row(
        rowModifier,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Only the third cell is marked last, and only when more URLs exist. With exactly three
        // URLs, no badge or border is drawn.
        row.forEachIndexed { index, url ->
            val isLast = index == itemCount - 1 && extraCount > 0
            val isVideoSlide = isSignalMediaVideoSlide(index, url, hasTypedVideo)
            val thumb = processedTripleRowThumb(style, url)
            // Feed and Search use fixed 104 dp squares. Detail shares the width equally and keeps
            // each cell square. Profile and Square share the width and take the row's height.
            val cellModifier = when (style) {
                SignalMediaStripStyle.Feed -> Modifier.size(104.dp)
                SignalMediaStripStyle.Detail -> Modifier
                    .weight(1f)
                    .aspectRatio(1f)
                SignalMediaStripStyle.Search -> Modifier.size(104.dp)
                SignalMediaStripStyle.Profile -> Modifier
                    .weight(1f)
                    .fillMaxHeight()
                SignalMediaStripStyle.Square -> Modifier
                    .weight(1f)
                    .fillMaxHeight()
            }
            // Clipping comes before the border, and the border is drawn only on the badge cell, in
            // the caller's borderColor.
            Box(
                modifier = cellModifier
                    .clip(shape)
                    .then(
                        if (isLast) Modifier.border(1.dp, borderColor, shape) else Modifier,
                    )
                    .clickable { onCellClick(index, url) },
                contentAlignment = Alignment.TopStart,
            ) {
                // The row's thumbnail size variant comes from tripleRowUsage.
                AsyncImage(
                    model = thumb,
                    contentDescription = "动态媒体 ${index + 1}",
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )
                // In the row, a video cell always gets the play icon. This layout never uses the
                // inline video layer.
                if (isVideoSlide) {
                    VideoPlayOverlay()
                }
                // A translucent black scrim covers the whole cell and shows the count of hidden
                // items, in larger text for Detail.
                if (isLast) {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(Color(0x99000000)),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(
                            text = "$extraCount+",
                            color = Color.White,
                            fontSize = if (style == SignalMediaStripStyle.Detail) 26.sp else 22.sp,
                            fontWeight = FontWeight.SemiBold,
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun FeedPagedMultiImageStrip(
    urls: List<String>,
    isTypedVideo: Boolean,
    onResolvedMediaTap: (Int, String) -> Unit,
    feedInlineVideoOverlay: (@Composable (Modifier) -> Unit)?,
    feedInlineVideoAnchor: FeedInlineVideoAnchor?,
    cornerRadius: Dp,
    modifier: Modifier = Modifier,
) {
    // Only the first nine URLs are laid out. This grid draws no badge for any further items.
    val slice = urls.take(FEED_GRID_PAGE_SIZE)
    val n = slice.size
    val r = cornerRadius
    val cellShape = RoundedCornerShape(r)
    val gap = FEED_WATCHING_GRID_GAP
    BoxWithConstraints(modifier = modifier.fillMaxWidth()) {
        // 3 列时列宽 = (总宽 - 2×gap)/3。
        val c3Width = (maxWidth - gap * 2) / 3
        // Two and three items form one row and four form a 2×2 block. Larger counts fill rows of
        // three. The caller only comes here with two or more URLs.
        when {
            n == 2 -> {
                Row(
                    modifier = Modifier.wrapContentWidth(Alignment.Start),
                    horizontalArrangement = Arrangement.spacedBy(gap),
                    verticalAlignment = Alignment.Top,
                ) {
                    FeedPagedMultiImageStripMediaCell(
                        index = 0,
                        url = slice[0],
                        isTypedVideo = isTypedVideo,
                        onResolvedMediaTap = onResolvedMediaTap,
                        shape = cellShape,
                        cellModifier = Modifier.size(c3Width),
                        feedInlineVideoAnchor = feedInlineVideoAnchor,
                        feedInlineVideoOverlay = feedInlineVideoOverlay,
                    )
                    FeedPagedMultiImageStripMediaCell(
                        index = 1,
                        url = slice[1],
                        isTypedVideo = isTypedVideo,
                        onResolvedMediaTap = onResolvedMediaTap,
                        shape = cellShape,
                        cellModifier = Modifier.size(c3Width),
                        feedInlineVideoAnchor = feedInlineVideoAnchor,
                        feedInlineVideoOverlay = feedInlineVideoOverlay,
                    )
                }
            }
            n == 3 -> {
                Row(
                    modifier = Modifier.wrapContentWidth(Alignment.Start),
                    horizontalArrangement = Arrangement.spacedBy(gap),
                    verticalAlignment = Alignment.Top,
                ) {
                    repeat(3) { i ->
                        FeedPagedMultiImageStripMediaCell(
                            index = i,
                            url = slice[i],
                            isTypedVideo = isTypedVideo,
                            onResolvedMediaTap = onResolvedMediaTap,
                            shape = cellShape,
                            cellModifier = Modifier.size(c3Width),
                            feedInlineVideoAnchor = feedInlineVideoAnchor,
                            feedInlineVideoOverlay = feedInlineVideoOverlay,
                        )
                    }
                }
            }
            n == 4 -> {
                Column(
                    modifier = Modifier.wrapContentWidth(Alignment.Start),
                    verticalArrangement = Arrangement.spacedBy(gap),
                    horizontalAlignment = Alignment.Start,
                ) {
                    // Each of the two rows starts at index 0 or 2 and draws that cell and the
                    // next.
                    repeat(2) { row ->
                        val i = row * 2
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(gap),
                            verticalAlignment = Alignment.Top,
                        ) {
                            FeedPagedMultiImageStripMediaCell(
                                index = i,
                                url = slice[i],
                                isTypedVideo = isTypedVideo,
                                onResolvedMediaTap = onResolvedMediaTap,
                                shape = cellShape,
                                cellModifier = Modifier.size(c3Width),
                                feedInlineVideoAnchor = feedInlineVideoAnchor,
                                feedInlineVideoOverlay = feedInlineVideoOverlay,
                            )
                            FeedPagedMultiImageStripMediaCell(
                                index = i + 1,
                                url = slice[i + 1],
                                isTypedVideo = isTypedVideo,
                                onResolvedMediaTap = onResolvedMediaTap,
                                shape = cellShape,
                                cellModifier = Modifier.size(c3Width),
                                feedInlineVideoAnchor = feedInlineVideoAnchor,
                                feedInlineVideoOverlay = feedInlineVideoOverlay,
                            )
                        }
                    }
                }
            }
            else -> {
                Column(
                    modifier = Modifier.wrapContentWidth(Alignment.Start),
                    verticalArrangement = Arrangement.spacedBy(gap),
                    horizontalAlignment = Alignment.Start,
                ) {
                    // The row count is n divided by 3, rounded up. For n = 7 this gives 3 rows,
                    // and the last row draws only index 6 because the i < n guard skips 7 and 8.
                    val rows = (n + 2) / 3
                    repeat(rows) { row ->
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(gap),
                            verticalAlignment = Alignment.Top,
                        ) {
                            repeat(FEED_WATCHING_GRID_MAX_COLUMNS) { col ->
                                val i = row * FEED_WATCHING_GRID_MAX_COLUMNS + col
                                if (i < n) {
                                    FeedPagedMultiImageStripMediaCell(
                                        index = i,
                                        url = slice[i],
                                        isTypedVideo = isTypedVideo,
                                        onResolvedMediaTap = onResolvedMediaTap,
                                        shape = cellShape,
                                        cellModifier = Modifier.size(c3Width),
                                        feedInlineVideoAnchor = feedInlineVideoAnchor,
                                        feedInlineVideoOverlay = feedInlineVideoOverlay,
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * One Feed grid cell. It passes its own index back on tap and decides for itself whether to show
 * the inline layer or the play icon.
 */
@Composable
private fun FeedPagedMultiImageStripMediaCell(
    index: Int,
    url: String,
    isTypedVideo: Boolean,
    onResolvedMediaTap: (Int, String) -> Unit,
    shape: Shape,
    cellModifier: Modifier = Modifier,
    feedInlineVideoAnchor: FeedInlineVideoAnchor?,
    feedInlineVideoOverlay: (@Composable (Modifier) -> Unit)?,
) {
    val isVideoSlide = isSignalMediaVideoSlide(index, url, isTypedVideo)
    // The inline layer goes only on the cell whose index matches the active anchor.
    val useInline = feedInlineVideoAnchor?.active == true &&
        feedInlineVideoOverlay != null &&
        index == feedInlineVideoAnchor!!.mediaCellIndex
    Box(
        modifier = cellModifier
            .clip(shape)
            .clickable { onResolvedMediaTap(index, url) },
        contentAlignment = Alignment.TopStart,
    ) {
        // Grid cells load with the GridCell slot, while the single Feed cell uses HeroRow.
        NcWatchingFeedListCoverImage(
            mediaUrl = url,
            slot = WatchingFeedListImageSlot.GridCell,
            contentDescription = "动态媒体 ${index + 1}",
            modifier = Modifier.fillMaxSize(),
        )
        if (useInline) {
            feedInlineVideoOverlay!!(Modifier.fillMaxSize())
        } else if (isVideoSlide) {
            VideoPlayOverlay()
        }
    }
}

@Composable
private fun VideoPlayOverlay() {
    // Centred 40 dp play icon on a round, half-transparent black backdrop, layered over the
    // thumbnail.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            imageVector = Icons.Default.PlayArrow,
            contentDescription = "视频",
            modifier = Modifier
                .size(40.dp)
                .clip(RoundedCornerShape(20.dp))
                .background(Color.Black.copy(alpha = 0.45f))
                .padding(4.dp),
            tint = Color.White,
        )
    }
}

/**
 * In the shown code, the single-cell else branch uses this, so only the Detail, Search and Square
 * cases are reached from there. Detail is 260 dp tall, Search 180 dp, and Square fills its parent.
 */
private fun singleImageModifier(style: SignalMediaStripStyle): Modifier = when (style) {
    SignalMediaStripStyle.Feed -> Modifier.size(FEED_WATCHING_SINGLE_CELL_SIZE.dp)
    SignalMediaStripStyle.Detail -> Modifier
        .fillMaxWidth()
        .height(260.dp)
    SignalMediaStripStyle.Search -> Modifier
        .fillMaxWidth()
        .height(180.dp)
    SignalMediaStripStyle.Profile -> Modifier
        .fillMaxWidth()
        .fillMaxHeight()
    SignalMediaStripStyle.Square -> Modifier.fillMaxSize()
}

@Composable
private fun SignalMediaViewerDialog(
    urls: List<String>,
    initialIndex: Int,
    onDismiss: () -> Unit,
) {
    // This guard must come first, because coerceIn(0, -1) on an empty list would throw for an
    // invalid range.
    if (urls.isEmpty()) return
    val safeInitial = initialIndex.coerceIn(0, urls.lastIndex)
    // The page count is read through a lambda, so the pager follows the list size without a new
    // state.
    val pagerState = rememberPagerState(
        initialPage = safeInitial,
        pageCount = { urls.size },
    )

    NcFullscreenImagePreviewHost(onDismiss = onDismiss) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black),
            contentAlignment = Alignment.TopStart,
        ) {
            // Each page is drawn by SignalMediaViewerPage, which gets the whole list and the page
            // index.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier.fillMaxSize(),
            ) { page ->
                SignalMediaViewerPage(urls = urls, page = page)
            }

            // Top bar drawn over the pager. It holds a close button, a page counter between two
            // equal weighted spacers, and a fixed 56 dp spacer at the end.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .statusBarsPadding()
                    .padding(horizontal = 8.dp, vertical = 8.dp)
                    .align(Alignment.TopCenter),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                TextButton(onClick = onDismiss) {
                    Text("关闭", color = Color.White)
                }
                Spacer(Modifier.weight(1f))
                if (urls.size > 1) {
                    // The counter is 1-based: with 4 URLs, currentPage 0 shows "1 / 4". It is
                    // hidden when only one URL exists.
                    Text(
                        text = "${pagerState.currentPage + 1} / ${urls.size}",
                        color = Color.White.copy(alpha = 0.85f),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium,
                    )
                }
                Spacer(Modifier.weight(1f))
                Spacer(Modifier.width(56.dp))
            }
        }
    }
}
