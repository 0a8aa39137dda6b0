/*
 * Holds the icon caches and the shared builder that the NcLucideIcons getters use. Each backing
 * variable starts null until its getter first builds the icon through buildIcon and writes the
 * result back.
 */
@file:JvmName("NcLucideIconsKt")

package com.belleria.core.ui.icon

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.addPathNodes
import androidx.compose.ui.unit.dp

internal var _plus: ImageVector? = null

internal var _messageSquare: ImageVector? = null

internal var _calendarRange: ImageVector? = null

internal var _close: ImageVector? = null

internal var _refreshCcw: ImageVector? = null

internal var _image: ImageVector? = null

internal var _arrowRight: ImageVector? = null

internal var _sparkles: ImageVector? = null

internal var _mic: ImageVector? = null

internal var _mapPin: ImageVector? = null

internal var _chevronRight: ImageVector? = null

internal var _clock3: ImageVector? = null

internal var _users: ImageVector? = null

internal var _eye: ImageVector? = null

internal var _moreHorizontal: ImageVector? = null

internal var _moreHorizontalBold: ImageVector? = null

internal var _arrowLeft: ImageVector? = null

// Builds a 24x24 stroked icon with one path per SVG path string.
internal fun buildIcon(
    name: String,
    pathData: Array<String>,
    strokeLineWidth: Float = 2f,
): ImageVector {
    // Viewport and default size are both 24, so one path unit equals one dp at default size, and a
    // 2f stroke is then 2dp wide.
    return ImageVector.Builder(
        name = name,
        defaultWidth = 24.dp,
        defaultHeight = 24.dp,
        viewportWidth = 24f,
        viewportHeight = 24f,
    ).apply {
        // Each string is parsed into its own path, so relative commands never continue from
        // another string's end. The transparent fill leaves only the black stroke visible.
        pathData.forEach { data ->
            addPath(
                pathData = addPathNodes(data),
                pathFillType = PathFillType.NonZero,
                fill = SolidColor(Color.Transparent),
                stroke = SolidColor(Color.Black),
                strokeLineWidth = strokeLineWidth,
                strokeLineCap = StrokeCap.Round,
                strokeLineJoin = StrokeJoin.Round,
            )
        }
    }.build()
}
