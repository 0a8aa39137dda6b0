package com.belleria.app.ui.goplaypublish

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

// Main card of the publish-edit screen, with its cover strip and title and description fields.
@Composable
fun GoPlayPublishEditMainCard(
    coverItems: List<GoPlayPublishMediaItem>,
    title: String,
    description: String,
    showAssistantDescriptionTag: Boolean,
    titleHighlight: Boolean,
    descriptionHighlight: Boolean,
    assistantInputResetKey: Int,
    onEditMedia: () -> Unit,
    onAddMedia: () -> Unit,
    onRemoveCover: (GoPlayPublishMediaItem) -> Unit,
    onReorderCover: (Int, Int) -> Unit,
    onTitleChange: (String) -> Unit,
    onDescriptionChange: (String) -> Unit,
) {
    // Local copies let keystrokes show at once. remember has no keys, so later title or
    // description values reach these only through the LaunchedEffect below.
    val titleState = remember { mutableStateOf(title) }
    val descriptionState = remember { mutableStateOf(description) }
    // Drag state is shared by every cover tile and kept outside the LazyRow, so all tiles see
    // which index is being dragged and the state outlives tile recycling.
    val draggingIndex = remember { mutableStateOf<Int?>(null) }
    val dragOffsetX = remember { mutableFloatStateOf(0f) }
    // Re-sync the local field text whenever the incoming values or the reset key change.
    LaunchedEffect(title, description, assistantInputResetKey) {
        titleState.value = title
        descriptionState.value = description
    }
    GoPlayPublishGradientStrokeColumn(
        outerRadius = GoPlayPublishEditSpecs.mainCardOuterRadius,
        borderBrush = Brush.linearGradient(
            listOf(
                GoPlayPublishEditSpecs.cardWhite,
                GoPlayPublishEditSpecs.cardWhite,
            )
        ),
        modifier = Modifier.padding(top = GoPlayPublishEditSpecs.mainCardMarginTop),
        borderWidth = GoPlayPublishEditSpecs.summaryCardBorderWidth,
        columnPadding = PaddingValues(GoPlayPublishEditSpecs.listCardPadding),
    ) {
        if (showAssistantDescriptionTag) {
            GoPlayPublishEditGradientTag("{ 分身帮你写好了描述 }")
            Spacer(modifier = Modifier.height(16.dp))
        }
        // Every tile in the strip uses this one size, so placeholders line up with covers.
        val gallerySlotModifier = Modifier
            .height(GoPlayPublishEditSpecs.coverTileHeight)
            .aspectRatio(GoPlayPublishEditSpecs.coverTileAspectRatio)
        LazyRow(
            modifier = Modifier
                .fillMaxWidth()
                .height(GoPlayPublishEditSpecs.coverRowLayoutHeight),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Bottom,
        ) {
            if (coverItems.isEmpty()) {
                item {
                    CoverEditPlaceholder(
                        onClick = onEditMedia,
                        modifier = gallerySlotModifier,
                    )
                }
            } else {
                // Keys follow item.id, so after a reorder each tile keeps its state with its item
                // rather than its position. Ids must be unique, because LazyRow rejects duplicate
                // keys.
                itemsIndexed(
                    coverItems,
                    key = { _, item -> item.id },
                ) { index, item ->
                    CoverItem(
                        item = item,
                        index = index,
                        items = coverItems,
                        modifier = gallerySlotModifier,
                        onRemove = onRemoveCover,
                        onEditMedia = onEditMedia,
                        onReorder = onReorderCover,
                        draggingIndex = draggingIndex,
                        dragOffsetX = dragOffsetX,
                    )
                }
            }
            // The add tile shows only while there are fewer than 9 covers. With none, both the
            // edit placeholder and the add tile appear.
            if (coverItems.size < 9) {
                item {
                    CoverAddPlaceholder(
                        onClick = onAddMedia,
                        modifier = gallerySlotModifier,
                    )
                }
            }
        }
        Spacer(modifier = Modifier.height(GoPlayPublishEditSpecs.fieldBlockSpacing))
        val titleHighlightBorder = if (titleHighlight) {
            Color(0xFFDC2626)
        } else {
            Color.Transparent
        }
        // The local state is updated before the callback, so the field never lags behind the
        // parent.
        BasicTextField(
            value = titleState.value,
            onValueChange = {
                titleState.value = it
                onTitleChange(it)
            },
            modifier = Modifier
                .fillMaxWidth()
                .border(
                    width = if (titleHighlight) 2.dp else 0.dp,
                    color = titleHighlightBorder,
                    shape = RoundedCornerShape(8.dp),
                )
                .padding(if (titleHighlight) 6.dp else 0.dp),
            textStyle = TextStyle(
                color = GoPlayPublishEditSpecs.bodyText,
                fontSize = GoPlayPublishEditSpecs.fieldTitleSize,
                fontWeight = FontWeight.Bold,
                lineHeight = GoPlayPublishEditSpecs.fieldTitleLineHeight,
            ),
            cursorBrush = SolidColor(GoPlayPublishEditSpecs.primary),
            decorationBox = { inner ->
                TitleFieldDecoration(state = titleState, inner = inner)
            },
        )
        Spacer(modifier = Modifier.height(GoPlayPublishEditSpecs.fieldBlockSpacing))
        // When highlighted, the 2.dp border plus 6.dp padding takes 8.dp per side from the text
        // area, so toggling the highlight shifts the text.
        val descriptionHighlightBorder = if (descriptionHighlight) {
            Color(0xFFDC2626)
        } else {
            Color.Transparent
        }
        BasicTextField(
            value = descriptionState.value,
            onValueChange = {
                descriptionState.value = it
                onDescriptionChange(it)
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(120.dp)
                .border(
                    width = if (descriptionHighlight) 2.dp else 0.dp,
                    color = descriptionHighlightBorder,
                    shape = RoundedCornerShape(8.dp),
                )
                .padding(if (descriptionHighlight) 6.dp else 0.dp),
            textStyle = TextStyle(
                color = GoPlayPublishEditSpecs.bodyText,
                fontSize = GoPlayPublishEditSpecs.fieldBodySize,
                lineHeight = GoPlayPublishEditSpecs.fieldBodyLineHeight,
            ),
            cursorBrush = SolidColor(GoPlayPublishEditSpecs.primary),
            decorationBox = { inner ->
                DescriptionFieldDecoration(state = descriptionState, inner = inner)
            },
        )
    }
}
