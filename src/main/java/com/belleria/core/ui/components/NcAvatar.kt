/*
 * Draws a sized avatar that shows a remote image when a URL is known and a placeholder otherwise,
 * optionally inside an equipped frame image, with optional shadow and border. NcAvatar takes its
 * face URL from the explicit parameter or from AvatarStore state, and in a separate LaunchedEffect
 * asks LocalEquippedAvatarFrameLoader for a frame URL. Once a frame URL is present, the outer clip
 * becomes rectangular, the border and outer background are dropped, and the face shrinks to a
 * centered plate under the frame. The kind-based helpers supply the default shape, placeholder
 * style and background colour through parameter defaults.
 */
package com.belleria.core.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Group
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.common.avatar.EquippedAvatarFrameLoader
import com.belleria.core.im.avatar.AvatarIdentity
import com.belleria.core.im.avatar.AvatarStore

/** 头像配戴框绘制时，内层头像占框尺寸比例。 */
private const val NcAvatarFaceSlotFractionWhenFramed = 0.74f

/**
 * 配戴框时外层占位：使用矩形，**不用** [CircleShape]。
 */
private val NcAvatarEquippedFrameOuterShape: Shape = RectangleShape

/**
 * SYSTEM avatars default to a rounded rectangle, and every other kind defaults to a circle.
 */
fun ncAvatarDefaultShapeKind(kind: NcAvatarKind): NcAvatarShapeKind = when (kind) {
    NcAvatarKind.SYSTEM -> NcAvatarShapeKind.ROUNDED_RECT
    NcAvatarKind.USER, NcAvatarKind.BOT -> NcAvatarShapeKind.CIRCLE
    NcAvatarKind.GROUP -> NcAvatarShapeKind.CIRCLE
}

/**
 * No kind maps to USER_ICON, so that style appears only when a caller passes it explicitly.
 */
fun ncAvatarDefaultPlaceholderStyle(kind: NcAvatarKind): NcAvatarPlaceholderStyle = when (kind) {
    NcAvatarKind.SYSTEM -> NcAvatarPlaceholderStyle.CUSTOM_ICON
    NcAvatarKind.USER, NcAvatarKind.BOT -> NcAvatarPlaceholderStyle.INITIAL
    NcAvatarKind.GROUP -> NcAvatarPlaceholderStyle.GROUP_ICON
}

/**
 * Returns the first code point of the trimmed name, uppercased, or "" for a null or blank name.
 * offsetByCodePoints keeps a surrogate pair whole, so a name that starts with a supplementary
 * character is not split into a lone surrogate. uppercase() can lengthen the result, for example
 * "ß" becomes "SS".
 */
fun ncAvatarInitial(displayName: String?): String {
    val trimmed = displayName?.trim().orEmpty()
    if (trimmed.isEmpty()) return ""
    val endIndex = trimmed.offsetByCodePoints(0, 1)
    return trimmed.substring(0, endIndex).uppercase()
}

/**
 * The diameter parameter overrides the size preset. displayName, borderColor and borderWidth
 * default to name, outlineColor and outlineWidth, so either spelling of an input works, and the
 * later one wins when both are given.
 */
