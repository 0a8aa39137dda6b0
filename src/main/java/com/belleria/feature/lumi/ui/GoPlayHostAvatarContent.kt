/*
 * Shows the host's 48dp circular avatar on the activity screen, using either the identity-based
 * avatar component or the seat applier avatar. When an avatar identity is present, it alone drives
 * the image, with no border and no click action. Otherwise the host's id, name and optional avatar
 * URL are wrapped in an applier record so the seat avatar can draw them, with a zero-size
 * transparent badge.
 */
package com.belleria.feature.lumi.ui

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.belleria.core.im.avatar.AvatarIdentity
import com.belleria.core.ui.components.NcAvatarBorderStyle
import com.belleria.feature.lumi.data.GoPlayActivityApplierDto

@Composable
internal fun GoPlayHostAvatarContent(
    hostAvatarIdentity: AvatarIdentity?,
    hostName: String,
    hostMemberId: String,
    hostAvatar: String?,
) {
    // Both branches render at 48dp, so the space the avatar takes is the same whichever path is
    // chosen.
    if (hostAvatarIdentity != null) {
        com.belleria.core.ui.components.NcAvatar(
            name = hostName,
            kind = com.belleria.core.ui.components.NcAvatarKind.USER,
            identity = hostAvatarIdentity,
            modifier = Modifier.size(48.dp),
            size = com.belleria.core.ui.components.NcAvatarSize.LIST,
            shape = com.belleria.core.ui.components.NcAvatarShapeKind.CIRCLE,
            borderStyle = NcAvatarBorderStyle.NONE,
            preferIdentityAvatar = true,
            onClick = null,
        )
    } else {
        // Without an avatar identity, fall back to the seat avatar built from the host's basic fields.
        GoPlaySeatApplierAvatar(
            participant = GoPlayActivityApplierDto(
                userId = hostMemberId,
                name = hostName,
                avatar = hostAvatar,
            ),
            size = 48.dp,
            badgeSize = 0.dp,
            badgeIndicatorColor = Color.Transparent,
        )
    }
}
