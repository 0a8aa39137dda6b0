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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 分享海报渲染引擎。
 *
 * 根据 [title]、[summary] 和 [shareUrl] 合成海报，返回合成后的 [Bitmap]，失败时返回 null。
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
        // Any Throwable thrown while rendering is logged and turned into a null result.
        runCatching {
            val normalizedTitle = normalizePosterTextPayload(title, summary, shareUrl)
            val url = shareUrl.trim()
            // When posterMeta is absent, the template is always SIGNAL, so the later branches see
            // a non-null posterMeta except SIGNAL.
            val template = posterMeta?.template ?: SharePosterTemplate.SIGNAL
            val posterW = 1080
            // 探卡画布更高
            val cardH = if (template == SharePosterTemplate.PROBE) 2112 else 1920
            // 背景区高度：BOUNTY / PROBE / ONLINE_ACTIVITY 为 1080，其余为 883
            val h = if (template == SharePosterTemplate.BOUNTY || template == SharePosterTemplate.PROBE || template == SharePosterTemplate.ONLINE_ACTIVITY)
                1080 else 883
            // This is a var because the cropping templates replace it with a shorter copy. It
            // starts at the tallest height a template can need.
            var backgroundBitmap = Bitmap.createBitmap(posterW, cardH, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(backgroundBitmap)
            // The white base shows through wherever no template draws, below the background area.
            canvas.drawColor(android.graphics.Color.WHITE)

            // 背景层：BOUNTY 使用默认背景图，其余模板加载封面图；加载失败时回退渐变
            when (template) {
                SharePosterTemplate.BOUNTY -> {
                    // 高温悬赏：使用默认背景图
                    val bountyBg = loadDrawableBitmapFitContain(
                        context = context,
                        drawableId = R.drawable.img_bounty_default,
                        targetWidth = posterW,
                        targetHeight = h,
                        backgroundColor = colorBountyDark
                    )
                    if (bountyBg != null) {
                        canvas.drawBitmap(bountyBg, 0f, 0f, null)
                        // The pixels are already copied onto the canvas, so the scaled drawable is
                        // released at once.
                        if (!bountyBg.isRecycled) bountyBg.recycle()
                    } else {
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
                    val cover = loadRemoteBitmap(
                        context = context,
                        url = coverImageUrl,
                        reqWidth = posterW,
                        reqHeight = h
                    )
                    // The source rect is cut to the target aspect ratio, so the cover fills the
                    // 1080 x h area without distortion.
                    if (cover != null) {
                        // 按 CenterCrop 方式绘制封面
                        canvas.drawBitmap(
                            cover,
                            computeCenterCropSourceRect(cover.width, cover.height, posterW, h),
                            Rect(0, 0, posterW, h),
                            null
                        )
                    } else {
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
                SharePosterTemplate.COMMODITY -> {
                    val finalMeta = posterMeta ?: SharePosterMeta(template = SharePosterTemplate.COMMODITY)
                    // 步骤1: 绘制商品卡片，返回卡片底边
                    val cardBottom = drawCommodityCard(canvas, h, normalizedTitle, finalMeta, context)
                    // 步骤2: 品牌区起点 = 卡片底边 + 18，最多 1650
                    val cardHeightWithBrand = minOf(cardBottom + 18f, 1650f)
                    // 步骤3: 绘制品牌区，并按品牌区下方预留 270px 裁切
                    drawBrandArea(canvas, normalizedTitle, url, finalMeta.brandName?.takeIf { it.isNotBlank() } ?: "星桥云", context, cardHeightWithBrand)
                    // createBitmap needs a positive height, and the upper bound matches the
                    // canvas. For example, a card bottom of 1200 puts the brand at 1218, so the
                    // poster is cropped to 1488.
                    val commodityH = (cardHeightWithBrand + 270f).toInt().coerceIn(1, 1920)
                    if (commodityH < 1920) {
                        val cropped = Bitmap.createBitmap(backgroundBitmap, 0, 0, posterW, commodityH)
                        // createBitmap can hand back the source bitmap itself, so the source is
                        // recycled only when a separate copy came back.
                        if (!backgroundBitmap.isRecycled && cropped != backgroundBitmap) {
                            backgroundBitmap.recycle()
                        }
                        backgroundBitmap = cropped
                    }
                }
                SharePosterTemplate.LIFE -> {
                    val finalMeta = posterMeta ?: SharePosterMeta(template = SharePosterTemplate.LIFE)
                    // 步骤1: 计算卡片底边并绘制卡片
                    val lifeH = measureLifeCardContentBottom(h, normalizedTitle, finalMeta)
                    drawLifeCard(canvas, h, normalizedTitle, finalMeta, context, lifeH)
                    // 步骤2: 品牌区紧接卡片底边
                    val y = lifeH + 0f
                    // 步骤3: 绘制品牌区
                    drawBrandArea(canvas, normalizedTitle, url, finalMeta.brandName?.takeIf { it.isNotBlank() } ?: "星桥云", context, y)
                    val lifeTotalH = (y + 270f).toInt().coerceIn(1, 1920)
                    if (lifeTotalH < 1920) {
                        val cropped = Bitmap.createBitmap(backgroundBitmap, 0, 0, posterW, lifeTotalH)
                        if (!backgroundBitmap.isRecycled && cropped != backgroundBitmap) {
                            backgroundBitmap.recycle()
                        }
                        backgroundBitmap = cropped
                    }
                }
                SharePosterTemplate.BOUNTY -> {
                    val finalMeta = posterMeta ?: SharePosterMeta(template = SharePosterTemplate.BOUNTY)
                    // cardBottom = 卡片内容底边 + 40
                    val cardBottom = measureBountyCardContentBottom(h, normalizedTitle, finalMeta) + 40f
                    // 背景已在统一阶段绘制（优先真图/渐变回退），此处只补底部深色填充区域
                    val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                        color = colorBountyDark
                    }
                    // The background layer only covers rows 0 to h. This fills the rest down to
                    // the card bottom in the same dark colour.
                    canvas.drawRect(
                        0f,
                        h.toFloat(),
                        posterW.toFloat(),
                        cardBottom,
                        fillPaint
                    )
                    val cardRect = RectF(
                        48f,
                        h.toFloat(),
                        1032f,
                        cardBottom
                    )
                    drawBountyCardContent(canvas, cardRect, normalizedTitle, finalMeta, context)
                    // The gap of 16 separates the brand area from the dark card fill.
                    val y = cardBottom + 16f // 品牌区起点 = cardBottom + 16
                    drawBrandArea(canvas, normalizedTitle, url, finalMeta.brandName?.takeIf { it.isNotBlank() } ?: "星桥云", context, y)
                    val bountyTotalH = (y + 270f).toInt().coerceIn(1, 1920)
                    if (bountyTotalH < 1920) {
                        val cropped = Bitmap.createBitmap(backgroundBitmap, 0, 0, posterW, bountyTotalH)
                        if (!backgroundBitmap.isRecycled && cropped != backgroundBitmap) {
                            backgroundBitmap.recycle()
                        }
                        backgroundBitmap = cropped
                    }
                }
                SharePosterTemplate.PROBE -> {
                    val finalMeta = posterMeta ?: SharePosterMeta(template = SharePosterTemplate.PROBE)
                    val cardBottom = drawProbeCard(canvas, h, finalMeta, context)
                    // The cap of 1842 plus the 270px brand reserve equals the 2112 PROBE canvas
                    // height.
                    val y = minOf(cardBottom + 18f, 1842f)
                    drawBrandArea(canvas, normalizedTitle, url, finalMeta.brandName?.takeIf { it.isNotBlank() } ?: "星桥云", context, y)
                    // Both bounds are 2112, so finalH is always 2112, equal to cardH, and the
                    // PROBE poster keeps its full canvas height.
                    val finalH = maxOf((y + 270f).toInt(), 2112).coerceAtMost(2112)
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
                    val cardBottom = measureOnlineActivityCardContentBottom(h, finalMeta)
                    drawOnlineActivityCard(canvas, h, finalMeta, cardBottom)
                    val brandTop = cardBottom + 0f
                    drawBrandArea(canvas, normalizedTitle, url,
                        finalMeta.brandName?.takeIf { it.isNotBlank() } ?: "星桥云",
                        context, brandTop)
                    val totalH = (brandTop + 270f).toInt().coerceIn(1, 1920)
                    if (totalH < 1920) {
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
                    // A fixed start of 1456 plus the 270px reserve stays within the 1920 canvas,
                    // so SIGNAL never needs a crop.
                    val y = 1456f
                    drawBrandArea(canvas, normalizedTitle, url, posterMeta?.brandName ?: "星桥云", context, y)
                }
            }
            // This is either the full canvas bitmap or the cropped copy. Any bitmap that was
            // replaced has already been recycled.
            backgroundBitmap
        }.onFailure {
            // Only the first 30 title characters and the lengths of summary and URL are logged.
            Log.e(
                TAG,
                "generate failed, title='${title.take(30)}', summaryLen=${summary.length}, shareUrlLen=${shareUrl.length}",
                it
            )
        }.getOrNull()
    }

}
