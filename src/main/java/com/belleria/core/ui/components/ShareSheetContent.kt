/*
 * Renders the body of a share sheet inside a caller's column, picking one of two layouts from the
 * watchingLayoutScale flag. The scaled layout shows a title row with a close button, then an
 * optional row of recent contacts, then a row of actions that scrolls sideways. The other layout
 * is capped at maxSheetHeight and scrolls vertically with the caller's sheetScroll, and its
 * actions split the row width evenly. Both branches pass each recent contact to RecentContactItem
 * along with the share payload, callbacks and the two prompt states. Each action becomes a
 * ShareActionImageButton with its own label, drawable and click handler.
 */
package com.belleria.core.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.belleria.core.ui.R
import com.belleria.core.ui.share.SharePosterMeta

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

@Composable
internal fun ColumnScope.ShareSheetContent(
  watchingLayoutScale: Boolean,
  density: Density,
  shareLayout: SharePanelLayout,
  maxSheetHeight: Dp,
  sheetScroll: ScrollState,
  hasRecentContacts: Boolean,
  recentImContacts: List<ShareRecentContact>,
  onShareChannelSelected: (String) -> Unit,
  scope: CoroutineScope,
  title: String,
  summary: String,
  shareUrl: String,
  posterMeta: SharePosterMeta?,
  resolveShareUrlForChannel: suspend (String) -> String,
  onRecentImContactClick: ((ShareRecentContact) -> Unit)?,
  closeSheet: () -> Unit,
  sheetPromptJobState: MutableState<Job?>,
  sheetPromptState: MutableState<String?>,
  actions: List<ShareActionUiModel>,
) {
  // This branch decides whether to show the contact row from the hasRecentContacts flag. The other
  // branch checks recentImContacts itself.
  if (watchingLayoutScale) {
    // Converts the title font size from sp to dp using the given density, then adds 8dp of
    // headroom. For example, a 17sp title with fontScale 1 gives 17dp + 8dp = 25dp.
    val titleBlockHeight =
      with(density) { shareLayout.titleFont.toDp() } + 8.dp
    // The title row is at least as tall as the close tap target.
    val closeRow =
      if (titleBlockHeight > shareLayout.closeTapSize) titleBlockHeight else shareLayout.closeTapSize
    // Only wrapContentHeight is applied here. This layout is not bounded by maxSheetHeight and
    // does not use sheetScroll.
    Column(
      modifier =
        Modifier.fillMaxWidth().wrapContentHeight().padding(bottom = shareLayout.actionRowBottomOffset),
    ) {
      Spacer(Modifier.height(shareLayout.titleTopPadding))
      Box(Modifier.fillMaxWidth().height(closeRow)) {
        // The title is centred across the full row width, whatever the close button's position,
        // and sits 1dp lower. With softWrap off and maxLines 1 it stays on one line, so its height
        // stays within the closeRow height.
        Text(
          text = "分享",
          modifier = Modifier.align(Alignment.Center).offset(y = 1.dp),
          color = Color(0xFF111111),
          fontSize = shareLayout.titleFont,
          fontWeight = FontWeight.Normal,
          lineHeight = shareLayout.titleFont * 1.2f,
          softWrap = false,
          maxLines = 1,
        )
        // Remembered so the same interaction source is kept across recompositions. Because
        // indication is null below, tapping close shows no ripple.
        val closeInteraction = remember { MutableInteractionSource() }
        // The touch area is closeTapSize, placed after titleLeadingPadding at the leading edge.
        // The icon is centred inside it at closeIconSize, so the tappable area can be larger than
        // the visible icon.
        Box(
          modifier =
            Modifier.align(Alignment.CenterStart)
              .padding(start = shareLayout.titleLeadingPadding)
              .size(shareLayout.closeTapSize)
              .clickable(
                interactionSource = closeInteraction,
                indication = null,
                onClick = closeSheet,
              ),
          contentAlignment = Alignment.Center,
        ) {
          Image(
            painter = painterResource(R.drawable.share_action_close),
            contentDescription = "关闭",
            modifier = Modifier.size(shareLayout.closeIconSize),
          )
        }
      }
      Spacer(Modifier.height(shareLayout.titleBottomSpacing))
      if (hasRecentContacts) {
        LazyRow(
          modifier = Modifier.fillMaxWidth(),
          horizontalArrangement = Arrangement.spacedBy(shareLayout.recentRowSpacing),
          verticalAlignment = Alignment.Top,
          contentPadding =
            PaddingValues(
              horizontal = shareLayout.contentHorizontalPadding,
            ),
        ) {
          // Each item is keyed by userId, so userIds must be unique in the list. Compose LazyRow
          // throws on a duplicate key.
          items(
            count = recentImContacts.size,
            key = { index -> recentImContacts[index].userId },
          ) { index ->
            RecentContactItem(
              contact = recentImContacts[index],
              layout = shareLayout,
              onShareChannelSelected = onShareChannelSelected,
              scope = scope,
              title = title,
              summary = summary,
              shareUrl = shareUrl,
              posterMeta = posterMeta,
              resolveShareUrlForChannel = resolveShareUrlForChannel,
              onRecentImContactClick = onRecentImContactClick,
              sheetPromptJobState = sheetPromptJobState,
              sheetPromptState = sheetPromptState,
            )
          }
        }
      }
      // The extra 12dp top gap appears only when the contact row above is shown. horizontalScroll
      // comes before the horizontal padding, so the padding scrolls with the buttons instead of
      // staying fixed at the edges.
      Row(
        modifier =
          Modifier.fillMaxWidth()
            .padding(top = if (hasRecentContacts) 12.dp else 0.dp)
            .horizontalScroll(rememberScrollState())
            .padding(horizontal = shareLayout.contentHorizontalPadding),
        horizontalArrangement = Arrangement.spacedBy(shareLayout.actionRowSpacing),
        verticalAlignment = Alignment.Top,
      ) {
        // Buttons keep their natural width and appear in list order, spaced by actionRowSpacing.
        // Any overflow is reached by horizontal scrolling.
        actions.forEach { action ->
          ShareActionImageButton(
            layout = shareLayout,
            label = action.label,
            drawableRes = action.drawableRes,
            onClick = action.onClick,
          )
        }
      }
    }
  } else {
    // Content taller than maxSheetHeight scrolls. Since the scroll state comes from the caller,
    // the caller can read or reset the position.
    Column(
      modifier = Modifier.fillMaxWidth().heightIn(max = maxSheetHeight).verticalScroll(sheetScroll),
    ) {
      // This layout's title bar has a fixed height and no close button.
      Box(Modifier.fillMaxWidth().height(shareLayout.titleBarHeight)) {
        Text(
          text = "分享至",
          modifier = Modifier.align(Alignment.Center),
          color = Color(0xFF111111),
          fontSize = shareLayout.titleFont,
          fontWeight = FontWeight.Medium,
        )
      }
      // Contacts start flush with the sheet edges because this row has zero content padding.
      if (recentImContacts.isNotEmpty()) {
        LazyRow(
          modifier = Modifier.fillMaxWidth(),
          horizontalArrangement = Arrangement.spacedBy(shareLayout.recentRowSpacing),
          verticalAlignment = Alignment.Top,
          contentPadding = PaddingValues(0.dp),
        ) {
          items(
            count = recentImContacts.size,
            key = { index -> recentImContacts[index].userId },
          ) { index ->
            RecentContactItem(
              contact = recentImContacts[index],
              layout = shareLayout,
              onShareChannelSelected = onShareChannelSelected,
              scope = scope,
              title = title,
              summary = summary,
              shareUrl = shareUrl,
              posterMeta = posterMeta,
              resolveShareUrlForChannel = resolveShareUrlForChannel,
              onRecentImContactClick = onRecentImContactClick,
              sheetPromptJobState = sheetPromptJobState,
              sheetPromptState = sheetPromptState,
            )
          }
        }
      } else {
        // With no contacts, this 8dp spacer keeps a small gap between the title bar and the
        // actions.
        Spacer(Modifier.height(8.dp))
      }
      // Every button gets weight(1f), so the padded width is split evenly and SpaceBetween has no
      // leftover space to share. For example, 4 actions in a 328dp inner width get 82dp each.
      Row(
        modifier =
          Modifier.fillMaxWidth()
            .padding(horizontal = shareLayout.contentHorizontalPadding),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top,
      ) {
        actions.forEach { action ->
          ShareActionImageButton(
            modifier = Modifier.weight(1f),
            layout = shareLayout,
            label = action.label,
            drawableRes = action.drawableRes,
            onClick = action.onClick,
          )
        }
      }
      // This bottom padding is inside the scrolling column, so it scrolls with the content and is
      // included when measuring against maxSheetHeight.
      Spacer(Modifier.height(shareLayout.contentBottomPadding))
    }
  }
}
