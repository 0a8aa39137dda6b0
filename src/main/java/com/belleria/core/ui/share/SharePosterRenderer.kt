/*
 * Builds a share poster as one ARGB_8888 bitmap in three layers. First comes a background band
 * across the top: a remote cover, a bundled image or a gradient. Next comes a card for the
 * template, holding text, avatars, icons or pills. Last comes a brand footer with the app icon,
 * brand name and a QR code of the share URL. The nullable generate picks the layout from
 * posterMeta's template and, for every template except SIGNAL and PROBE, crops the canvas to the
 * footer's bottom when that is shorter than the canvas; the non-null generate always draws the
 * SIGNAL layout on a full 1920px canvas. Every card except SIGNAL's is measured before it is
 * drawn, so each measure routine must keep the same paints, widths, line limits and gaps as its
 * draw routine.
 */
package com.belleria.core.ui.share

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.util.Log
import com.belleria.core.ui.R
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import android.graphics.Color
import android.graphics.Path
import android.graphics.Typeface
import android.text.Layout
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.StyleSpan
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.graphics.drawable.toBitmap
import coil.Coil
import coil.request.ImageRequest
import coil.request.SuccessResult
import coil.size.Scale
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import kotlin.math.max
import kotlin.math.min

/**
 * 分享海报渲染引擎。
 *
 * 根据 [title]、[summary] 和 [shareUrl] 合成海报，返回合成后的 [Bitmap]，失败时返回 null。
 *
 * Renders share posters as 1080x1920 bitmaps on white: a cover band across the top 46% and a
 * content card below it. Text is laid out with StaticLayout, remote images come through Coil and
 * QR codes through ZXing.
 */
object SharePosterRenderer {