@Composable
fun NcAvatar(
    name: String = "",
    kind: NcAvatarKind,
    identity: AvatarIdentity? = null,
    explicitImageUrl: String? = null,
    modifier: Modifier = Modifier,
    size: NcAvatarSize = NcAvatarSize.LIST,
    diameter: Dp? = null,
    shapeKind: NcAvatarShapeKind = ncAvatarDefaultShapeKind(kind),
    cornerRadius: Dp = 16.dp,
    placeholderStyle: NcAvatarPlaceholderStyle = ncAvatarDefaultPlaceholderStyle(kind),
    borderStyle: NcAvatarBorderStyle = NcAvatarBorderStyle.NONE,
    outlineWidth: Dp = 0.dp,
    outlineColor: Color = Color.White,
    shadowElevation: Dp = 0.dp,
    shadowAmbientColor: Color = Color(0x59000000),
    shadowSpotColor: Color = Color(0x80000000),
    offsetX: Dp = 0.dp,
    offsetY: Dp = 2.dp,
    icon: ImageVector? = null,
    iconTint: Color = Color.White,
    brush: Brush? = null,
    backgroundColor: Color = defaultAvatarBackgroundColor(kind),
    contentScale: ContentScale = ContentScale.Crop,
    /** 与 [LocalEquippedAvatarFrameLoader] 联用；仅成员 ID 或纯数字用户 ID 会加载头像框。 */
    showEquippedAvatarFrame: Boolean = false,
    contentDescription: String? = null,
    // Other names the screens use for the same inputs.
    displayName: String = name,
    borderColor: Color = outlineColor,
    borderWidth: Dp = outlineWidth,
) {
    val dp = diameter ?: size.value
    val equippedLoader = LocalEquippedAvatarFrameLoader.current
    // The state is remembered without keys, so the effect below clears it itself whenever its keys
    // change.
    val equippedFrameUrl = remember { mutableStateOf<String?>(null) }
    LaunchedEffect(identity, showEquippedAvatarFrame) {
        // Clearing first keeps the previous identity's frame from showing while a new lookup runs,
        // and it removes the frame as soon as the flag is turned off.
        equippedFrameUrl.value = null
        if (!showEquippedAvatarFrame) return@LaunchedEffect
        // Member IDs are used after trimming. An OpenImUser ID is used only when every character
        // is a digit, so "u12" yields "". A blank ID also ends up empty, and any other identity
        // type or a null identity gets no frame.
        val id = when (identity) {
            is AvatarIdentity.Member -> identity.memberId.trim()
            is AvatarIdentity.OpenImUser -> identity.userId.trim().takeIf { it.all(Char::isDigit) }.orEmpty()
            else -> ""
        }
        if (id.isEmpty()) return@LaunchedEffect
        // LaunchedEffect cancels the previous coroutine when identity or the flag changes, so a
        // lookup cancelled at a suspension point never writes its result.
        equippedFrameUrl.value = equippedLoader.loadFrameImageUrl(id)
    }

    val stateAvatar by AvatarStore.stateFor(identity).collectAsState()
    // A blank or whitespace-only explicit URL counts as absent, so the stored avatar is used
    // instead.
    val explicitTrimmed = explicitImageUrl?.trim()?.takeIf { it.isNotEmpty() }
    LaunchedEffect(identity, explicitTrimmed) {
        // Seeds the store with the explicit URL only when there is an identity to key it by;
        // otherwise the store is asked to prefetch, possibly with a null identity.
        if (explicitTrimmed != null && identity != null) {
            AvatarStore.prime(identity, explicitTrimmed)
        } else {
            AvatarStore.prefetch(identity)
        }
    }
    // The explicit URL wins over the store. For example, explicit " " and a stored " a.png " give
    // "a.png".
    val effectiveUrl = explicitTrimmed ?: stateAvatar?.trim().orEmpty()

    val equippedUrl = equippedFrameUrl.value?.trim().orEmpty()
    val hasEquippedFrame = equippedUrl.isNotEmpty()

    val shape = when (shapeKind) {
        NcAvatarShapeKind.CIRCLE -> CircleShape
        NcAvatarShapeKind.ROUNDED_RECT -> RoundedCornerShape(cornerRadius)
    }
    // A two-stop gradient of one colour acts as a flat fill, so both the custom-brush case and the
    // plain-colour case go through the same background(Brush, shape) call.
    val contentBrush = brush ?: Brush.linearGradient(listOf(backgroundColor, backgroundColor))

    // This is shared by the shadow branch and the plain branch, so the face and frame layout is
    // defined once.
    val avatarContent: @Composable () -> Unit = {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .clip(if (hasEquippedFrame) NcAvatarEquippedFrameOuterShape else shape)
                .then(
                    if (hasEquippedFrame) {
                        // With a frame, the outer box gets no fill, which lets the transparent
                        // parts of the frame image show what is behind the avatar.
                        Modifier
                    } else {
                        Modifier.background(contentBrush, shape)
                    },
                ),
            contentAlignment = Alignment.Center,
        ) {
            // With a frame, the face is 0.74 of the box and carries the fill itself; a 48 dp
            // avatar gets a 35.52 dp face centered under the frame.
            val facePlate = if (hasEquippedFrame) {
                Modifier
                    .fillMaxSize(NcAvatarFaceSlotFractionWhenFramed)
                    .clip(shape)
                    .background(contentBrush, shape)
            } else {
                Modifier.fillMaxSize()
            }
            Box(modifier = Modifier.align(Alignment.Center).then(facePlate), contentAlignment = Alignment.Center) {
                // The placeholder is drawn only when no URL resolved at all; a URL that fails to
                // load is left to NcImage.
                if (effectiveUrl.isNotEmpty()) {
                    NcImage(
                        url = effectiveUrl,
                        modifier = Modifier.fillMaxSize(),
                        contentDescription = contentDescription,
                        contentScale = contentScale,
                    )
                } else {
                    AvatarPlaceholder(
                        displayName = displayName,
                        style = placeholderStyle,
                        icon = icon,
                        iconTint = iconTint,
                    )
                }
            }
            // The frame is emitted after the face so it draws on top. Fit keeps the whole frame
            // visible, and crossfade is off for the frame.
            if (hasEquippedFrame) {
                NcImage(
                    url = equippedUrl,
                    modifier = Modifier.fillMaxSize(),
                    contentDescription = null,
                    contentScale = ContentScale.Fit,
                    crossfade = false,
                    preserveQuery = true,
                )
            }
        }
    }

    when {
        // The shadow is drawn on a separate sibling box, so clipping the content does not cut the
        // shadow off.
        shadowElevation > 0.dp -> {
            Box(modifier = modifier.size(dp), contentAlignment = Alignment.TopStart) {
                // This box exists only to cast the shadow. It is shifted by offsetX and offsetY (2
                // dp down by default), and its transparent background paints nothing over the
                // content.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .offset(offsetX, offsetY)
                        .graphicsLayer { clip = false }
                        .shadow(
                            elevation = shadowElevation,
                            shape = shape,
                            clip = false,
                            ambientColor = shadowAmbientColor,
                            spotColor = shadowSpotColor,
                        )
                        .background(
                            color = Color.Transparent,
                            shape = shape,
                        ),
                )
                // This box is emitted after the shadow box, so the avatar is drawn over the
                // shadow. The border is skipped when a frame is shown.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .then(
                            if (hasEquippedFrame) {
                                Modifier
                            } else {
                                Modifier.resolvedAvatarBorder(shape, borderStyle, borderWidth, borderColor)
                            },
                        ),
                    contentAlignment = Alignment.TopStart,
                ) {
                    avatarContent()
                }
            }
        }
        else -> {
            // Without elevation, the caller's modifier, size and border go straight onto the
            // single container.
            Box(
                modifier = modifier
                    .size(dp)
                    .then(
                        if (hasEquippedFrame) {
                            Modifier
                        } else {
                            Modifier.resolvedAvatarBorder(shape, borderStyle, borderWidth, borderColor)
                        },
                    ),
                contentAlignment = Alignment.TopStart,
            ) {
                avatarContent()
            }
        }
    }
}

