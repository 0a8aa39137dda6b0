/*
 * Holds composable icon lambdas for the signal feed's action buttons, so screens can pass them as
 * slot content without repeating the Icon calls. The thumbs-down, reply and share lambdas are all
 * sized by SignalActionBarSpecs.IconSize and take their tint as a parameter. The watch-feed share
 * icon instead has its own size spec and no tint input.
 */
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

internal object SignalFeedScreenLambdas {
  /**
   * Unlike the other members, likeIcon reuses SignalFeedScreenLikeIcon rather than building an
   * Icon here.
   */
  val likeIcon = SignalFeedScreenLikeIcon
  /**
   * dislikeIcon, replyIcon and shareIcon take the tint from the caller, so the color can change
   * while every icon keeps SignalActionBarSpecs.iconSize.
   */
  val dislikeIcon: @Composable (Color) -> Unit = { tint ->
    Icon(
      painter = painterResource(R.drawable.ic_signal_thumb_down),
      contentDescription = "踩",
      modifier = Modifier.size(SignalActionBarSpecs.IconSize),
      tint = tint,
    )
  }
  val replyIcon: @Composable (Color) -> Unit = { tint ->
    Icon(
      painter = painterResource(R.drawable.ic_signal_chat_bubble),
      contentDescription = "回复",
      modifier = Modifier.size(SignalActionBarSpecs.IconSize),
      tint = tint,
    )
  }
  /**
   * Draws the Material outlined Share vector rather than a drawable resource like the two icons
   * above.
   */
  val shareIcon: @Composable (Color) -> Unit = { tint ->
    Icon(
      imageVector = Icons.Outlined.Share,
      contentDescription = "分享",
      modifier = Modifier.size(SignalActionBarSpecs.IconSize),
      tint = tint,
    )
  }
  /**
   * Takes no tint and passes an asset path to NcIcon, sized by WatchFeedActionIconSpecs.Share
   * rather than the action bar size.
   */
  val watchFeedShareIcon: @Composable () -> Unit = {
    NcIcon(
      assetPath = "/static/profile-source/watch-feed-share.png",
      modifier = Modifier.size(WatchFeedActionIconSpecs.Share),
      contentDescription = "分享",
    )
  }
}