    private const val TAG = "SharePosterRenderer"
    /**
     * [posterMeta] 传入时按其模板渲染，
     * 未传（null）走 SIGNAL 模板。
     */
    suspend fun generate(
        title: String,
        summary: String,
        shareUrl: String,
        posterMeta: SharePosterMeta? = null,
        context: Context,
        coverImageUrl: String
    ): Bitmap? = withContext(Dispatchers.IO) {
        // runCatching turns every Throwable thrown while loading or drawing into a null result
        // after onFailure logs it, so callers get either the finished bitmap or null, never an
        // exception.
        runCatching {
            // normalizedTitle holds the whole normalized PosterTextPayload (title, summary and
            // share URL hint), and every card and drawBrandArea read their fallback text from it.
            val normalizedTitle = normalizePosterTextPayload(title, summary, shareUrl)
            // The trimmed raw URL goes to drawBrandArea as rawShareUrl; a blank value there means
            // no QR code is drawn and the payload's hint text is printed instead.
            val url = shareUrl.trim()
            // A null posterMeta, or one without a template, falls through to the SIGNAL layout,
            // the only branch below that accepts a null posterMeta.
            val template = posterMeta?.template ?: SharePosterTemplate.SIGNAL
            val posterW = POSTER_WIDTH
            // 探卡画布更高
            val cardH = if (template == SharePosterTemplate.PROBE) PROBE_POSTER_HEIGHT else POSTER_HEIGHT
            // 背景区高度：BOUNTY / PROBE / ONLINE_ACTIVITY 为 1080，其余为 883
            val h = if (template == SharePosterTemplate.BOUNTY || template == SharePosterTemplate.PROBE || template == SharePosterTemplate.ONLINE_ACTIVITY)
                // The band height h is also passed to each card routine as coverHeight, so the
                // card top follows it: for example 883 + 8 = 891 for a SIGNAL card, 1080 + 8 =
                // 1088 for a PROBE card.
                1080 else 883
            // backgroundBitmap is a var because the template branches may replace it with a
            // shorter crop; whatever it holds at the end of the block is the returned poster.
            var backgroundBitmap = Bitmap.createBitmap(posterW, cardH, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(backgroundBitmap)
            // White fills every pixel the band and cards leave uncovered, such as the margins
            // beside the rounded cards and the footer background.
            canvas.drawColor(android.graphics.Color.WHITE)

            // 背景层：BOUNTY 使用默认背景图，其余模板加载封面图；加载失败时回退渐变
            when (template) {
                // BOUNTY ignores coverImageUrl and fits the bundled image inside the 1080x1080
                // band, filling any letterbox with colorBountyDark so it blends with the dark fill
                // drawn under the card later.
                SharePosterTemplate.BOUNTY -> {
                    // 高温悬赏：使用默认背景图
                    val bountyBg = loadDrawableBitmapFitContain(
                        context = context,
                        resId = R.drawable.img_bounty_default,
                        targetWidth = posterW,
                        targetHeight = h,
                        backgroundColor = colorBountyDark
                    )
                    if (bountyBg != null) {
                        canvas.drawBitmap(bountyBg, 0f, 0f, null)
                        // The fitted copy is a new bitmap made only for this draw, so it is
                        // recycled once its pixels are on the canvas.
                        if (!bountyBg.isRecycled) bountyBg.recycle()
                    } else {
                        // Fallback when the bundled drawable cannot be loaded: a light vertical
                        // gradient over exactly the band area.
                        val fallback = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                            shader = LinearGradient(
                                0f, 0f, 0f, h.toFloat(),
                                android.graphics.Color.parseColor("#EEF1FF"),
                                android.graphics.Color.parseColor("#F6F7FB"),
                                Shader.TileMode.CLAMP
                            )
                        }
                        canvas.drawRect(0f, 0f, posterW.toFloat(), h.toFloat(), fallback)
                    }
                }
                else -> {
                    // loadRemoteBitmap returns null for a blank URL, a failed load or any
                    // exception, and otherwise a bitmap already center-cropped to posterW x h, so
                    // the crop rect below keeps the same aspect as the destination.
                    val cover = loadRemoteBitmap(
                        context = context,
                        url = coverImageUrl,
                        widthPx = posterW,
                        heightPx = h
                    )
                    if (cover != null) {
                        // 按 CenterCrop 方式绘制封面
                        canvas.drawBitmap(
                            cover,
                            computeCenterCropSourceRect(cover.width, cover.height, posterW, h),
                            Rect(0, 0, posterW, h),
                            null
                        )
                    } else {
                        // Fallback when there is no cover: a dark vertical gradient over the band
                        // only, leaving the rest white.
                        val fallback = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                            shader = LinearGradient(
                                0f, 0f, 0f, h.toFloat(),
                                android.graphics.Color.parseColor("#021630"),
                                android.graphics.Color.parseColor("#0A1929"),
                                Shader.TileMode.CLAMP
                            )
                        }
                        canvas.drawRect(0f, 0f, posterW.toFloat(), h.toFloat(), fallback)
                    }
                }
            }

            // 按模板绘制卡片与品牌区；posterMeta 为 null 时走 SIGNAL
            when (template) {
                // Each branch substitutes a default meta of its own template when posterMeta is
                // null, so the card routines can take a non-null SharePosterMeta.
                SharePosterTemplate.COMMODITY -> {
                    val finalMeta = posterMeta ?: SharePosterMeta(template = SharePosterTemplate.COMMODITY)
                    // 步骤1: 绘制商品卡片，返回卡片底边
                    val cardBottom = drawCommodityCard(canvas, h, normalizedTitle, finalMeta, context)
                    // 步骤2: 品牌区起点 = 卡片底边 + 18，最多 1650
                    val cardHeightWithBrand = minOf(cardBottom + COMMODITY_CARD_GAP_ABOVE_FOOTER, 1650f)
                    // 步骤3: 绘制品牌区，并按品牌区下方预留 270px 裁切
                    drawBrandArea(canvas, normalizedTitle, url, finalMeta.brandName?.takeIf { it.isNotBlank() } ?: "星桥云", context, cardHeightWithBrand)
                    // Worked number: a card that hits the 1444 limit gives a brand top of 1462 and
                    // a total of 1462 + 270 = 1732; coerceIn keeps the value between 1 and 1920 so
                    // createBitmap always gets a valid height.
                    val commodityH = (cardHeightWithBrand + BRAND_AREA_HEIGHT_BELOW_LINE).toInt().coerceIn(1, POSTER_HEIGHT)
                    if (commodityH < POSTER_HEIGHT) {
                        // createBitmap with a region copies the top commodityH rows into a new
                        // bitmap; the old full-height bitmap is recycled afterwards because
                        // nothing else references it.
                        val cropped = Bitmap.createBitmap(backgroundBitmap, 0, 0, posterW, commodityH)
                        // createBitmap may hand back its source when the region covers all of it,
                        // so the identity check keeps the kept bitmap from being recycled.
                        if (!backgroundBitmap.isRecycled && cropped != backgroundBitmap) {
                            backgroundBitmap.recycle()
                        }
                        backgroundBitmap = cropped
                    }
                }
                // The card bottom must be known before drawing because drawLifeCard paints the
                // rounded card background first, then lays text over it.
                SharePosterTemplate.LIFE -> {
                    val finalMeta = posterMeta ?: SharePosterMeta(template = SharePosterTemplate.LIFE)
                    // 步骤1: 计算卡片底边并绘制卡片
                    val lifeH = measureLifeCardContentBottom(h, normalizedTitle, finalMeta)
                    drawLifeCard(canvas, h, normalizedTitle, finalMeta, context, lifeH)
                    // 步骤2: 品牌区紧接卡片底边
                    val y = lifeH + LIFE_CARD_GAP_ABOVE_FOOTER
                    // 步骤3: 绘制品牌区
                    drawBrandArea(canvas, normalizedTitle, url, finalMeta.brandName?.takeIf { it.isNotBlank() } ?: "星桥云", context, y)
                    // Same crop as COMMODITY: footer top plus 270, clamped to 1..1920, and the
                    // taller bitmap is recycled when a shorter copy replaces it.
                    val lifeTotalH = (y + BRAND_AREA_HEIGHT_BELOW_LINE).toInt().coerceIn(1, POSTER_HEIGHT)
                    if (lifeTotalH < POSTER_HEIGHT) {
                        val cropped = Bitmap.createBitmap(backgroundBitmap, 0, 0, posterW, lifeTotalH)
                        if (!backgroundBitmap.isRecycled && cropped != backgroundBitmap) {
                            backgroundBitmap.recycle()
                        }
                        backgroundBitmap = cropped
                    }
                }
                // BOUNTY has no white card: its content is drawn light-on-dark directly over a
                // dark fill, with 48px side margins.
                SharePosterTemplate.BOUNTY -> {
                    val finalMeta = posterMeta ?: SharePosterMeta(template = SharePosterTemplate.BOUNTY)
                    // cardBottom = 卡片内容底边 + 40
                    val cardBottom = measureBountyCardContentBottom(h, normalizedTitle, finalMeta) + BOUNTY_CARD_BOTTOM_PADDING
                    // 背景已在统一阶段绘制（优先真图/渐变回退），此处只补底部深色填充区域
                    val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                        color = colorBountyDark
                    }
                    canvas.drawRect(
                        0f,
                        h.toFloat(),
                        posterW.toFloat(),
                        cardBottom,
                        fillPaint
                    )
                    // The card rect is 48..1032, a width of 984, which equals the POSTER_WIDTH -
                    // 96 width measureBountyCardContentBottom assumes, so measured and drawn line
                    // breaks agree.
                    val cardRect = RectF(
                        48f,
                        h.toFloat(),
                        1032f,
                        cardBottom
                    )
                    drawBountyCardContent(canvas, cardRect, normalizedTitle, finalMeta, context)
                    val y = cardBottom + BOUNTY_CARD_GAP_ABOVE_FOOTER // 品牌区起点 = cardBottom + 16
                    drawBrandArea(canvas, normalizedTitle, url, finalMeta.brandName?.takeIf { it.isNotBlank() } ?: "星桥云", context, y)
                    // The footer ends 270px below y, and the canvas is cropped there when that is
                    // above 1920, exactly as in the other cropping branches.
                    val bountyTotalH = (y + BRAND_AREA_HEIGHT_BELOW_LINE).toInt().coerceIn(1, POSTER_HEIGHT)
                    if (bountyTotalH < POSTER_HEIGHT) {
                        val cropped = Bitmap.createBitmap(backgroundBitmap, 0, 0, posterW, bountyTotalH)
                        if (!backgroundBitmap.isRecycled && cropped != backgroundBitmap) {
                            backgroundBitmap.recycle()
                        }
                        backgroundBitmap = cropped
                    }
                }
                // drawProbeCard measures and draws in one call, returning the card bottom clamped
                // to PROBE_CARD_BOTTOM_LIMIT.
                SharePosterTemplate.PROBE -> {
                    val finalMeta = posterMeta ?: SharePosterMeta(template = SharePosterTemplate.PROBE)
                    val cardBottom = drawProbeCard(canvas, h, finalMeta, context)
                    // The footer starts 18px under the card and is capped at 1842; 1842 + 270 =
                    // 2112, so a footer starting at the cap ends exactly at the PROBE canvas
                    // bottom.
                    val y = minOf(cardBottom + 18f, 1842f)
                    drawBrandArea(canvas, normalizedTitle, url, finalMeta.brandName?.takeIf { it.isNotBlank() } ?: "星桥云", context, y)
                    val finalH = maxOf((y + BRAND_AREA_HEIGHT_BELOW_LINE).toInt(), PROBE_POSTER_HEIGHT).coerceAtMost(PROBE_POSTER_HEIGHT)
                    if (finalH < cardH) {
                        val cropped = Bitmap.createBitmap(backgroundBitmap, 0, 0, posterW, finalH)
                        if (!backgroundBitmap.isRecycled && cropped != backgroundBitmap) {
                            backgroundBitmap.recycle()
                        }
                        backgroundBitmap = cropped
                    }
                }
                SharePosterTemplate.ONLINE_ACTIVITY -> {
                    val finalMeta = posterMeta ?: SharePosterMeta(template = SharePosterTemplate.ONLINE_ACTIVITY)
                    // The measurement also applies a minimum of cardTop + 280, so a card with only
                    // a title still reaches 1088 + 280 = 1368 on the 1080px band.
                    val cardBottom = measureOnlineActivityCardContentBottom(h, finalMeta)
                    drawOnlineActivityCard(canvas, h, finalMeta, cardBottom)
                    // The gap constant is 0, so the footer divider line sits exactly on the card's
                    // bottom edge.
                    val brandTop = cardBottom + ONLINE_ACTIVITY_CARD_GAP_ABOVE_FOOTER
                    drawBrandArea(canvas, normalizedTitle, url,
                        finalMeta.brandName?.takeIf { it.isNotBlank() } ?: "星桥云",
                        context, brandTop)
                    val totalH = (brandTop + BRAND_AREA_HEIGHT_BELOW_LINE).toInt().coerceIn(1, POSTER_HEIGHT)
                    if (totalH < POSTER_HEIGHT) {
                        val cropped = Bitmap.createBitmap(backgroundBitmap, 0, 0, posterW, totalH)
                        if (!backgroundBitmap.isRecycled && cropped != backgroundBitmap) {
                            backgroundBitmap.recycle()
                        }
                        backgroundBitmap = cropped
                    }
                }
                SharePosterTemplate.SIGNAL -> {
                    // SIGNAL 不裁切，品牌区固定从 1456 开始
                    drawSignalCard(canvas, h, normalizedTitle, posterMeta, context)
                    val y = FOOTER_TOP
                    // A null brand name becomes the fixed fallback here, while a blank one is
                    // passed through and replaced by DEFAULT_BRAND_NAME inside drawBrandArea.
                    drawBrandArea(canvas, normalizedTitle, url, posterMeta?.brandName ?: "星桥云", context, y)
                }
            }
            backgroundBitmap
        }.onFailure {
            // Only the first 30 characters of the title and the lengths of summary and share URL
            // are logged, so full user text never reaches the log line.
            Log.e(
                TAG,
                "generate failed, title='${title.take(30)}', summaryLen=${summary.length}, shareUrlLen=${shareUrl.length}",
                it
            )
        }.getOrNull()
    }

    /**
     * Text inputs after normalizePosterTextPayload: title is never blank, summary may be empty,
     * and shareUrl is either the trimmed URL or the hint text shown in place of a QR code.
     */
    data class PosterTextPayload(
        val title: String,
        val summary: String,
        val shareUrl: String
    )

    /**
     * Trims all three strings and fills blanks: for example ("  ", " hi ", "") becomes
     * (DEFAULT_POSTER_TITLE, "hi", DEFAULT_SHARE_URL_HINT), while a non-blank URL is kept trimmed.
     */
    internal fun normalizePosterTextPayload(
        title: String,
        summary: String,
        shareUrl: String
    ): PosterTextPayload {
        val normalizedShareUrl = shareUrl.trim()
        return PosterTextPayload(
            title = title.trim().ifBlank { DEFAULT_POSTER_TITLE },
            summary = summary.trim(),
            shareUrl = normalizedShareUrl.ifBlank { DEFAULT_SHARE_URL_HINT }
        )
    }

    /**
     * True exactly when the URL has a non-whitespace character; drawBrandArea calls it with the
     * raw URL, not the payload URL that may hold the hint.
     */
    internal fun shouldRenderQrCode(shareUrl: String): Boolean {
        return shareUrl.trim().isNotBlank()
    }

    /**
     * This overload has no runCatching, so load or drawing exceptions reach the caller, and it
     * never reads posterMeta.template: the result is always the uncropped 1080x1920 SIGNAL layout.
     */
    suspend fun generate(
        context: Context,
        title: String,
        summary: String,
        shareUrl: String,
        coverImageUrl: String,
        posterMeta: SharePosterMeta? = null
    ): Bitmap = withContext(Dispatchers.IO) {
        val payload = normalizePosterTextPayload(
            title = title,
            summary = summary,
            shareUrl = shareUrl
        )

        val canvasWidth = POSTER_WIDTH
        val height = POSTER_HEIGHT

        val bitmap = Bitmap.createBitmap(canvasWidth, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)

        // 1920 * 0.46 = 883.2, truncated to 883, which matches the 883px band height the nullable
        // generate uses for SIGNAL.
        val coverHeight = (height * COVER_HEIGHT_RATIO).toInt()
        val coverArea = RectF(0f, 0f, canvasWidth.toFloat(), coverHeight.toFloat())
        // Loaded at the cover size with Scale.FILL. The result already has the band's aspect, and
        // the center-crop below keeps it that way.
        val coverBitmap = loadRemoteBitmap(context, coverImageUrl, canvasWidth, coverHeight)
        if (coverBitmap != null) {
            val source = computeCenterCropSourceRect(
                sourceWidth = coverBitmap.width,
                sourceHeight = coverBitmap.height,
                targetWidth = canvasWidth,
                targetHeight = coverHeight
            )
            canvas.drawBitmap(coverBitmap, source, Rect(0, 0, canvasWidth, coverHeight), null)
            // The cover bitmap was created by loadRemoteBitmap for this draw alone, so it is
            // recycled right after being copied onto the poster.
            if (!coverBitmap.isRecycled) {
                coverBitmap.recycle()
            }
        } else {
            // Fallback band when the cover URL is blank or fails: a two-stop vertical gradient
            // filling coverArea.
            val gradient = LinearGradient(
                coverArea.left,
                coverArea.top,
                coverArea.left,
                coverArea.bottom,
                intArrayOf(Color.parseColor("#CDEBFF"), Color.parseColor("#E9F6E8")),
                null,
                Shader.TileMode.CLAMP
            )
            val gradientPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { shader = gradient }
            canvas.drawRect(coverArea, gradientPaint)
        }

        drawSignalCard(
            canvas = canvas,
            coverHeight = coverHeight,
            payload = payload,
            posterMeta = posterMeta,
            context = context
        )
        // Uses drawBrandArea's default areaTop, FOOTER_TOP (1456); the untrimmed shareUrl is
        // trimmed inside, and orEmpty sends a missing brand name to DEFAULT_BRAND_NAME.
        drawBrandArea(canvas, payload, shareUrl, posterMeta?.brandName.orEmpty(), context)
        bitmap
    }

    /**
     * The SIGNAL card has a fixed bottom at 1436, 20px above FOOTER_TOP, and is never measured;
     * its text blocks are drawn in order under a running currentTop without being clipped to the
     * card.
     */
    private suspend fun drawSignalCard(
        canvas: Canvas,
        coverHeight: Int,
        payload: PosterTextPayload,
        posterMeta: SharePosterMeta?,
        context: Context
    ) {
        val cardRect = RectF(36f, coverHeight + 8f, 1044f, 1436f)
        val cardPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
        canvas.drawRoundRect(cardRect, 28f, 28f, cardPaint)

        val left = cardRect.left + 32f
        // 1008 - 64 = 944px for the full-width body text, with 32px padding on each side of the
        // card.
        val maxTextWidth = (cardRect.width() - 64f).toInt().coerceAtLeast(100)
        var top = cardRect.top + 30f

        // Author fallback chain: the meta author name, then the summary text, then a fixed default
        // name.
        val authorName = posterMeta?.authorName?.trim().orEmpty().ifBlank { payload.summary.ifBlank { "交子用户" } }
        // A null or blank avatar URL makes loadRemoteBitmap return null without a request, and
        // drawAvatar then draws the author's first letter instead.
        val avatarBitmap = loadRemoteBitmap(
            context = context,
            url = posterMeta?.authorAvatarUrl,
            widthPx = 96,
            heightPx = 96
        )
        drawAvatar(
            canvas = canvas,
            avatarBitmap = avatarBitmap,
            left = left,
            top = top,
            size = 96f,
            authorName = authorName
        )

        val namePaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#111111")
            textSize = 44f
            typeface = Typeface.DEFAULT_BOLD
        }

        val locationPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#525252")
            textSize = 30f
        }
        val contentPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#1F1F1F")
            textSize = 38f
        }
        val timePaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#999999")
            textSize = 28f
        }
        val statPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#8F8F8F")
            textSize = 30f
        }

        // The name column starts right of the 96px avatar plus a 20px gap: 68 + 96 + 20 = 184,
        // giving a width of 1044 - 184 - 32 = 828.
        var contentLeft = left + 96f + 20f
        var textWidth = (cardRect.right - contentLeft - 32f).toInt().coerceAtLeast(100)
        var currentTop = top

        // drawStaticBlock returns the block height plus 8px, so adding it to currentTop moves the
        // cursor below the name including that gap.
        currentTop += drawStaticBlock(
            canvas = canvas,
            text = authorName,
            x = contentLeft,
            y = currentTop + 4f,
            maxWidth = textWidth,
            paint = namePaint,
            maxLines = 1,
            ellipsize = true
        )

        val locationText = posterMeta?.poiName?.trim().orEmpty()
        // The location line is drawn only for a non-blank poiName; otherwise the name alone sits
        // beside the avatar.
        if (locationText.isNotBlank()) {
            currentTop += drawStaticBlock(
                canvas = canvas,
                text = "位置：$locationText",
                x = contentLeft,
                y = currentTop,
                maxWidth = textWidth,
                paint = locationPaint,
                maxLines = 1,
                ellipsize = true
            )
        }
        // The content floor at 148px below the card top keeps the body clear of the avatar, whose
        // bottom is at 30 + 96 = 126, with a 22px gap.
        currentTop = max(currentTop, cardRect.top + 148f)

        val contentText = posterMeta?.contentText?.trim().orEmpty().ifBlank { payload.title }
        // The 20px is added to both the draw position and currentTop, so the cursor ends at the
        // block's real bottom plus the 8px drawStaticBlock adds.
        currentTop += 20f + drawStaticBlock(
            canvas = canvas,
            text = contentText,
            x = left,
            y = currentTop + 20f,
            maxWidth = maxTextWidth,
            paint = contentPaint,
            maxLines = 5,
            ellipsize = true
        )

        // A blank publish time is replaced by a fixed just-published label, so this line is always
        // drawn.
        val publishTime = posterMeta?.publishTimeText?.trim().orEmpty().ifBlank { "刚刚发布" }
        currentTop += 8f + drawStaticBlock(
            canvas = canvas,
            text = publishTime,
            x = left,
            y = currentTop + 8f,
            maxWidth = maxTextWidth,
            paint = timePaint,
            maxLines = 1,
            ellipsize = true
        )

        // The stat row is the last element of the card, so its returned height is not needed;
        // missing counts are shown as 0.
        drawStatRowWithIcons(
            canvas = canvas,
            x = left,
            y = currentTop + 8f,
            likeCount = posterMeta?.likeCount ?: 0,
            dislikeCount = posterMeta?.dislikeCount ?: 0,
            commentCount = posterMeta?.commentCount ?: 0,
            statPaint = statPaint,
            context = context
        )
    }

    /**
     * Draws three icon-plus-count pairs in one row and returns the row height plus 8px; if any
     * icon fails to load it recycles the others and draws the counts as one text line instead.
     */
    private fun drawStatRowWithIcons(
        canvas: Canvas,
        x: Float,
        y: Float,
        likeCount: Int,
        dislikeCount: Int,
        commentCount: Int,
        statPaint: TextPaint,
        context: Context
    ): Float {
        val iconSizePx = 48
        val iconGapPx = 10f
        val iconColor = Color.parseColor("#8F8F8F")
        val thumbUp = drawableToBitmap(context, R.drawable.ic_signal_thumb_up, iconSizePx, iconColor)
        val thumbDown = drawableToBitmap(context, R.drawable.ic_signal_thumb_down, iconSizePx, iconColor)
        val chatBubble = drawableToBitmap(context, R.drawable.ic_signal_chat_bubble, iconSizePx, iconColor)

        // All three icons must exist for the icon layout, otherwise a single ellipsized text line
        // with the three counts takes its place and its height is returned.
        if (thumbUp == null || thumbDown == null || chatBubble == null) {
            thumbUp?.recycle()
            thumbDown?.recycle()
            chatBubble?.recycle()
            return drawStaticBlock(
                canvas = canvas,
                text = "赞 $likeCount    踩 $dislikeCount    评 $commentCount",
                x = x,
                y = y,
                maxWidth = (POSTER_WIDTH - x * 2).toInt().coerceAtLeast(100),
                paint = statPaint,
                maxLines = 1,
                ellipsize = true
            )
        }

        try {
            val metrics = statPaint.fontMetrics
            val textHeight = metrics.descent - metrics.ascent
            val blockHeight = max(iconSizePx.toFloat(), textHeight)
            // The block is as tall as the taller of icon and text. For example, with 48px icons
            // and text height 35, blockHeight is 48, the text's descent sits at the block bottom
            // and iconTop equals y.
            val baseline = y + blockHeight - metrics.descent
            val iconTop = y + (blockHeight - iconSizePx) / 2f
            var cursorX = x
            val entries = listOf(
                thumbUp to likeCount,
                thumbDown to dislikeCount,
                chatBubble to commentCount
            )
            // Each pair advances the cursor by the icon, a 10px gap, the measured count width and
            // a 32px space before the next icon.
            entries.forEach { (icon, count) ->
                canvas.drawBitmap(icon, cursorX, iconTop, null)
                cursorX += iconSizePx + iconGapPx
                val countText = count.toString()
                canvas.drawText(countText, cursorX, baseline, statPaint)
                cursorX += statPaint.measureText(countText) + 32f
            }
            return blockHeight + 8f
        } finally {
            // The finally block recycles the three icon bitmaps even if drawing throws, since they
            // exist only for this row.
            thumbUp.recycle()
            thumbDown.recycle()
            chatBubble.recycle()
        }
    }

    /**
     * Rasterizes a drawable resource into a square sizePx bitmap tinted with one color; returns
     * null when the resource cannot be resolved.
     */
    private fun drawableToBitmap(context: Context, resId: Int, sizePx: Int, tint: Int): Bitmap? {
        // mutate gives this drawable its own state, so setTint does not change the same resource
        // elsewhere in the app.
        val drawable = ContextCompat.getDrawable(context, resId)?.mutate() ?: return null
        DrawableCompat.setTint(drawable, tint)
        drawable.setBounds(0, 0, sizePx, sizePx)
        val bitmap = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.draw(canvas)
        return bitmap
    }

    /**
     * The footer below areaTop: a divider, then a 180px QR column on the right and the logo with
     * brand name and subtitle on the left, all centered on the QR height. It always occupies
     * BRAND_AREA_HEIGHT_BELOW_LINE (270px) under areaTop, which the callers use to crop the
     * canvas.
     */
    private fun drawBrandArea(
        canvas: Canvas,
        payload: PosterTextPayload,
        rawShareUrl: String,
        brandName: String,
        context: Context,
        areaTop: Float = FOOTER_TOP
    ) {
        val right = POSTER_WIDTH - 48f

        val topLine = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#F0F0F0")
            strokeWidth = 2f
        }
        // The divider runs from 48 to 1032, matching the 48px footer margins on both sides.
        canvas.drawLine(48f, areaTop, right, areaTop, topLine)

        val footerTop = areaTop + BRAND_FOOTER_TOP_PADDING
        val logoSize = BRAND_LOGO_SIZE
        val qrSize = BRAND_QR_SIZE
        // A blank brandName, including the empty string the non-null generate passes for a missing
        // one, shows DEFAULT_BRAND_NAME.
        val appName = brandName.ifBlank { DEFAULT_BRAND_NAME }

        val titlePaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#232323")
            textSize = 34f
            typeface = Typeface.DEFAULT_BOLD
        }
        val subtitlePaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#8E8E8E")
            textSize = 30f
        }

        // Heights are measured with the same widths (380 and 430), paints and line limits as the
        // draws below, so the centering math matches what is painted.
        val titleHeight = measureStaticBlockHeight(appName, 380, titlePaint, maxLines = 1, ellipsize = true)
        val subtitleText = "长按扫码二维码 查看详情"
        val subtitleHeight = measureStaticBlockHeight(subtitleText, 430, subtitlePaint, maxLines = 1, ellipsize = true)
        // Both measured heights include drawStaticBlock's 8px gap, and subtracting 8 drops one of
        // them: the block is title plus subtitle, but never shorter than the 96px logo.
        val textBlockHeight = max(logoSize, subtitleHeight + titleHeight - 8f)
        // Text block and logo are centered vertically against the QR code height
        val textStartTop = footerTop + (qrSize - textBlockHeight) / 2f
        // Worked example: with a 96px block, textStartTop = footerTop + (180 - 96) / 2 = footerTop
        // + 42, and the logo top equals it.
        val logoVisualTop = textStartTop + (textBlockHeight - logoSize) / 2f
        // The app's launcher icon is loaded from its ApplicationInfo; when that fails a light grey
        // rounded square stands in at the same position.
        val appLogo = loadAppIconBitmap(context, logoSize.toInt())
        if (appLogo != null) {
            canvas.drawBitmap(appLogo, 48f, logoVisualTop, null)
            if (!appLogo.isRecycled) {
                appLogo.recycle()
            }
        } else {
            val logoBg = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#EEEEEE") }
            canvas.drawRoundRect(
                RectF(48f, logoVisualTop, 48f + logoSize, logoVisualTop + logoSize),
                10f,
                10f,
                logoBg
            )
        }

        // x = 174 puts the text 30px right of the logo, which spans 48..144.
        drawStaticBlock(
            canvas = canvas,
            text = appName,
            x = 174f,
            y = textStartTop,
            maxWidth = 380,
            paint = titlePaint,
            maxLines = 1,
            ellipsize = true
        )
        // Subtracting 8 from the title's returned height removes its trailing gap, so the subtitle
        // starts directly under the title line.
        drawStaticBlock(
            canvas = canvas,
            text = subtitleText,
            x = 174f,
            y = textStartTop + titleHeight - 8f,
            maxWidth = 430,
            paint = subtitlePaint,
            maxLines = 1,
            ellipsize = true
        )

        // With the right margin at 1032, the QR code occupies 852..1032 horizontally and starts
        // 30px under the divider.
        val qrLeft = right - qrSize
        val qrTop = footerTop
        // Uses the caller's raw URL. When that is blank no QR code is drawn, and payload.shareUrl
        // (the hint text) is printed in its place.
        val shareUrlForQr = rawShareUrl.trim()
        val qrBitmap = if (shouldRenderQrCode(shareUrlForQr)) {
            encodeQrBitmap(shareUrlForQr, qrSize)
        } else {
            null
        }
        if (qrBitmap != null) {
            // The QR bitmap is made fresh by encodeQrBitmap for this draw, so it is recycled once
            // copied.
            canvas.drawBitmap(qrBitmap, qrLeft, qrTop, null)
            if (!qrBitmap.isRecycled) {
                qrBitmap.recycle()
            }
        } else {
            // The fallback text is at most two ellipsized lines, 330px wide, starting at x = 710
            // and ending at 1040.
            drawStaticBlock(
                canvas = canvas,
                text = payload.shareUrl,
                x = 710f,
                y = qrTop + 8f,
                maxWidth = 330,
                paint = subtitlePaint,
                maxLines = 2,
                ellipsize = true
            )
        }
    }

    /**
     * Lays out text with StaticLayout at width maxWidth and draws it with its top-left corner at
     * (x, y). Returns the layout height plus 8px, the gap callers rely on when they add the result
     * to a running top.
     */
    private fun drawStaticBlock(
        canvas: Canvas,
        text: CharSequence,
        x: Float,
        y: Float,
        maxWidth: Int,
        paint: TextPaint,
        maxLines: Int = Int.MAX_VALUE,
        ellipsize: Boolean = false
    ): Float {
        // Blank text draws nothing and returns 0, so optional blocks add no height or gap.
        if (text.isBlank()) return 0f
        val builder = StaticLayout.Builder.obtain(text, 0, text.length, paint, maxWidth)
            .setAlignment(Layout.Alignment.ALIGN_NORMAL)
            .setLineSpacing(0f, 1f)
            .setIncludePad(false)
        // Ellipsizing only applies when a line limit is set, so a caller passing ellipsize without
        // maxLines gets unlimited, unellipsized text.
        if (maxLines != Int.MAX_VALUE) {
            builder.setMaxLines(maxLines)
            if (ellipsize) {
                builder.setEllipsize(TextUtils.TruncateAt.END)
            }
        }
        val block = builder.build()
        canvas.save()
        // StaticLayout draws from the canvas origin, so the canvas is translated to (x, y) and
        // restored afterwards to leave later draws unaffected.
        canvas.translate(x, y)
        block.draw(canvas)
        canvas.restore()
        return block.height + 8f
    }

    /**
     * Mirrors drawStaticBlock's builder settings and its 8px addition without drawing, so measured
     * heights equal what drawStaticBlock would return for the same arguments.
     */
    private fun measureStaticBlockHeight(
        text: CharSequence,
        maxWidth: Int,
        paint: TextPaint,
        maxLines: Int = Int.MAX_VALUE,
        ellipsize: Boolean = false
    ): Float {
        if (text.isBlank()) return 0f
        val builder = StaticLayout.Builder.obtain(text, 0, text.length, paint, maxWidth)
            .setAlignment(Layout.Alignment.ALIGN_NORMAL)
            .setLineSpacing(0f, 1f)
            .setIncludePad(false)
        if (maxLines != Int.MAX_VALUE) {
            builder.setMaxLines(maxLines)
            if (ellipsize) {
                builder.setEllipsize(TextUtils.TruncateAt.END)
            }
        }
        val layout = builder.build()
        return layout.height + 8f
    }

    /**
     * Draws a filled circle of avatarFillColor, then either the avatar bitmap clipped to that
     * circle or, with no usable bitmap, the first character of authorName centered in it.
     */
    private fun drawAvatar(
        canvas: Canvas,
        avatarBitmap: Bitmap?,
        left: Float,
        top: Float,
        size: Float,
        authorName: String,
        avatarFillColor: Int = Color.parseColor("#ECEFF5")
    ) {
        val rect = RectF(left, top, left + size, top + size)
        val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = avatarFillColor
        }
        canvas.drawOval(rect, bgPaint)

        // A recycled bitmap cannot be drawn, so it is treated like a missing one and the letter
        // fallback is used.
        if (avatarBitmap != null && !avatarBitmap.isRecycled) {
            val clipPath = Path().apply { addOval(rect, Path.Direction.CW) }
            canvas.save()
            canvas.clipPath(clipPath)
            // A null source rect draws the whole bitmap scaled into the circle's bounding box; the
            // oval clip hides the corners.
            canvas.drawBitmap(
                avatarBitmap,
                null,
                Rect(rect.left.toInt(), rect.top.toInt(), rect.right.toInt(), rect.bottom.toInt()),
                null
            )
            canvas.restore()
            return
        }

        val letterPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#5D73FF")
            textSize = 38f
            typeface = Typeface.DEFAULT_BOLD
            textAlign = Paint.Align.CENTER
        }
        // Vertical centering: ascent is negative, so subtracting the average of ascent and descent
        // moves the baseline down. For example ascent -36 and descent 10 give a baseline 13px
        // below the center.
        val baseline = rect.centerY() - (letterPaint.ascent() + letterPaint.descent()) / 2f
        // take(1) keeps only the first character of the trimmed name, and a blank name uses a
        // fixed fallback character.
        val letter = authorName.trim().take(1).ifBlank { "交" }
        canvas.drawText(letter, rect.centerX(), baseline, letterPaint)
    }

    /**
     * Fetches an image with Coil's shared ImageLoader and returns a new widthPx x heightPx
     * software bitmap center-cropped from it, or null for a blank URL, a non-success result or any
     * error other than cancellation.
     */
    private suspend fun loadRemoteBitmap(
        context: Context,
        url: String?,
        widthPx: Int,
        heightPx: Int
    ): Bitmap? {
        val imageUrl = url?.trim()
        if (imageUrl.isNullOrBlank()) return null
        return try {
            val imageLoader = Coil.imageLoader(context)
            // allowHardware(false) yields a software bitmap, since hardware bitmaps cannot be
            // drawn onto a Canvas backed by a regular Bitmap.
            val request = ImageRequest.Builder(context)
                .data(imageUrl)
                .size(widthPx, heightPx)
                .scale(Scale.FILL)
                .allowHardware(false)
                .build()
            val result = imageLoader.execute(request)
            if (result is SuccessResult) {
                try {
                    // The decoded image keeps its aspect, so it is center-cropped into a new
                    // widthPx x heightPx bitmap.
                    val source = result.drawable.toBitmap()
                    Bitmap.createBitmap(widthPx, heightPx, Bitmap.Config.ARGB_8888).also { output ->
                        Canvas(output).drawBitmap(
                            source,
                            computeCenterCropSourceRect(source.width, source.height, widthPx, heightPx),
                            Rect(0, 0, widthPx, heightPx),
                            Paint(Paint.FILTER_BITMAP_FLAG)
                        )
                    }
                } catch (_: Throwable) {
                    null
                }
            } else {
                null
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the calling coroutine is still cancelled instead of
            // continuing with a null image.
            throw e
        } catch (_: Throwable) {
            null
        }
    }

    /**
     * Renders the app's launcher icon at size x size via toBitmap, which scales the drawable to
     * those bounds; any failure returns null so drawBrandArea can use its grey placeholder.
     */
    private fun loadAppIconBitmap(context: Context, size: Int): Bitmap? {
        return try {
            val drawable = context.applicationInfo.loadIcon(context.packageManager) ?: return null
            drawable.toBitmap(size, size)
        } catch (_: Throwable) {
            null
        }
    }

    /**
     * Returns the centered part of the source that has the target's aspect ratio. For 1000x1000
     * into 1080x883 (aspect about 1.223) it keeps the full width and 817 rows, Rect(0, 91, 1000,
     * 908); for 2000x1000 it keeps 1223 columns, Rect(388, 0, 1611, 1000).
     */
    private fun computeCenterCropSourceRect(
        sourceWidth: Int,
        sourceHeight: Int,
        targetWidth: Int,
        targetHeight: Int
    ): Rect {
        // Zero or negative sizes skip the aspect math to avoid dividing by zero, returning the
        // whole source with negative sizes clamped to 0.
        if (sourceWidth <= 0 || sourceHeight <= 0 || targetWidth <= 0 || targetHeight <= 0) {
            return Rect(0, 0, sourceWidth.coerceAtLeast(0), sourceHeight.coerceAtLeast(0))
        }
        val sourceAspect = sourceWidth.toFloat() / sourceHeight.toFloat()
        val targetAspect = targetWidth.toFloat() / targetHeight.toFloat()
        return if (sourceAspect > targetAspect) {
            // The source is wider than the target, so the full height is kept and the width is
            // trimmed equally from both sides; coerceIn keeps the crop at least 1px and no wider
            // than the source.
            val croppedWidth = (sourceHeight * targetAspect).toInt().coerceIn(1, sourceWidth)
            val left = ((sourceWidth - croppedWidth) / 2).coerceAtLeast(0)
            Rect(left, 0, left + croppedWidth, sourceHeight)
        } else {
            // The source is taller or equally shaped, so the full width is kept and the height is
            // trimmed equally from top and bottom.
            val croppedHeight = (sourceWidth / targetAspect).toInt().coerceIn(1, sourceHeight)
            val top = ((sourceHeight - croppedHeight) / 2).coerceAtLeast(0)
            Rect(0, top, sourceWidth, top + croppedHeight)
        }
    }

    /**
     * Encodes the text as a QR code with error correction level L and a 1-module quiet zone, then
     * paints the module matrix black on white into a size x size bitmap; blank text or any
     * encoding error returns null.
     */
    private fun encodeQrBitmap(payload: String, size: Int): Bitmap? {
        if (payload.isBlank()) return null
        return try {
            val matrix = QRCodeWriter().encode(
                payload,
                BarcodeFormat.QR_CODE,
                size,
                size,
                mapOf(
                    EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.L,
                    EncodeHintType.MARGIN to 1
                )
            )
            // setPixel per module is fine for a 180px code; each matrix cell becomes one pixel,
            // black for set bits.
            val square = Bitmap.createBitmap(matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
            for (x in 0 until matrix.width) {
                for (y in 0 until matrix.height) {
                    square.setPixel(x, y, if (matrix.get(x, y)) Color.BLACK else Color.WHITE)
                }
            }
            // ZXing may return a matrix larger than requested when the code does not fit, so the
            // bitmap is scaled to exactly size x size with filtering, and the unscaled square is
            // recycled.
            if (matrix.width != size || matrix.height != size) {
                val scaled = Bitmap.createScaledBitmap(square, size, size, true)
                if (scaled !== square && !square.isRecycled) {
                    square.recycle()
                }
                scaled
            } else {
                square
            }
        } catch (_: Throwable) {
            null
        }
    }

    private const val POSTER_WIDTH = 1080
    private const val POSTER_HEIGHT = 1920
    private const val PROBE_POSTER_HEIGHT = 2112
    /**
     * Top of the SIGNAL footer in both generate overloads; the SIGNAL card ends 20px above it at
     * 1436.
     */
    private const val FOOTER_TOP = 1456f
    /**
     * Equals BRAND_FOOTER_TOP_PADDING + BRAND_QR_SIZE + BRAND_FOOTER_BOTTOM_PADDING = 30 + 180 +
     * 60, the room drawBrandArea needs below its divider.
     */
    private const val BRAND_AREA_HEIGHT_BELOW_LINE = 270f
    private const val BRAND_FOOTER_TOP_PADDING = 30f
    private const val BRAND_FOOTER_BOTTOM_PADDING = 60f
    private const val BRAND_LOGO_SIZE = 96f
    private const val BRAND_LOGO_TEXT_GAP = 30f
    private const val BRAND_QR_SIZE = 180
    private const val ONLINE_ACTIVITY_CARD_GAP_ABOVE_FOOTER = 0f
    private const val ONLINE_ACTIVITY_CARD_BOTTOM_PADDING = 28f
    private const val LIFE_CARD_GAP_ABOVE_FOOTER = 0f
    private const val LIFE_CARD_BOTTOM_PADDING = 28f
    private const val BOUNTY_CARD_GAP_ABOVE_FOOTER = 16f
    private const val BOUNTY_CARD_BOTTOM_PADDING = 40f
    private const val BOUNTY_MINIMAL_BRAND_FOOTER_HEIGHT = 100f
    /**
     * Only the non-null generate uses this ratio; 0.46 * 1920 rounds down to the same 883 band the
     * other overload hard-codes.
     */
    private const val COVER_HEIGHT_RATIO = 0.46f
    private const val DEFAULT_POSTER_TITLE = "来自 Nexus Cube 的分享"
    private const val DEFAULT_BRAND_NAME = "交子立方"
    /**
     * Shown in the footer in place of the QR code when the share URL is blank.
     */
    private const val DEFAULT_SHARE_URL_HINT = "请在应用内查看详情"

    /**
     * Sums the same three blocks drawOnlineActivityCard draws, at 944px width, and returns the
     * bottom with 28px padding, never less than 280px below the card top. The card rect's bottom
     * is not read; only its top and width matter.
     */
    private fun measureOnlineActivityCardContentBottom(
        coverHeight: Int,
        posterMeta: SharePosterMeta
    ): Float {
        val cardRect = RectF(
            36f,
            coverHeight + 8f,
            POSTER_WIDTH - 36f,
            PROBE_POSTER_HEIGHT - BRAND_FOOTER_BOTTOM_PADDING
        )
        val contentWidth = (cardRect.width() - 64f)
            .toInt()
            .coerceAtLeast(100)
        val paint = onlineActivityLinePaint()
        var top = cardRect.top + 32f
        // The +14 after the title and time blocks matches the extra spacing the draw routine adds
        // after each, on top of the 8px both helpers include.
        top += measureStaticBlockHeight(
            text = onlineActivityTitleLine(posterMeta),
            maxWidth = contentWidth,
            paint = paint,
            maxLines = 3,
            ellipsize = true
        ) + 14f
        // Time and intro lines are optional: their builders return null for blank input, so let
        // adds height only when the line will be drawn.
        onlineActivityTimeLine(posterMeta)?.let {
            top += measureStaticBlockHeight(
                text = it,
                maxWidth = contentWidth,
                paint = paint,
                maxLines = 2,
                ellipsize = true
            ) + 14f
        }
        onlineActivityIntroLine(posterMeta)?.let {
            top += measureStaticBlockHeight(
                text = it,
                maxWidth = contentWidth,
                paint = paint,
                maxLines = 2,
                ellipsize = true
            )
        }
        return max(top + ONLINE_ACTIVITY_CARD_BOTTOM_PADDING, cardRect.top + 280f)
    }

    /**
     * Paints the white rounded card down to the measured cardBottom and draws up to three labelled
     * lines inside it, advancing the same way as measureOnlineActivityCardContentBottom.
     */
    private fun drawOnlineActivityCard(
        canvas: Canvas,
        coverHeight: Int,
        posterMeta: SharePosterMeta,
        cardBottom: Float
    ) {
        val cardRect = RectF(
            36f,
            coverHeight + 8f,
            POSTER_WIDTH - 36f,
            cardBottom
        )
        val cardPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
        canvas.drawRoundRect(cardRect, 28f, 28f, cardPaint)

        val left = cardRect.left + 32f
        val contentWidth = (cardRect.width() - 64f)
            .toInt()
            .coerceAtLeast(100)
        var top = cardRect.top + 32f
        val titlePaint = onlineActivityLinePaint()

        top += drawStaticBlock(
            canvas = canvas,
            text = onlineActivityTitleLine(posterMeta),
            x = left,
            y = top,
            maxWidth = contentWidth,
            paint = titlePaint,
            maxLines = 3,
            ellipsize = true
        ) + 14f
        onlineActivityTimeLine(posterMeta)?.let {
            top += drawStaticBlock(
                canvas = canvas,
                text = it,
                x = left,
                y = top,
                maxWidth = contentWidth,
                paint = titlePaint,
                maxLines = 2,
                ellipsize = true
            ) + 14f
        }
        // The intro is the last block, so its height is not added to top.
        onlineActivityIntroLine(posterMeta)?.let {
            drawStaticBlock(
                canvas = canvas,
                text = it,
                x = left,
                y = top,
                maxWidth = contentWidth,
                paint = titlePaint,
                maxLines = 2,
                ellipsize = true
            )
        }
    }

    /**
     * One regular 36px paint serves all three lines; the bold labels come from spans, not from the
     * paint.
     */
    private fun onlineActivityLinePaint(): TextPaint {
        return TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#1A1A1A")
            textSize = 36f
        }
    }

    /**
     * The title line always exists: a blank article title falls back to a fixed one-word default.
     */
    private fun onlineActivityTitleLine(posterMeta: SharePosterMeta): CharSequence {
        val value = posterMeta.articleTitle?.trim().orEmpty().ifBlank { "活动" }
        return onlineActivityStyledLine("线上活动：", value)
    }

    private fun onlineActivityTimeLine(posterMeta: SharePosterMeta): CharSequence? {
        // ifBlank with return makes the function itself return null for a blank time, so no
        // labelled line with an empty value is built.
        val value = posterMeta.publishTimeText.trim().ifBlank { return null }
        return onlineActivityStyledLine("活动时间：", value)
    }

    private fun onlineActivityIntroLine(posterMeta: SharePosterMeta): CharSequence? {
        // HTML tags are stripped before the blank check, so content made only of markup counts as
        // empty.
        val value = stripHtml(posterMeta.contentText.trim()).ifBlank { return null }
        return onlineActivityStyledLine("活动简介：", value)
    }

    /**
     * Bolds only the label: the span covers 0 until prefix.length and is EXCLUSIVE_EXCLUSIVE, so
     * the content appended after it is not included in the span.
     */
    private fun onlineActivityStyledLine(prefix: String, content: String): CharSequence {
        return SpannableStringBuilder().apply {
            append(prefix)
            setSpan(
                StyleSpan(Typeface.BOLD),
                0,
                prefix.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            append(content)
        }
    }

    /**
     * Measures the LIFE card with the same paints and widths drawLifeCard uses and returns its
     * bottom edge, with 28px padding and a 260px minimum height.
     */
    private fun measureLifeCardContentBottom(
        coverHeight: Int,
        payload: PosterTextPayload,
        posterMeta: SharePosterMeta
    ): Float {
        val cardTop = coverHeight + 8f
        val leftColX = 68f
        val rightLeftX = leftColX + 116f
        // Body width is 1080 - 72 - 64 = 944 and the right column (beside the avatar) is 1080 - 36
        // - 184 - 32 = 828, matching drawLifeCard's widths.
        val bodyWidth = (POSTER_WIDTH - 72f - 64f).toInt().coerceAtLeast(100)
        val rightWidth = (POSTER_WIDTH - 36f - rightLeftX - 32f).toInt().coerceAtLeast(100)

        val articlePaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#1A1A1A")
            textSize = 40f
            typeface = Typeface.DEFAULT_BOLD
        }
        val authorPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#111111")
            textSize = 36f
            typeface = Typeface.DEFAULT_BOLD
        }
        val timePaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#666666")
            textSize = 28f
        }
        val contentPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#1A1A1A")
            textSize = 40f
        }
        val productTitlePaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#111111")
            textSize = 32f
            typeface = Typeface.DEFAULT_BOLD
        }
        val productPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#444444")
            textSize = 28f
        }
        val statsPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#666666")
            textSize = 28f
        }

        var top = cardTop + 28f

        val articleTitle = posterMeta.articleTitle?.trim().orEmpty()
        if (articleTitle.isNotBlank()) {
            top += measureStaticBlockHeight(
                text = articleTitle,
                maxWidth = bodyWidth,
                paint = articlePaint,
                maxLines = 3,
                ellipsize = true
            ) + 8f
        }

        // A blank author name uses a fixed host label, the same fallback drawLifeCard uses.
        val authorName = posterMeta.authorName.trim().ifBlank { "活动主理人" }
        // The avatar starts where the author row starts, right after the optional article title.
        val avatarTop = top
        top += measureStaticBlockHeight(
            text = authorName,
            maxWidth = rightWidth,
            paint = authorPaint,
            maxLines = 1,
            ellipsize = true
        ) + 4f

        val publishTime = posterMeta.publishTimeText.trim()
        if (publishTime.isNotBlank()) {
            top += measureStaticBlockHeight(
                text = publishTime,
                maxWidth = rightWidth,
                paint = timePaint,
                maxLines = 2,
                ellipsize = true
            )
        }

        // The avatar's bottom is avatarTop + 96, and the body starts below it and below the header
        // floor (200 with a title, 148 without).
        top = maxOf(top, avatarTop + 96f, cardTop + if (articleTitle.isNotBlank()) 200f else 148f)

        // The body falls back to the payload title when contentText is blank, and tags are
        // stripped before measuring.
        val contentText = posterMeta.contentText.trim().ifBlank { payload.title }
        val introText = stripHtml(contentText)
        val introHeight = measureStaticBlockHeight(
            text = introText,
            maxWidth = bodyWidth,
            paint = contentPaint,
            maxLines = 8,
            ellipsize = true
        )
        top += 12f + introHeight

        val productsText = posterMeta.lifeRecommendedProductsText?.trim().orEmpty()
        // The recommended-products section adds a 16px gap, a one-line heading with 6px after it,
        // and up to eight lines of product text.
        if (productsText.isNotBlank()) {
            top += 16f
            top += measureStaticBlockHeight(
                text = "推荐商品",
                maxWidth = bodyWidth,
                paint = productTitlePaint,
                maxLines = 1,
                ellipsize = true
            ) + 6f
            top += measureStaticBlockHeight(
                text = productsText,
                maxWidth = bodyWidth,
                paint = productPaint,
                maxLines = 8,
                ellipsize = true
            )
        }

        // The stats line is only measured when showLifeEngagementStats is set; a null view count
        // is shown as 0.
        if (posterMeta.showLifeEngagementStats) {
            val views = posterMeta.lifeViewCount ?: 0
            val statsText = "点赞 ${posterMeta.likeCount}    评论 ${posterMeta.commentCount}    浏览 $views"
            top += 12f + measureStaticBlockHeight(
                text = statsText,
                maxWidth = bodyWidth,
                paint = statsPaint,
                maxLines = 2,
                ellipsize = true
            )
        }

        var measuredCardBottom = top + LIFE_CARD_BOTTOM_PADDING
        // Worked example: on an 883px band, cardTop is 891, so the card bottom is at least 1151
        // however little text there is.
        measuredCardBottom = max(measuredCardBottom, cardTop + 260f)
        return measuredCardBottom
    }

    /**
     * Draws the white LIFE card down to cardBottom, then the optional article title, avatar and
     * author column, body, recommended products and stats, advancing a running top block by block.
     */
    private suspend fun drawLifeCard(
        canvas: Canvas,
        coverHeight: Int,
        payload: PosterTextPayload,
        posterMeta: SharePosterMeta,
        context: Context,
        cardBottom: Float
    ) {
        val cardRect = RectF(
            36f,
            coverHeight + 8f,
            POSTER_WIDTH - 36f,
            cardBottom
        )
        val cardPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
        canvas.drawRoundRect(cardRect, 28f, 28f, cardPaint)

        val left = cardRect.left + 32f
        val contentWidth = (cardRect.width() - 64f).toInt().coerceAtLeast(100)
        var top = cardRect.top + 28f

        val articlePaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#1A1A1A")
            textSize = 40f
            typeface = Typeface.DEFAULT_BOLD
        }
        val authorPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#111111")
            textSize = 36f
            typeface = Typeface.DEFAULT_BOLD
        }
        val timePaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#666666")
            textSize = 28f
        }
        val contentPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#1A1A1A")
            textSize = 40f
        }
        val productTitlePaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#111111")
            textSize = 32f
            typeface = Typeface.DEFAULT_BOLD
        }
        val productPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#444444")
            textSize = 28f
        }
        val statsPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#666666")
            textSize = 28f
        }

        val leftColWidth = contentWidth
        // The author column starts 116px right of the text edge: the 96px avatar plus a 20px gap.
        val rightColLeft = left + 96f + 20f
        val rightColWidth = (cardRect.right - rightColLeft - 32f).toInt().coerceAtLeast(100)

        val articleTitle = posterMeta.articleTitle?.trim().orEmpty()
        if (articleTitle.isNotBlank()) {
            top += drawStaticBlock(
                canvas = canvas,
                text = articleTitle,
                x = left,
                y = top,
                maxWidth = leftColWidth,
                paint = articlePaint,
                maxLines = 3,
                ellipsize = true
            ) + 8f
        }

        val authorName = posterMeta.authorName.trim().ifBlank { "活动主理人" }
        // A null or blank avatar URL yields no bitmap, and drawAvatar draws the author's initial
        // instead.
        val avatarBitmap = loadRemoteBitmap(
            context = context,
            url = posterMeta.authorAvatarUrl,
            widthPx = 96,
            heightPx = 96
        )
        drawAvatar(
            canvas = canvas,
            avatarBitmap = avatarBitmap,
            left = left,
            top = top,
            size = 96f,
            authorName = authorName
        )

        var currentTop = top + drawStaticBlock(
            canvas = canvas,
            text = authorName,
            x = rightColLeft,
            y = top + 4f,
            maxWidth = rightColWidth,
            paint = authorPaint,
            maxLines = 1,
            ellipsize = true
        )

        val publishTime = posterMeta.publishTimeText.trim()
        // A blank publish time is skipped, leaving only the author name beside the avatar.
        if (publishTime.isNotBlank()) {
            currentTop += drawStaticBlock(
                canvas = canvas,
                text = publishTime,
                x = rightColLeft,
                y = currentTop,
                maxWidth = rightColWidth,
                paint = timePaint,
                maxLines = 2,
                ellipsize = true
            )
        }

        // Same header floor as the measurement pass: below the avatar and counted from the card top.
        val headerBottom = maxOf(currentTop, top + 96f, cardRect.top + if (articleTitle.isNotBlank()) 200f else 148f)

        val contentText = posterMeta.contentText.trim().ifBlank { payload.title }
        val introText = stripHtml(contentText)
        // The body begins 12px under the header bottom, which is already below the avatar and the
        // header floor.
        var bodyTop = headerBottom + 12f
        bodyTop += drawStaticBlock(
            canvas = canvas,
            text = introText,
            x = left,
            y = bodyTop,
            maxWidth = contentWidth,
            paint = contentPaint,
            maxLines = 8,
            ellipsize = true
        )

        val productsText = posterMeta.lifeRecommendedProductsText?.trim().orEmpty()
        if (productsText.isNotBlank()) {
            bodyTop += 16f
            bodyTop += drawStaticBlock(
                canvas = canvas,
                text = "推荐商品",
                x = left,
                y = bodyTop,
                maxWidth = contentWidth,
                paint = productTitlePaint,
                maxLines = 1,
                ellipsize = true
            ) + 6f
            bodyTop += drawStaticBlock(
                canvas = canvas,
                text = productsText,
                x = left,
                y = bodyTop,
                maxWidth = contentWidth,
                paint = productPaint,
                maxLines = 8,
                ellipsize = true
            )
        }

        // The stats line is last, so its returned height is dropped.
        if (posterMeta.showLifeEngagementStats) {
            val views = posterMeta.lifeViewCount ?: 0
            val statsText = "点赞 ${posterMeta.likeCount}    评论 ${posterMeta.commentCount}    浏览 $views"
            bodyTop += 12f
            drawStaticBlock(
                canvas = canvas,
                text = statsText,
                x = left,
                y = bodyTop,
                maxWidth = contentWidth,
                paint = statsPaint,
                maxLines = 2,
                ellipsize = true
            )
        }
    }

    /**
     * Measures BOUNTY content from the band's bottom with the same paints and line limits as
     * drawBountyCardContent, at the 984px card width. Returns the bottom of the author row without
     * padding; the caller adds BOUNTY_CARD_BOTTOM_PADDING.
     */
    private fun measureBountyCardContentBottom(
        coverHeight: Int,
        payload: PosterTextPayload,
        posterMeta: SharePosterMeta
    ): Float {
        // Unlike the other cards, the BOUNTY card starts exactly at the band's bottom, with no 8px
        // offset.
        val cardTop = coverHeight.toFloat()
        val contentWidth = (POSTER_WIDTH - 96).coerceAtLeast(100)
        val headline = bountyHeadline(posterMeta, payload)
        val bodyText = bountyBodyText(posterMeta, headline)

        val headlinePaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#F5F5F7")
            textSize = 44f
            typeface = Typeface.DEFAULT_BOLD
        }
        val bodyPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#C8C8D0")
            textSize = 36f
        }
        val timePaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#6E6E78")
            textSize = 28f
        }
        val namePaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#6E6E78")
            textSize = 34f
        }
        val captionPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#8E8E99")
            textSize = 28f
        }
        val locationTextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            textSize = 30f
        }

        var top = cardTop + 40f
        top += measureStaticBlockHeight("悬赏详情", contentWidth, captionPaint, maxLines = 1, ellipsize = true)
        top += measureStaticBlockHeight(headline, contentWidth, headlinePaint, maxLines = 3, ellipsize = true)

        val locationText = posterMeta.poiName.trim()
        if (locationText.isNotBlank()) {
            val pillPaddingH = 28f
            val pillPaddingV = 14f
            val pinSize = 30f
            val gap = 12f
            // With the 984px width: 984 - 4 - 56 - 30 - 12 = 882px for the location text, the same
            // width drawLocationPillBounty computes.
            val textMaxWidth = (contentWidth - 4 - pillPaddingH * 2 - pinSize - gap).toInt().coerceAtLeast(100)
            val textLayout = StaticLayout.Builder.obtain(
                locationText, 0, locationText.length, locationTextPaint, textMaxWidth
            )
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setLineSpacing(0f, 1f)
                .setIncludePad(false)
                .setMaxLines(2)
                .setEllipsize(TextUtils.TruncateAt.END)
                .build()
            // 12px gap, the pill (taller of text and pin, plus 14px padding top and bottom) and
            // the 8px drawLocationPillBounty adds to its result.
            top += 12f + (max(textLayout.height.toFloat(), pinSize) + pillPaddingV * 2 + 8f)
        }

        val amountJiaozi = posterMeta.bountyAmountJiaozi
        val statusText = posterMeta.bountyStatusText?.trim().orEmpty()
        // The gold bar appears for a positive amount or any status text, and takes the 12px gap
        // plus the fixed 112px drawGoldBountyBar returns.
        if ((amountJiaozi != null && amountJiaozi > 0) || statusText.isNotBlank()) {
            top += 12f + 112f
        }

        if (bodyText.isNotBlank()) {
            top += measureStaticBlockHeight(bodyText, contentWidth, bodyPaint, maxLines = 10, ellipsize = true)
        }

        // The publish time always takes space, since a blank value is replaced with a fixed label.
        top += 12f + measureStaticBlockHeight(
            text = posterMeta.publishTimeText.trim().ifBlank { "刚刚发布" },
            maxWidth = contentWidth,
            paint = timePaint,
            maxLines = 1,
            ellipsize = true
        )
        top += 28f

        val authorName = posterMeta.authorName.trim().ifBlank { "用户" }
        val nameWidth = contentWidth - 116
        // The author row is at least as tall as the 96px avatar, even when the measured name line
        // is shorter.
        top += max(
            measureStaticBlockHeight(authorName, nameWidth, namePaint, maxLines = 1, ellipsize = true),
            BOUNTY_MINI_AVATAR
        )
        return top
    }

    /**
     * Draws BOUNTY content in light colors over the dark fill: caption, headline, optional
     * location pill, optional gold bar, body, time and the author row with a small avatar. The
     * order and gaps mirror measureBountyCardContentBottom.
     */
    private suspend fun drawBountyCardContent(
        canvas: Canvas,
        cardRect: RectF,
        payload: PosterTextPayload,
        posterMeta: SharePosterMeta,
        context: Context
    ) {
        // Text starts at the card's left edge (48) with no inner padding, across the full 984px
        // card width.
        val left = cardRect.left
        val contentWidth = cardRect.width().toInt().coerceAtLeast(100)
        var top = cardRect.top + 40f
        val headline = bountyHeadline(posterMeta, payload)
        val bodyText = bountyBodyText(posterMeta, headline)

        val headlinePaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#F5F5F7")
            textSize = 44f
            typeface = Typeface.DEFAULT_BOLD
        }
        val bodyPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#C8C8D0")
            textSize = 36f
        }
        val timePaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#6E6E78")
            textSize = 28f
        }
        val namePaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#6E6E78")
            textSize = 34f
        }
        val captionPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#8E8E99")
            textSize = 28f
        }
        val locationTextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#D0D0D8")
            textSize = 30f
        }

        top += drawStaticBlock(
            canvas = canvas,
            text = "悬赏详情",
            x = left,
            y = top,
            maxWidth = contentWidth,
            paint = captionPaint,
            maxLines = 1,
            ellipsize = true
        )
        top += drawStaticBlock(
            canvas = canvas,
            text = headline,
            x = left,
            y = top,
            maxWidth = contentWidth,
            paint = headlinePaint,
            maxLines = 3,
            ellipsize = true
        )

        val locationText = posterMeta.poiName.trim()
        if (locationText.isNotBlank()) {
            // The 12px gap before the pill is the same 12 the measurement adds before the pill
            // height.
            top += 12f
            top += drawLocationPillBounty(
                canvas = canvas,
                left = left,
                top = top,
                maxWidth = contentWidth,
                textPaint = locationTextPaint,
                context = context,
                poi = locationText
            )
        }

        val amountJiaozi = posterMeta.bountyAmountJiaozi
        val statusText = posterMeta.bountyStatusText?.trim().orEmpty()
        // The same condition as in the measurement decides whether the bar and its 12px gap
        // appear, so heights stay in step.
        if ((amountJiaozi != null && amountJiaozi > 0) || statusText.isNotBlank()) {
            top += 12f
            top += drawGoldBountyBar(
                canvas = canvas,
                left = left,
                top = top,
                width = cardRect.width(),
                amountJiaozi = amountJiaozi,
                statusText = statusText
            )
        }

        if (bodyText.isNotBlank()) {
            top += drawStaticBlock(
                canvas = canvas,
                text = bodyText,
                x = left,
                y = top,
                maxWidth = contentWidth,
                paint = bodyPaint,
                maxLines = 10,
                ellipsize = true
            )
        }

        top += 12f
        top += drawStaticBlock(
            canvas = canvas,
            text = posterMeta.publishTimeText.trim().ifBlank { "刚刚发布" },
            x = left,
            y = top,
            maxWidth = contentWidth,
            paint = timePaint,
            maxLines = 1,
            ellipsize = true
        )
        top += 28f

        val authorName = posterMeta.authorName.trim().ifBlank { "用户" }
        val avatarBitmap = loadRemoteBitmap(
            context = context,
            url = posterMeta.authorAvatarUrl,
            widthPx = BOUNTY_MINI_AVATAR.toInt(),
            heightPx = BOUNTY_MINI_AVATAR.toInt()
        )
        // The avatar circle uses a dark fill so a missing image still shows a circle that fits the
        // dark card.
        val avatarMiniBg = Color.parseColor("#2E2E38")
        drawAvatar(
            canvas = canvas,
            avatarBitmap = avatarBitmap,
            left = left,
            top = top,
            size = BOUNTY_MINI_AVATAR,
            authorName = authorName,
            avatarFillColor = avatarMiniBg
        )
        // The name column starts at 48 + 96 + 20 = 164 and is 1032 - 164 - 32 = 836px wide.
        val nameLeft = left + BOUNTY_MINI_AVATAR + 20f
        val nameWidth = (cardRect.right - nameLeft - 32f).toInt().coerceAtLeast(100)
        top = max(
            top + drawStaticBlock(
                canvas = canvas,
                text = authorName,
                x = nameLeft,
                y = top + 4f,
                maxWidth = nameWidth,
                paint = namePaint,
                maxLines = 1,
                ellipsize = true
            ),
            top + BOUNTY_MINI_AVATAR
        )
    }

    /**
     * Picks the BOUNTY headline: the article title, then the payload title unless it is the
     * default poster title, then contentText, then a fixed word.
     */
    private fun bountyHeadline(posterMeta: SharePosterMeta, payload: PosterTextPayload): String {
        val articleTitle = posterMeta.articleTitle?.trim().orEmpty()
        if (articleTitle.isNotBlank()) return articleTitle
        val payloadTitle = payload.title.trim()
        // normalizePosterTextPayload puts DEFAULT_POSTER_TITLE in place of a blank title, so
        // comparing against it treats that default as no title.
        if (payloadTitle.isNotBlank() && payloadTitle != DEFAULT_POSTER_TITLE) return payloadTitle
        return posterMeta.contentText.trim().ifBlank { "分享" }
    }

    /**
     * Returns contentText as the body only when it differs from the headline, so a headline that
     * fell back to contentText is not printed twice.
     */
    private fun bountyBodyText(posterMeta: SharePosterMeta, headline: String): String {
        val rawBody = posterMeta.contentText.trim()
        return if (rawBody.isNotBlank() && rawBody != headline) rawBody else ""
    }

    /**
     * Draws only the brand name as one bold ellipsized line, 48px from the left and 24px below
     * areaTop, within the poster width minus 96px.
     */
    private fun drawBountyMinimalBrand(
        canvas: Canvas,
        brandName: String,
        areaTop: Float
    ) {
        val captionPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#5C5C66")
            textSize = 32f
            typeface = Typeface.DEFAULT_BOLD
        }
        drawStaticBlock(
            canvas = canvas,
            text = brandName,
            x = 48f,
            y = areaTop + 24f,
            maxWidth = POSTER_WIDTH - 96,
            paint = captionPaint,
            maxLines = 1,
            ellipsize = true
        )
    }

    /**
     * Rasterizes a drawable at its intrinsic size, then copies its center-cropped part into a new
     * targetWidth x targetHeight bitmap and recycles the intermediate one.
     */
    private fun loadDrawableBitmapCenterCrop(
        context: Context,
        resId: Int,
        targetWidth: Int,
        targetHeight: Int
    ): Bitmap? {
        val drawable = ContextCompat.getDrawable(context, resId) ?: return null
        // Drawables without an intrinsic size report -1, so sizes are clamped to at least 1 to
        // keep createBitmap valid.
        val sourceWidth = drawable.intrinsicWidth.coerceAtLeast(1)
        val sourceHeight = drawable.intrinsicHeight.coerceAtLeast(1)
        val source = Bitmap.createBitmap(sourceWidth, sourceHeight, Bitmap.Config.ARGB_8888)
        val sourceCanvas = Canvas(source)
        drawable.setBounds(0, 0, sourceWidth, sourceHeight)
        drawable.draw(sourceCanvas)
        val cropRect = computeCenterCropSourceRect(
            sourceWidth = sourceWidth,
            sourceHeight = sourceHeight,
            targetWidth = targetWidth,
            targetHeight = targetHeight
        )
        val output = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888)
        val outputCanvas = Canvas(output)
        outputCanvas.drawBitmap(source, cropRect, Rect(0, 0, targetWidth, targetHeight), null)
        if (!source.isRecycled && source !== output) {
            source.recycle()
        }
        return output
    }

    /**
     * Scales a drawable to fit entirely inside the target, keeping its aspect, and centers it on a
     * new bitmap prefilled with backgroundColor. For example 1000x500 into 1080x1080 gives scale
     * 1.08, a 1080x540 image and a 270px band above and below.
     */
    private fun loadDrawableBitmapFitContain(
        context: Context,
        resId: Int,
        targetWidth: Int,
        targetHeight: Int,
        backgroundColor: Int = Color.TRANSPARENT
    ): Bitmap? {
        val drawable = ContextCompat.getDrawable(context, resId) ?: return null
        val sourceWidth = drawable.intrinsicWidth.coerceAtLeast(1)
        val sourceHeight = drawable.intrinsicHeight.coerceAtLeast(1)
        val output = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        // With the default TRANSPARENT, the letterbox areas stay transparent.
        if (backgroundColor != Color.TRANSPARENT) {
            canvas.drawColor(backgroundColor)
        }
        val scale = min(
            targetWidth.toFloat() / sourceWidth.toFloat(),
            targetHeight.toFloat() / sourceHeight.toFloat()
        )
        val scaledWidth = (sourceWidth * scale).toInt().coerceAtLeast(1)
        val scaledHeight = (sourceHeight * scale).toInt().coerceAtLeast(1)
        val offsetX = ((targetWidth - scaledWidth) / 2).coerceAtLeast(0)
        val offsetY = ((targetHeight - scaledHeight) / 2).coerceAtLeast(0)
        drawable.setBounds(
            offsetX,
            offsetY,
            offsetX + scaledWidth,
            offsetY + scaledHeight
        )
        drawable.draw(canvas)
        return output
    }

    /**
     * Colors are parsed on first use, and PUBLICATION skips lazy's locking while staying safe
     * for concurrent first use.
     */
    private val colorBountyDark by lazy(LazyThreadSafetyMode.PUBLICATION) { Color.parseColor("#13131A") }
    private val colorBountyGoldBar by lazy(LazyThreadSafetyMode.PUBLICATION) { Color.parseColor("#D8BD87") }
    private val colorBountyGoldBarText by lazy(LazyThreadSafetyMode.PUBLICATION) { Color.parseColor("#2C1A0A") }
    private val colorProbeTextPrimary by lazy(LazyThreadSafetyMode.PUBLICATION) { Color.parseColor("#0F172A") }
    private val colorProbeTextSecondary by lazy(LazyThreadSafetyMode.PUBLICATION) { Color.parseColor("#64748B") }
    private val colorProbePillBg by lazy(LazyThreadSafetyMode.PUBLICATION) { Color.parseColor("#F1F5F9") }
    private val colorProbePillMatchBg by lazy(LazyThreadSafetyMode.PUBLICATION) { Color.parseColor("#E0F2FE") }
    private val colorProbePillMatchText by lazy(LazyThreadSafetyMode.PUBLICATION) { Color.parseColor("#0284C7") }

    /**
     * Measures and draws the COMMODITY card in one routine: it sums the block heights first,
     * clamps the card bottom, paints the white card, then draws title, price, store, author row
     * and summary in the same order and gaps. Returns the clamped card bottom, which generate uses
     * to place the footer.
     */
    private suspend fun drawCommodityCard(
        canvas: Canvas,
        coverHeight: Int,
        payload: PosterTextPayload,
        posterMeta: SharePosterMeta,
        context: Context
    ): Float {
        val cardLeft = 36f
        val cardRight = POSTER_WIDTH - 36f
        val cardTop = coverHeight + 8f
        val textLeft = cardLeft + 32f
        // 1044 - 68 - 32 = 944px, with 32px text padding inside the 36px card margins.
        val contentWidth = (cardRight - textLeft - 32f).toInt().coerceAtLeast(100)

        val titlePaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#1A1A1A")
            textSize = 40f
            typeface = Typeface.DEFAULT_BOLD
        }
        val pricePaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#EF4444")
            textSize = 44f
            typeface = Typeface.DEFAULT_BOLD
        }
        val storePaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#666666")
            textSize = 30f
        }
        val authorPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#111111")
            textSize = 32f
            typeface = Typeface.DEFAULT_BOLD
        }
        val summaryPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#1A1A1A")
            textSize = 34f
        }

        // The title falls back to the payload title, and the summary falls back to the payload
        // summary before tags are stripped.
        val title = posterMeta.articleTitle?.trim().orEmpty().ifBlank { payload.title }
        val priceText = posterMeta.commodityPriceText?.trim().orEmpty()
        val storeText = posterMeta.commodityStoreName?.trim().orEmpty()
        val authorText = posterMeta.authorName.trim()
        val summaryText = stripHtml(
            posterMeta.contentText.trim().ifBlank { payload.summary }
        )

        // The 28 is the top padding before the title, matching top = cardTop + 28 in the draw
        // pass.
        var contentHeight = measureStaticBlockHeight(title, contentWidth, titlePaint, maxLines = 3, ellipsize = true) + 28f
        if (priceText.isNotBlank()) {
            contentHeight += 12f + measureStaticBlockHeight(priceText, contentWidth, pricePaint, maxLines = 1, ellipsize = true)
        }
        if (storeText.isNotBlank()) {
            contentHeight += 10f + measureStaticBlockHeight(storeText, contentWidth, storePaint, maxLines = 2, ellipsize = true)
        }
        if (authorText.isNotBlank()) {
            // The author row is counted as the 96px avatar plus its 14px gap, the height the draw
            // pass reserves with max(..., top + 96).
            contentHeight += 96f + 14f
        }
        if (summaryText.isNotBlank()) {
            contentHeight += 14f + measureStaticBlockHeight(summaryText, contentWidth, summaryPaint, maxLines = 5, ellipsize = true)
        }

        // Worked example: on the 883px band, cardTop is 891, so the card bottom stays between 1151
        // and 1444 whatever the text length.
        val cardBottom = (cardTop + contentHeight + 30f)
            .coerceIn(cardTop + 260f, COMMODITY_CARD_BOTTOM_LIMIT)

        val cardRect = RectF(cardLeft, cardTop, cardRight, cardBottom)
        val cardPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
        canvas.drawRoundRect(cardRect, 28f, 28f, cardPaint)

        var top = cardTop + 28f
        top += drawStaticBlock(canvas, title, textLeft, top, contentWidth, titlePaint, maxLines = 3, ellipsize = true)
        if (priceText.isNotBlank()) {
            // The 12px gap goes into both the draw position and top, as in the measure pass, so
            // both passes end at the same height.
            top += 12f + drawStaticBlock(canvas, priceText, textLeft, top + 12f, contentWidth, pricePaint, maxLines = 1, ellipsize = true)
        }
        if (storeText.isNotBlank()) {
            top += 10f + drawStaticBlock(canvas, storeText, textLeft, top + 10f, contentWidth, storePaint, maxLines = 2, ellipsize = true)
        }
        if (authorText.isNotBlank()) {
            top += 14f
            val avatar = loadRemoteBitmap(context, posterMeta.authorAvatarUrl, 96, 96)
            drawAvatar(canvas, avatar, textLeft, top, 96f, authorText)
            val avatarRight = textLeft + 116f
            val authorWidth = (cardRight - avatarRight - 32f).toInt().coerceAtLeast(100)
            top = max(
                top + drawStaticBlock(
                    canvas, authorText, avatarRight, top + 4f, authorWidth, authorPaint, maxLines = 1, ellipsize = true
                ),
                top + 96f
            )
        }
        if (summaryText.isNotBlank()) {
            drawStaticBlock(
                canvas, summaryText, textLeft, top + 14f, contentWidth, summaryPaint, maxLines = 5, ellipsize = true
            )
        }

        return cardBottom
    }

    /**
     * 18px between the card and the footer divider; with the 1444 card limit the footer starts at
     * 1462 and the poster is at most 1732 tall.
     */
    private const val COMMODITY_CARD_GAP_ABOVE_FOOTER = 18f
    private const val COMMODITY_CARD_BOTTOM_LIMIT = 1444f

    /**
     * Replaces each tag with a space, collapses whitespace runs to one space and trims. For
     * example "<p>Hi</p><b>all</b>" becomes "Hi all".
     */
    private fun stripHtml(raw: String): String {
        if (raw.isBlank()) return ""
        return raw
            .replace(Regex("<[^>]+>"), " ")
            .replace(Regex("\\s+"), " ")
            .trim()
    }

    /**
     * Draws the PROBE card: a label, then the target name (alone, or beside an 80px avatar when an
     * avatar URL exists), an optional preview of up to six lines and optional wrapping pills.
     * Heights are summed first, and the card bottom is clamped before drawing.
     */
    private suspend fun drawProbeCard(
        canvas: Canvas,
        coverHeight: Int,
        posterMeta: SharePosterMeta,
        context: Context
    ): Float {
        val cardLeft = 36f
        val cardRight = POSTER_WIDTH - 36f
        val cardTop = coverHeight + 8f
        val textLeft = cardLeft + 32f
        val contentWidth = (cardRight - textLeft - 32f).toInt().coerceAtLeast(100)

        val labelPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = colorProbeTextSecondary
            textSize = 30f
            typeface = Typeface.DEFAULT_BOLD
        }
        val namePaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = colorProbeTextPrimary
            textSize = 40f
            typeface = Typeface.DEFAULT_BOLD
        }
        val summaryPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = colorProbeTextPrimary
            textSize = 36f
        }

        val target = posterMeta.authorName.trim().ifBlank { "探查对象" }
        val productPreview = posterMeta.contentText.trim()
        val avatarUrl = posterMeta.authorAvatarUrl
        // hasAvatar depends only on the URL being present, so a failed load still takes the avatar
        // layout, with drawAvatar showing the initial instead.
        val hasAvatar = !avatarUrl.isNullOrBlank()
        // Pill labels are trimmed and empty ones dropped, so blank labels never produce empty
        // pills.
        val probePills = posterMeta.probePillLabels.map { it.trim() }.filter { it.isNotEmpty() }
        val avatarSize = 80f

        // Label height plus the 28px top padding and the 16px gap the draw pass adds after the
        // label.
        var contentHeight = measureStaticBlockHeight("探查对象", contentWidth, labelPaint, 1, true) + 28f + 16f
        if (!hasAvatar) {
            contentHeight += measureStaticBlockHeight(target, contentWidth, namePaint, 2, true)
        } else {
            contentHeight += 96f
        }
        if (productPreview.isNotBlank()) {
            contentHeight += 20f + measureStaticBlockHeight(productPreview, contentWidth, summaryPaint, 6, true)
        }
        if (probePills.isNotEmpty()) {
            contentHeight += 16f + measureProbePillsHeight(probePills, contentWidth)
        }

        // Worked example: on the 1080px band cardTop is 1088, so the bottom stays between 1288 and
        // 1818.
        val cardBottom = (cardTop + contentHeight + 32f)
            .coerceIn(cardTop + 200f, PROBE_CARD_BOTTOM_LIMIT)
        val cardRect = RectF(cardLeft, cardTop, cardRight, cardBottom)
        val cardPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
        canvas.drawRoundRect(cardRect, 28f, 28f, cardPaint)

        var top = cardTop + 28f
        top += drawStaticBlock(canvas, "探查对象", textLeft, top, contentWidth, labelPaint, 1, true) + 16f

        var nameMeasuredHeight = 0f
        if (!hasAvatar) {
            nameMeasuredHeight = drawStaticBlock(canvas, target, textLeft, top, contentWidth, namePaint, 2, true)
        } else {
            val avatarBitmap = loadRemoteBitmap(context, avatarUrl, avatarSize.toInt(), avatarSize.toInt())
            drawAvatar(canvas, avatarBitmap, textLeft, top, avatarSize, target)
            val nameLeft = textLeft + avatarSize + 24f
            val nameWidth = (cardRight - nameLeft - 32f).toInt().coerceAtLeast(100)
            drawStaticBlock(canvas, target, nameLeft, top + 18f, nameWidth, namePaint, 2, true)
            // With an avatar the name sits beside it, starting 18px lower, and the row advances by
            // the avatar size, not the name height.
            nameMeasuredHeight = avatarSize
        }
        top += nameMeasuredHeight

        if (productPreview.isNotBlank()) {
            top += 20f
            top += drawStaticBlock(canvas, productPreview, textLeft, top, contentWidth, summaryPaint, 6, true)
        }
        if (probePills.isNotEmpty()) {
            top += 16f
            drawProbePills(canvas, textLeft, top, contentWidth, probePills)
        }
        return cardBottom
    }

    /**
     * Card bottom cap for PROBE; 1818 + 18 = 1836 keeps the footer above its 1842 cap in generate.
     */
    private const val PROBE_CARD_BOTTOM_LIMIT = 1818f
    /**
     * Applied on both sides of the pill text, so each pill is the text width plus 48px.
     */
    private val PROBE_PILL_TEXT_RIGHT_PADDING_PX = 24f

    /**
     * The 1px floor keeps a pill's width positive even for text that measures as zero width.
     */
    private fun probePillTextWidth(label: String, paint: TextPaint): Float {
        return paint.measureText(label).coerceAtLeast(1f)
    }

    /**
     * Simulates drawProbePills' row wrapping and returns the total height: each row is one pill
     * height and rows are 12px apart. For example, with a 944px width and pills 400, 400 and 200
     * wide, the third pill wraps (824 + 200 > 944), giving 2 * pillHeight + 12.
     */
    private fun measureProbePillsHeight(labels: List<String>, maxWidth: Int): Float {
        if (labels.isEmpty()) return 0f
        val paint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            textSize = 28f
            typeface = Typeface.DEFAULT_BOLD
        }
        val metrics = paint.fontMetrics
        val pillHeight = metrics.descent - metrics.ascent + 12f * 2f
        var rowWidth = 0f
        var rowHeight = 0f
        var totalHeight = 0f
        labels.forEach { label ->
            val textWidth = probePillTextWidth(label, paint)
            val pillWidth = textWidth + PROBE_PILL_TEXT_RIGHT_PADDING_PX * 2f
            val itemHeight = pillHeight
            // A new row starts only if the current row already has a pill, so a pill wider than
            // maxWidth still gets a row of its own.
            if (rowWidth > 0f && rowWidth + pillWidth > maxWidth) {
                totalHeight += rowHeight + 12f
                rowWidth = 0f
                rowHeight = 0f
            }
            // rowWidth includes the 12px gap after every pill, the same as drawProbePills' cursorX
            // - left, so both use the same wrap points.
            rowWidth += pillWidth + 12f
            rowHeight = max(rowHeight, itemHeight)
        }
        return totalHeight + rowHeight
    }

    /**
     * Draws each label as a rounded pill, left to right, wrapping to a new row 12px lower when the
     * next pill would pass left + maxWidth. Labels with the match prefix use the blue colors, all
     * others the slate ones.
     */
    private fun drawProbePills(
        canvas: Canvas,
        left: Float,
        top: Float,
        maxWidth: Int,
        labels: List<String>
    ) {
        var cursorX = left
        var cursorY = top
        var rowHeight = 0f
        labels.forEach { label ->
            val isMatchPill = label.startsWith("匹配度")
            val paint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
                color = if (isMatchPill) colorProbePillMatchText else colorProbeTextPrimary
                textSize = 28f
                typeface = Typeface.DEFAULT_BOLD
            }
            val textWidth = probePillTextWidth(label, paint)
            val pillWidth = textWidth + PROBE_PILL_TEXT_RIGHT_PADDING_PX * 2f
            val metrics = paint.fontMetrics
            val pillHeight = metrics.descent - metrics.ascent + 12f * 2f
            // Same rule as measureProbePillsHeight: wrap only when the row is non-empty and this
            // pill would exceed the width.
            if (cursorX > left && cursorX + pillWidth > left + maxWidth) {
                cursorY += rowHeight + 12f
                cursorX = left
                rowHeight = 0f
            }
            val rect = RectF(cursorX, cursorY, cursorX + pillWidth, cursorY + pillHeight)
            val bg = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = if (isMatchPill) colorProbePillMatchBg else colorProbePillBg
            }
            canvas.drawRoundRect(rect, pillHeight / 2f, pillHeight / 2f, bg)
            // Subtracting the negative ascent puts the text top 12px below the pill top, matching
            // the 12px vertical padding in pillHeight.
            val textBaseline = cursorY + 12f - paint.fontMetrics.ascent
            canvas.drawText(label, cursorX + PROBE_PILL_TEXT_RIGHT_PADDING_PX, textBaseline, paint)
            cursorX += pillWidth + 12f
            rowHeight = max(rowHeight, pillHeight)
        }
    }

    private const val BOUNTY_MINI_AVATAR = 96f

    /**
     * Draws a translucent black pill holding a white pin icon and up to two ellipsized lines of
     * place text. Returns the pill height plus 8px, which measureBountyCardContentBottom repeats.
     */
    private fun drawLocationPillBounty(
        canvas: Canvas,
        left: Float,
        top: Float,
        maxWidth: Int,
        textPaint: TextPaint,
        context: Context,
        poi: String
    ): Float {
        val pillPaddingH = 28f
        val pillPaddingV = 14f
        val pinSize = 30f
        val gap = 12f
        // The text width leaves room for 28px padding on each side, the 30px pin, a 12px gap and
        // 4px extra.
        val textMaxWidth = (maxWidth - 4 - pillPaddingH * 2 - pinSize - gap).toInt().coerceAtLeast(100)
        val whiteTextPaint = TextPaint(textPaint).apply { color = Color.WHITE }
        val textLayout = StaticLayout.Builder.obtain(
            poi, 0, poi.length, whiteTextPaint, textMaxWidth
        )
            .setAlignment(Layout.Alignment.ALIGN_NORMAL)
            .setLineSpacing(0f, 1f)
            .setIncludePad(false)
            .setMaxLines(2)
            .setEllipsize(TextUtils.TruncateAt.END)
            .build()
        // StaticLayout.getWidth returns the layout width passed to the builder, not the text's
        // width, so on the 984px card the pill is 56 + 30 + 12 + 882 = 980px wide.
        val pillWidth = (pillPaddingH * 2 + pinSize + gap + textLayout.width).coerceAtMost(maxWidth.toFloat())
        val textHeight = max(textLayout.height.toFloat(), pinSize)
        val pillHeight = pillPaddingV * 2 + textHeight
        val pillRect = RectF(left, top, left + pillWidth, top + pillHeight)
        val radius = pillHeight / 2f
        val bg = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#CC000000") }
        canvas.drawRoundRect(pillRect, radius, radius, bg)
        canvas.save()
        val textTop = top + pillPaddingV
        // The pin is centered vertically against the text block, which is at least as tall as the
        // pin.
        val pinTop = textTop + (textHeight - pinSize) / 2f
        // A missing pin drawable skips only the icon; the text keeps its offset, leaving the pin's
        // space empty.
        drawableToBitmap(context, R.drawable.ic_share_location_pin, pinSize.toInt(), Color.WHITE)?.let { pin ->
            canvas.drawBitmap(pin, left + pillPaddingH, pinTop, null)
            if (!pin.isRecycled) pin.recycle()
        }
        // The layout is drawn after translating to the text column's origin; the restore undoes
        // both the translate and the earlier save.
        canvas.translate(left + pillPaddingH + pinSize + gap, textTop)
        textLayout.draw(canvas)
        canvas.restore()
        return pillHeight + 8f
    }

    /**
     * Draws an 88px gold bar with a coin badge and a fixed label on the left and the amount or
     * status right-aligned. Returns 112, the height measureBountyCardContentBottom reserves for
     * it.
     */
    private fun drawGoldBountyBar(
        canvas: Canvas,
        left: Float,
        top: Float,
        width: Float,
        amountJiaozi: Int?,
        statusText: String
    ): Float {
        val barHeight = BOUNTY_GOLD_BAR_HEIGHT_CARD
        val right = left + width
        val barRect = RectF(left, top, right, top + barHeight)
        canvas.drawRoundRect(
            barRect,
            barHeight / 2f,
            barHeight / 2f,
            Paint(Paint.ANTI_ALIAS_FLAG).apply { color = colorBountyGoldBar }
        )
        val paddingH = 24f
        val coinSize = 28f
        val gap = 16f
        // coinSize is used as the circle's radius, so the coin is 56px across, centered 24 + 28 =
        // 52px from the bar's left edge.
        val cx = left + paddingH + coinSize
        val cy = top + barHeight / 2f
        canvas.drawCircle(
            cx,
            cy,
            coinSize,
            Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#3D2814") }
        )
        val coinLetterPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            textSize = 28f
            typeface = Typeface.DEFAULT_BOLD
            textAlign = Paint.Align.CENTER
        }
        canvas.drawText("赏", cx, cy - (coinLetterPaint.ascent() + coinLetterPaint.descent()) / 2f, coinLetterPaint)
        coinLetterPaint.textAlign = Paint.Align.LEFT
        val labelPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = colorBountyGoldBarText
            textSize = 34f
            typeface = Typeface.DEFAULT_BOLD
        }
        // The label starts after the padding, the coin's full 56px diameter and a 16px gap: left +
        // 96.
        val textX = left + paddingH + coinSize * 2 + gap
        canvas.drawText("悬赏", textX, cy - (labelPaint.ascent() + labelPaint.descent()) / 2f, labelPaint)
        // A positive amount is shown with its unit; otherwise the status text, and with neither
        // the right side is left empty.
        val amountText = when {
            amountJiaozi != null && amountJiaozi > 0 -> "$amountJiaozi 交子"
            statusText.isNotBlank() -> statusText
            else -> ""
        }
        if (amountText.isNotBlank()) {
            val amountPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
                color = colorBountyGoldBarText
                textSize = 34f
                typeface = Typeface.DEFAULT_BOLD
            }
            val amountW = amountPaint.measureText(amountText)
            // Right alignment is done by measuring the text and starting it amountW before the
            // 24px right padding.
            canvas.drawText(amountText, right - paddingH - amountW, cy - (amountPaint.ascent() + amountPaint.descent()) / 2f, amountPaint)
        }
        // Bar height plus the spacing below it
        return 112f
    }

    /**
     * The bar's drawn height; drawGoldBountyBar returns 112, which is this height plus 24px of
     * spacing.
     */
    private const val BOUNTY_GOLD_BAR_HEIGHT_CARD = 88f
}
