/*
 * Renders a bitmap poster preview scaled to fit both the box's width and a height cap, with a
 * full-width button beneath it that saves the bitmap as a PNG to the gallery. The caller passes
 * the box constraints into invoke, and the save runs as a coroutine in the supplied scope. On
 * success, the preview state is cleared through closePosterLayer, a prompt is shown through the
 * shared sheetPromptJob and sheetPrompt states, and onDismiss is called. On failure, only the
 * prompt is shown, using the exception message or a fallback text.
 */
package com.belleria.core.ui.components

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.ui.share.SharePosterGallerySaver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Content of the poster preview box: sizes and renders the poster and a button that saves it to the gallery.
 */
internal class PosterPreviewContent(
    private val bmp: Bitmap,
    private val maxPosterPreviewHeight: Dp,
    private val scope: CoroutineScope,
    private val context: Context,
    private val onDismiss: () -> Unit,
    private val posterPreview: MutableState<Bitmap?>,
    private val sheetPromptJob: MutableState<Job?>,
    private val sheetPrompt: MutableState<String?>,
) {
    @Composable
    fun invoke(boxScope: BoxWithConstraintsScope) {
        // Height is coerced to at least 1 so that a zero-height bitmap cannot divide by zero; a
        // 1080×1920 bitmap gives a ratio of 0.5625.
        val ratio = bmp.width.toFloat() / bmp.height.coerceAtLeast(1).toFloat()
        // Fit the poster into the available width or the maximum height, keeping its aspect ratio.
        val (wClamped, hClamped) = if (ratio > boxScope.maxWidth / maxPosterPreviewHeight) {
            // The poster is relatively wider than the box, so width is the limit: with maxWidth
            // 360dp and a 480dp cap the box ratio is 0.75, so a square poster (ratio 1.0) becomes
            // 360dp by 360dp.
            boxScope.maxWidth to boxScope.maxWidth / ratio
        } else {
            // Otherwise height is the limit: a 0.5625 poster in the same box becomes 270dp wide by
            // 480dp high.
            maxPosterPreviewHeight * ratio to maxPosterPreviewHeight
        }

        Column(
            Modifier.width(wClamped),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // FillBounds does not distort the image because wClamped and hClamped already keep the
            // bitmap's aspect ratio.
            Image(
                bitmap = bmp.asImageBitmap(),
                contentDescription = "分享海报预览",
                modifier = Modifier
                    .width(wClamped)
                    .height(hClamped)
                    .clip(RoundedCornerShape(12.dp)),
                contentScale = ContentScale.FillBounds,
            )
            Spacer(Modifier.height(16.dp))
            // The click lambda is remembered with scope, context, bmp and onDismiss as keys, so it
            // is rebuilt only when one of those four changes.
            Button(
                onClick = remember(scope, context, bmp, onDismiss) {
                    {
                        // savePng returns a Result, and fold splits it into the success and
                        // failure branches; on success the preview is closed before the prompt and
                        // the dismissal run.
                        scope.launch {
                            SharePosterGallerySaver.savePng(context, bmp)
                                .fold(
                                    onSuccess = {
                                        closePosterLayer(posterPreview)
                                        toast(scope, sheetPromptJob, sheetPrompt, "已保存到相册")
                                        onDismiss()
                                    },
                                    onFailure = { e ->
                                        toast(
                                            scope,
                                            sheetPromptJob,
                                            sheetPrompt,
                                            e.message ?: "保存失败",
                                        )
                                    },
                                )
                        }
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color(0xFF6D4AFF),
                ),
            ) {
                Text("保存到相册", fontWeight = FontWeight.SemiBold, fontSize = 16.sp, color = Color.White)
            }
        }
    }
}
