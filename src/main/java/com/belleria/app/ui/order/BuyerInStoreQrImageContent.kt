/*
 * Draws the QR code bitmap so it fills its container, and draws nothing while no bitmap is
 * available.
 */
package com.belleria.app.ui.order

import android.graphics.Bitmap

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale

/**
 * 二维码图片容器内容。
 *
 * @param qrPlaceholderBitmap 占位图
 */
@Composable
internal fun BuyerInStoreQrImageContent(
    qrPlaceholderBitmap: Bitmap?,
) {
    // A null bitmap emits no composable, which leaves the container empty. Crop scales the image
    // to cover the full size and may trim edges when the aspect ratios differ.
    qrPlaceholderBitmap?.let { bitmap ->
        Image(
            bitmap = bitmap.asImageBitmap(),
            contentDescription = "QR Code",
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
        )
    }
}
