/*
 * Draws a horizontal row of text tabs in which the tab at selectedIndex gets larger, recoloured
 * text and a gradient bar. The row composable picks a layout and renders each label through the
 * chip composable, reporting the tapped index through onSelected. Neither composable stores the
 * selection, so the caller must feed the new index back as selectedIndex. Sizes, colours, fonts
 * and indicator geometry all come from WatchPlayStyleTabSpecs.
 */
package com.belleria.core.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.belleria.core.ui.theme.WatchPlayStyleTabSpecs

/** Рядок вкладок; активна — з градієнтною рисою. */
@Composable
fun NcWatchPlayStyleTabs(
  tabs: List<String>,
  selectedIndex: Int,
  onSelected: (Int) -> Unit,
  modifier: Modifier = Modifier,
  layout: NcWatchPlayStyleTabsLayout = NcWatchPlayStyleTabsLayout.Start,
  spacing: Dp = 32.dp,
  backgroundColor: Color = Color.Transparent,
  verticalPadding: Dp = WatchPlayStyleTabSpecs.rowVerticalPadding,
  fixedWidth: Boolean = true,
  emphasized: Boolean = true,
  indicatorOffset: Dp = 0.dp,
) {
  // Background is applied before the padding, so the colour also fills the vertical padding band.
  val rowModifier =
    modifier
      .fillMaxWidth()
      .background(backgroundColor)
      .padding(vertical = verticalPadding)
  when (layout) {
    // Chips keep their own widths and are separated by spacing, which is not used by the
    // EqualWeight layout.
    NcWatchPlayStyleTabsLayout.Start ->
      Row(
        modifier = rowModifier,
        horizontalArrangement = Arrangement.spacedBy(spacing),
        verticalAlignment = Alignment.CenterVertically,
      ) {
        // Selection is matched by index, so duplicate labels are fine, and an out-of-range
        // selectedIndex such as -1 leaves every tab unselected.
        tabs.forEachIndexed { i, label ->
          NcWatchPlayStyleTabChip(
            title = label,
            selected = i == selectedIndex,
            onClick = { onSelected(i) },
            fixedWidth = fixedWidth,
            emphasized = emphasized,
            indicatorOffset = indicatorOffset,
          )
        }
      }
    // Each tab gets an equal share of the row width, for example a third each with three tabs, and
    // its chip is centred inside that share.
    NcWatchPlayStyleTabsLayout.EqualWeight ->
      Row(
        modifier = rowModifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
      ) {
        tabs.forEachIndexed { i, label ->
          Box(
            modifier = Modifier.weight(1f),
            contentAlignment = Alignment.Center,
          ) {
            NcWatchPlayStyleTabChip(
              title = label,
              selected = i == selectedIndex,
              onClick = { onSelected(i) },
              fixedWidth = fixedWidth,
              emphasized = emphasized,
              indicatorOffset = indicatorOffset,
            )
          }
        }
      }
  }
}

/**
 * Одна вкладка: вибрана — з градієнтною рисою під текстом.
 */
@Composable
fun NcWatchPlayStyleTabChip(
  title: String,
  selected: Boolean,
  onClick: () -> Unit,
  modifier: Modifier = Modifier,
  fixedWidth: Boolean = true,
  unconstrainedWidth: Boolean = false,
  interactionSource: MutableInteractionSource? = null,
  emphasized: Boolean = true,
  indicatorOffset: Dp = 0.dp,
) {
  val isSelected = selected
  // A caller-supplied source is used as given; otherwise one is remembered across recompositions.
  val src = interactionSource ?: remember { MutableInteractionSource() }
  val selectedSize = WatchPlayStyleTabSpecs.fontSelected
  val notSelectedSize = WatchPlayStyleTabSpecs.fontNormal
  // The bare number of the selected font size, without its unit, is what the indicator offset and
  // width helpers take.
  val selectedPx = selectedSize.value

  // unconstrainedWidth wins over fixedWidth. fixedWidth pins the slot to exactly minSlotWidth
  // because min equals max; otherwise the slot is at least minSlotWidth and grows with the label.
  val tabSlotWidth =
    when {
      unconstrainedWidth -> Modifier
      fixedWidth -> Modifier.widthIn(
        min = WatchPlayStyleTabSpecs.minSlotWidth,
        max = WatchPlayStyleTabSpecs.minSlotWidth,
      )
      else -> Modifier.widthIn(min = WatchPlayStyleTabSpecs.minSlotWidth)
    }

  Box(
    modifier =
      modifier
        .then(tabSlotWidth)
        .height(WatchPlayStyleTabSpecs.rowHeight)
        .clickable(
          interactionSource = src,
          indication = null,
          onClick = onClick,
        ),
    contentAlignment = Alignment.Center,
  ) {
    // The bar is emitted before the Text so the label draws on top of it. It is centred, then
    // shifted down by the spec offset plus indicatorOffset, and its width is derived from the
    // title so it follows the label length.
    if (isSelected) {
      Box(
        modifier =
          Modifier
            .align(Alignment.Center)
            .offset(y = WatchPlayStyleTabSpecs.tabIndicatorOffsetYDp(selectedPx) + indicatorOffset)
            .width(WatchPlayStyleTabSpecs.tabIndicatorWidthDp(title, selectedPx))
            .height(WatchPlayStyleTabSpecs.indicatorHeight)
            .background(
              Brush.horizontalGradient(
                listOf(
                  WatchPlayStyleTabSpecs.indicatorGradientStart,
                  WatchPlayStyleTabSpecs.indicatorGradientEnd,
                ),
              ),
            ),
      )
    }
    // A selected tab that is not emphasized keeps the unselected weight, so only its colour and
    // size mark it.
    val labelWeight =
      when {
        isSelected && emphasized -> WatchPlayStyleTabSpecs.selectedFontWeight
        isSelected -> WatchPlayStyleTabSpecs.unselectedFontWeight
        else -> WatchPlayStyleTabSpecs.unselectedFontWeight
      }
    val labelColor =
      when {
        isSelected -> WatchPlayStyleTabSpecs.selectedColor
        else -> WatchPlayStyleTabSpecs.unselectedColor
      }
    Text(
      text = title,
      modifier = Modifier.padding(vertical = 1.dp),
      color = labelColor,
      fontSize = if (isSelected) selectedSize else notSelectedSize,
      fontWeight = labelWeight,
    )
  }
}