/**
 * INITIAL ignores the icon parameter and falls back to a Person icon at 0.88 alpha when the name
 * yields no initial. The icon styles use the supplied icon, or else Person for USER_ICON and
 * CUSTOM_ICON and Group for GROUP_ICON.
 */
@Composable
private fun AvatarPlaceholder(
    displayName: String,
    style: NcAvatarPlaceholderStyle,
    icon: ImageVector?,
    iconTint: Color,
) {
    when (style) {
        NcAvatarPlaceholderStyle.INITIAL -> {
            val initial = ncAvatarInitial(displayName)
            if (initial.isNotEmpty()) {
                Text(
                    text = initial,
                    color = Color.White,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                )
            } else {
                Icon(
                    imageVector = Icons.Default.Person,
                    contentDescription = null,
                    tint = iconTint.copy(alpha = 0.88f),
                )
            }
        }
        NcAvatarPlaceholderStyle.USER_ICON -> Icon(
            imageVector = icon ?: Icons.Default.Person,
            contentDescription = null,
            tint = iconTint,
        )
        NcAvatarPlaceholderStyle.GROUP_ICON -> Icon(
            imageVector = icon ?: Icons.Default.Group,
            contentDescription = null,
            tint = iconTint,
        )
        NcAvatarPlaceholderStyle.CUSTOM_ICON -> Icon(
            imageVector = icon ?: Icons.Default.Person,
            contentDescription = null,
            tint = iconTint,
        )
    }
}

/**
 * An explicit outline width takes precedence over the style's width. For example, an outline of 2
 * dp with a style width of 1 dp draws 2 dp in the outline colour. When both widths are zero, the
 * modifier is returned unchanged.
 */
private fun Modifier.resolvedAvatarBorder(
    shape: Shape,
    borderStyle: NcAvatarBorderStyle,
    outlineWidth: Dp,
    outlineColor: Color,
): Modifier = when {
    outlineWidth > 0.dp -> border(outlineWidth, outlineColor, shape)
    borderStyle.width > 0.dp -> border(borderStyle.width, borderStyle.color, shape)
    else -> this
}

/**
 * These fills show only where no image covers the face, such as behind the placeholder or behind
 * transparent image pixels.
 */
private fun defaultAvatarBackgroundColor(kind: NcAvatarKind): Color = when (kind) {
    NcAvatarKind.SYSTEM -> Color(0xFF1F2937)
    NcAvatarKind.USER -> Color(0xFF312E81)
    NcAvatarKind.BOT -> Color(0xFF3B2F74)
    NcAvatarKind.GROUP -> Color(0xFF1A222C)
}
