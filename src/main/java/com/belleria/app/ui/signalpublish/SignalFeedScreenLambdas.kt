package com.belleria.app.ui.signalpublish

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Share
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.belleria.core.ui.R
import com.belleria.core.ui.components.NcIcon

/**
 * Held as object properties, so each icon slot is one lambda instance reused on every
 * recomposition instead of being rebuilt.
 */
internal object SignalFeedScreenLambdas {
  val lambda1 = SignalFeedScreenLambda1
  /**
   * lambda2 to lambda4 take the tint from the caller, so the color can change while every icon
   * keeps SignalActionBarSpecs.iconSize.
   */
  val lambda2: @Composable (Color) -> Unit = { tint ->
    Icon(
      painter = painterResource(R.drawable.ic_signal_thumb_down),
      contentDescription = "踩",
      modifier = Modifier.size(SignalActionBarSpecs.IconSize),
      tint = tint,
    )
  }
  val lambda3: @Composable (Color) -> Unit = { tint ->
    Icon(
      painter = painterResource(R.drawable.ic_signal_chat_bubble),
      contentDescription = "回复",
      modifier = Modifier.size(SignalActionBarSpecs.IconSize),
      tint = tint,
    )
  }
  val lambda4: @Composable (Color) -> Unit = { tint ->
    Icon(
      imageVector = Icons.Outlined.Share,
      contentDescription = "分享",
      modifier = Modifier.size(SignalActionBarSpecs.IconSize),
      tint = tint,
    )
  }
  /**
   * Takes no tint and draws an asset path through NcIcon, sized by WatchFeedActionIconSpecs.share
   * rather than the action bar size.
   */
  val lambda5: @Composable () -> Unit = {
    NcIcon(
      assetPath = "/static/profile-source/watch-feed-share.png",
      modifier = Modifier.size(WatchFeedActionIconSpecs.Share),
      contentDescription = "分享",
    )
  }
}
