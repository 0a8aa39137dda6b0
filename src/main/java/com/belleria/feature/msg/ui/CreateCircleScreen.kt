/*
 * Renders the form for creating a circle and sends every edit to CreateCircleViewModel, which owns
 * the state. The screen collects uiState and hands parts of it to three cards (basic info,
 * interest tags, poster) and a bottom submit bar. Each child reports user actions through
 * callbacks that end in view-model calls, so no form values are held in the composables. Image
 * picks go through two system content pickers whose results go to the view model. A non-null
 * createdTarget in the state triggers navigation to the chat room. The name and description length
 * limits and the three-tag cap are enforced in this UI layer.
 */
package com.belleria.feature.msg.ui

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage
import com.belleria.core.ui.components.NcPrimaryActionButton
import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.theme.CreateCircleSpecs
import com.belleria.feature.msg.CreateCircleViewModel
import com.belleria.feature.msg.CreatedChatTarget
import com.belleria.feature.msg.model.CreateCircleUiState

/** 创建圈子页：基本信息、兴趣爱好、圈子海报 */
@Composable
fun CreateCircleScreen(
    viewModel: CreateCircleViewModel,
    onBackClick: () -> Unit = {},
    onNavigateToChatRoom: (CreatedChatTarget) -> Unit = {}
) {
    // GetContent opens the system picker for the MIME type given to launch(); the callback
    // receives null when the user backs out, and that value is passed on unchanged.
    val bannerPicker = rememberLauncherForActivityResult(
        ActivityResultContracts.GetContent()
    ) { uri ->
        viewModel.onLocalBannerPicked(uri)
    }
    // A separate launcher from the banner one, so each result goes to the right view-model handler
    // without extra bookkeeping.
    val avatarPicker = rememberLauncherForActivityResult(
        ActivityResultContracts.GetContent()
    ) { uri ->
        viewModel.onLocalAvatarPicked(uri)
    }

    // Lifecycle-aware collection stops observing while the screen is below STARTED, so the state
    // is read only while the screen is visible.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    // Keyed on createdTarget, so the effect restarts each time that value changes; a null value
    // does nothing.
    LaunchedEffect(uiState.createdTarget) {
        uiState.createdTarget?.let { target ->
            viewModel.clearCreatedTarget()
            // Navigation uses the captured target, so it does not depend on what
            // clearCreatedTarget has done to the state by then.
            onNavigateToChatRoom(target)
        }
    }

    // The outer Box paints the page background because the Scaffold container is transparent.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(CreateCircleSpecs.pageBackground)
    ) {
        // Zero contentWindowInsets means innerPadding covers only the top bar; the navigation-bar
        // inset is applied by hand in the scroll column and in the bottom bar.
        Scaffold(
            topBar = {
                NcTopBar(
                    title = "创建圈子",
                    onBackClick = onBackClick,
                    containerColor = CreateCircleSpecs.pageBackground,
                    titleColor = CreateCircleSpecs.titleColor
                )
            },
            containerColor = Color.Transparent,
            contentWindowInsets = WindowInsets(0, 0, 0, 0)
        ) { innerPadding ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding)
            ) {
                // The submit bar is drawn over this column rather than below it, so the trailing
                // scrollBottomReserve padding is what lets the last content scroll clear of the
                // bar.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState())
                        .padding(horizontal = CreateCircleSpecs.pageHorizontalPadding)
                        .padding(top = CreateCircleSpecs.cardGap)
                        .navigationBarsPadding()
                        .padding(bottom = CreateCircleSpecs.scrollBottomReserve),
                    verticalArrangement = Arrangement.spacedBy(CreateCircleSpecs.cardGap),
                    horizontalAlignment = Alignment.Start
                ) {
                    // Remembering per viewModel keeps each lambda's identity across
                    // recompositions; new instances are made only if a different view model is
                    // passed in.
                    val onName = remember(viewModel) { { s: String -> viewModel.onNameChange(s) } }
                    val onDesc = remember(viewModel) { { s: String -> viewModel.onDescriptionChange(s) } }
                    val onToggleTag = remember(viewModel) { { tag: String -> viewModel.toggleTag(tag) } }
                    val onSelectPoster = remember(viewModel) { { url: String -> viewModel.selectPresetPoster(url) } }

                    // Name and description are passed separately even though uiState also carries
                    // them; the card reads only upload and avatar fields from uiState.
                    BasicInfoCard(
                        uiState = uiState,
                        name = uiState.name,
                        onNameChange = onName,
                        description = uiState.description,
                        onDescriptionChange = onDesc,
                        onAvatarClick = { avatarPicker.launch("image/*") }
                    )
                    // Options, loading flag and selection all come from state, and toggling goes
                    // back through the view model; the chips only compute whether a toggle is
                    // allowed.
                    InterestGridCard(
                        options = uiState.interestTagOptions,
                        isLoadingOptions = uiState.isLoadingInterestTags,
                        selected = uiState.selectedTags,
                        onToggle = onToggleTag
                    )
                    // PosterCard reads banner, candidates and upload flags from the same state
                    // object, and returns local picks and preset picks through two separate
                    // callbacks.
                    PosterCard(
                        uiState = uiState,
                        onPickLocal = { bannerPicker.launch("image/*") },
                        onSelectPreset = onSelectPoster
                    )
                    // Copied to a local val so the smart cast to non-null holds inside the if.
                    val err = uiState.error
                    if (err != null) {
                        // Tapping the message calls clearError; the text disappears once the
                        // state's error is null.
                        Text(
                            text = err,
                            color = Color(0xFFB91C1C),
                            fontSize = 13.sp,
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable { viewModel.clearError() }
                                .padding(4.dp)
                        )
                    }
                }

                // Placed in the Box rather than the Scaffold bottomBar slot, so it overlays the
                // scrolling content aligned to the bottom edge.
                CreateCircleBottomBar(
                    modifier = Modifier.align(Alignment.BottomCenter),
                    uiState = uiState,
                    onSubmit = { viewModel.submit() }
                )
            }
        }
    }
}

/**
 * Shared by every white card, so one shape instance is reused.
 */
private val CardShape = RoundedCornerShape(CreateCircleSpecs.cardCornerRadius)

@Composable
private fun CreateCircleWhiteCard(
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit
) {
    // Clip comes before background so the surface colour follows the rounded corners; padding is
    // applied last so it is inside the coloured area.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(CardShape)
            .background(CreateCircleSpecs.cardSurface)
            .padding(
                horizontal = CreateCircleSpecs.cardPaddingHorizontal,
                vertical = CreateCircleSpecs.cardPaddingVertical
            ),
        content = content
    )
}

/**
 * Limits count Kotlin Char units, because the text fields cut input with take().
 */
private const val MAX_NAME = 24
private const val MAX_DESC = 100

@Composable
private fun BasicInfoCard(
    uiState: CreateCircleUiState,
    name: String,
    onNameChange: (String) -> Unit,
    description: String,
    onDescriptionChange: (String) -> Unit,
    onAvatarClick: () -> Unit
) {
    // Avatar slot first, then name and description inputs, all inside one white card.
    CreateCircleWhiteCard {
        // Taps are ignored while an avatar upload runs, so a second pick cannot start on top of
        // the first.
        Box(
            modifier = Modifier
                .size(CreateCircleSpecs.avatarPlaceholderSize)
                .clip(RoundedCornerShape(CreateCircleSpecs.avatarPlaceholderCorner))
                .background(CreateCircleSpecs.inputBg)
                .clickable(enabled = !uiState.isUploadingAvatar, onClick = onAvatarClick),
            contentAlignment = Alignment.Center
        ) {
            // The branches are checked in order: a running upload shows the spinner even if an
            // avatar URL is already present.
            when {
                uiState.isUploadingAvatar -> CircularProgressIndicator(
                    modifier = Modifier.size(28.dp),
                    color = CreateCircleSpecs.primary,
                    strokeWidth = 2.dp
                )

                // Any non-blank URL is shown cropped to fill the square; a blank string falls
                // through to the add icon.
                uiState.avatarDisplayUrl.isNotBlank() -> AsyncImage(
                    model = uiState.avatarDisplayUrl,
                    contentDescription = "圈子头像",
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )

                else -> {
                    Image(
                        painter = painterResource(CreateCircleSpecs.picAddRes),
                        contentDescription = "上传头像",
                        modifier = Modifier.size(24.dp)
                    )
                }
            }
        }
        Spacer(modifier = Modifier.height(CreateCircleSpecs.previewTitleTopGap))

        // Input longer than the limit is cut before it reaches the view model: pasting 30
        // characters keeps the first 24.
        CreateCircleTextField(
            value = name,
            onValueChange = { onNameChange(it.take(MAX_NAME)) },
            placeholder = "请填写圈子名称 (24字内)",
            singleLine = true,
            minHeight = CreateCircleSpecs.inputMinHeightName
        )
        Spacer(modifier = Modifier.height(CreateCircleSpecs.cardGap))
        // Same truncation, at 100 characters.
        CreateCircleTextField(
            value = description,
            onValueChange = { onDescriptionChange(it.take(MAX_DESC)) },
            placeholder = "简单说说想在圈内讨论的话题，以及欢迎那些人加入",
            singleLine = false,
            minHeight = CreateCircleSpecs.inputMinHeightDesc
        )
    }
}

@Composable
private fun CreateCircleTextField(
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    singleLine: Boolean,
    minHeight: Dp
) {
    // The shape is built per call; the same value is used both for clipping and for the rounded
    // background.
    val shape = RoundedCornerShape(CreateCircleSpecs.inputCorner)
    // Both children are aligned TopStart in one Box, so the placeholder sits exactly where the
    // first typed character will appear.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = minHeight)
            .clip(shape)
            .background(CreateCircleSpecs.inputBg)
            .padding(horizontal = 12.dp, vertical = 10.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // The placeholder is drawn only for an empty value and is declared before the field, so
        // the field, including its cursor, draws on top of it.
        if (value.isEmpty()) {
            Text(
                text = placeholder,
                color = CreateCircleSpecs.mutedLabelColor,
                fontSize = CreateCircleSpecs.previewBodyFontSize,
                lineHeight = CreateCircleSpecs.previewBodyLineHeight
            )
        }
        // The field itself has no background; the surrounding Box supplies colour, padding and
        // minimum height.
        BasicTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier.fillMaxWidth(),
            textStyle = TextStyle(
                color = CreateCircleSpecs.bodyColor,
                fontSize = CreateCircleSpecs.previewBodyFontSize,
                lineHeight = CreateCircleSpecs.previewBodyLineHeight
            ),
            singleLine = singleLine,
            maxLines = if (singleLine) 1 else 6,
            cursorBrush = SolidColor(CreateCircleSpecs.primary)
        )
    }
}

/**
 * Drives both the counter text and the point at which unselected chips are disabled.
 */
private const val MAX_TAGS = 3

/**
 * Renders a fixed-column grid of tag chips with a header showing how many are selected.
 */
@Composable
private fun InterestGridCard(
    options: List<String>,
    isLoadingOptions: Boolean,
    selected: List<String>,
    onToggle: (String) -> Unit
) {
    CreateCircleWhiteCard {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "圈子的兴趣爱好",
                color = CreateCircleSpecs.titleColor,
                fontSize = CreateCircleSpecs.sectionTitleFontSize
            )
            Text(
                text = "已选 ${selected.size}/$MAX_TAGS",
                color = CreateCircleSpecs.mutedLabelColor,
                fontSize = CreateCircleSpecs.mutedFontSize
            )
        }
        // The spinner replaces the grid only when nothing has loaded yet; if options already exist
        // while a reload runs, the current grid stays visible.
        if (isLoadingOptions && options.isEmpty()) {
            CircularProgressIndicator(
                modifier = Modifier
                    .padding(top = CreateCircleSpecs.interestGridTopGap)
                    .size(22.dp),
                color = CreateCircleSpecs.primary,
                strokeWidth = 2.dp
            )
        } else {
            // Splits options into rows of interestGridColumns; if that were 4, ten options would
            // give rows of 4, 4 and 2. An empty list gives no rows, so only the padded empty
            // column is laid out.
            val rows = options.chunked(CreateCircleSpecs.interestGridColumns)
            Column(
                modifier = Modifier.padding(top = CreateCircleSpecs.interestGridTopGap),
                verticalArrangement = Arrangement.spacedBy(CreateCircleSpecs.interestRowGap),
                horizontalAlignment = Alignment.Start
            ) {
                // Each row is a Row of equal-weight cells, so every chip gets the same width
                // whatever its label length.
                for (rowOptions in rows) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        for (option in rowOptions) {
                            /** 最多 3 个：已满时禁用未选项，已选项始终可点以便取消 */
                            InterestChip(
                                text = option,
                                selected = option in selected,
                                limitReached = selected.size >= MAX_TAGS && option !in selected,
                                onClick = { onToggle(option) },
                                modifier = Modifier.weight(1f)
                            )
                        }
                        /** 补齐末行空位，使各格保持等宽 */
                        repeat(CreateCircleSpecs.interestGridColumns - rowOptions.size) {
                            // With 4 columns and a last row of 2, two weighted spacers keep the
                            // two chips at a quarter width each instead of a half.
                            Spacer(Modifier.weight(1f))
                        }
                    }
                }
            }
        }
    }
}

/**
 * Chip colours and clickability depend only on the two flags computed by the grid.
 */
@Composable
private fun InterestChip(
    text: String,
    selected: Boolean,
    limitReached: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Selected wins over limitReached; the grid never sets both, since limitReached requires the
    // option not to be selected.
    val bg = when {
        selected -> CreateCircleSpecs.primary
        // A chip blocked by the cap keeps its base colour at half alpha, so it looks faded but
        // keeps its place in the grid.
        limitReached -> CreateCircleSpecs.chipUnselectedBg.copy(alpha = 0.5f)
        else -> CreateCircleSpecs.chipUnselectedBg
    }
    val fg = if (selected) Color.White else CreateCircleSpecs.chipUnselectedText
    // The large corner radius turns the shape into a pill whatever the chip height.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(999.dp))
            .background(bg)
            .clickable(enabled = !limitReached || selected, onClick = onClick)
            .padding(
                horizontal = CreateCircleSpecs.interestChipHorizontalPadding,
                vertical = CreateCircleSpecs.interestChipVerticalPadding
            ),
        contentAlignment = Alignment.Center
    ) {
        // fillMaxWidth with centred alignment centres the label inside the weighted cell; long
        // labels are cut to one line with an ellipsis instead of wrapping.
        Text(
            text = text,
            color = fg,
            fontSize = CreateCircleSpecs.chipFontSize,
            modifier = Modifier.fillMaxWidth(),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Shows the current banner in a large preview, followed by a thumbnail grid for picking a local
 * image or a preset.
 */
@Composable
private fun PosterCard(
    uiState: CreateCircleUiState,
    onPickLocal: () -> Unit,
    onSelectPreset: (String) -> Unit
) {
    CreateCircleWhiteCard {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "选择圈子海报",
                color = CreateCircleSpecs.titleColor,
                fontSize = CreateCircleSpecs.sectionTitleFontSize
            )
            Text(
                text = "支持自定上传",
                color = CreateCircleSpecs.mutedLabelColor,
                fontSize = CreateCircleSpecs.mutedFontSize
            )
        }

        // The large preview appears only once bannerUrl is non-blank, whether it came from a
        // preset or from an upload.
        if (uiState.bannerUrl.isNotBlank()) {
            AsyncImage(
                model = uiState.bannerUrl,
                contentDescription = "圈子海报预览",
                modifier = Modifier
                    .padding(top = CreateCircleSpecs.posterSectionTitleToLargeGap)
                    .fillMaxWidth()
                    .aspectRatio(CreateCircleSpecs.posterLargePreviewAspect)
                    .clip(RoundedCornerShape(CreateCircleSpecs.posterLargeCorner)),
                contentScale = ContentScale.Crop
            )
        }

        /** 上传占位 + 预置海报同一网格，上传占位在首格 */
        val gridCells = buildList {
            // The upload tile is always the first cell, so the first row holds one preset fewer
            // than the later rows.
            add(PosterGridCell.Upload)
            uiState.posterCandidates.forEach { add(PosterGridCell.Remote(it)) }
        }
        // With posterThumbColumns of 3 and 4 candidates there are 5 cells, giving rows of 3 and 2;
        // the short row is padded with one spacer.
        val rows = gridCells.chunked(CreateCircleSpecs.posterThumbColumns)
        rows.forEachIndexed { rowIndex, rowCells ->
            val topPad = if (rowIndex == 0) {
                if (uiState.bannerUrl.isNotBlank()) {
                    CreateCircleSpecs.posterThumbRowGap
                } else {
                    CreateCircleSpecs.posterSectionTitleToLargeGap
                }
            } else {
                CreateCircleSpecs.posterThumbRowGap
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = topPad),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                for (cell in rowCells) {
                    when (cell) {
                        // The upload tile shows only the uploading state; the pick itself goes
                        // through the screen's banner launcher.
                        PosterGridCell.Upload -> UploadPosterTile(
                            isCustom = uiState.isCustomBanner,
                            isUploading = uiState.isUploadingBanner,
                            onClick = onPickLocal,
                            modifier = Modifier.weight(1f)
                        )

                        is PosterGridCell.Remote -> PresetPosterTile(
                            s = cell.url,
                            selected = uiState.bannerUrl == cell.url,
                            onClick = { onSelectPreset(cell.url) },
                            modifier = Modifier.weight(1f)
                        )
                    }
                }
                // Keeps cells in a short last row at the same width as cells in full rows.
                repeat(CreateCircleSpecs.posterThumbColumns - rowCells.size) {
                    Spacer(Modifier.weight(1f))
                }
            }
        }
    }
}

@Composable
private fun UploadPosterTile(
    isCustom: Boolean,
    isUploading: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The dash intervals are in pixels: 8 drawn, then 8 skipped.
    val shape = RoundedCornerShape(CreateCircleSpecs.posterLargeCorner)
    val dashEffect = PathEffect.dashPathEffect(floatArrayOf(8f, 8f), 0f)
    Box(
        modifier = modifier
            .aspectRatio(CreateCircleSpecs.posterThumbAspect)
            .clip(shape)
            .background(CreateCircleSpecs.posterCustomBg)
            .drawBehind {
                val dashStroke = Stroke(
                    width = 1.dp.toPx(),
                    pathEffect = dashEffect
                )
                // The outline uses the same corner radius as the clip shape, converted to pixels,
                // so the dashes follow the rounded edge.
                drawRoundRect(
                    color = CreateCircleSpecs.posterCustomBorder,
                    cornerRadius = CornerRadius(CreateCircleSpecs.posterLargeCorner.toPx()),
                    style = dashStroke
                )
            }
            .clickable(enabled = !isUploading, onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        // The spinner replaces the icon and label for the whole upload.
        if (isUploading) {
            CircularProgressIndicator(
                modifier = Modifier.size(28.dp),
                color = CreateCircleSpecs.primary,
                strokeWidth = 2.dp
            )
        } else {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Image(
                    painter = painterResource(CreateCircleSpecs.picAddRes),
                    contentDescription = null,
                    modifier = Modifier.size(24.dp)
                )
                Text(
                    text = "自定义海报",
                    modifier = Modifier.padding(top = 8.dp),
                    color = CreateCircleSpecs.mutedLabelColor,
                    fontSize = CreateCircleSpecs.mutedFontSize
                )
            }
        }
    }
}

@Composable
private fun PresetPosterTile(
    s: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val shape = RoundedCornerShape(CreateCircleSpecs.posterLargeCorner)
    // The thumbnail has the same aspect ratio as the upload tile, so all cells in a row line up.
    Box(
        modifier = modifier
            .aspectRatio(CreateCircleSpecs.posterThumbAspect)
            .clip(shape)
            .then(
                if (selected) {
                    Modifier.border(
                        width = CreateCircleSpecs.posterSelectedBorder,
                        color = CreateCircleSpecs.primary,
                        shape = shape
                    )
                } else {
                    Modifier
                }
            )
            .clickable(onClick = onClick),
        contentAlignment = Alignment.TopStart
    ) {
        // The image is cropped to fill the tile; the badge box declared after it is drawn on top.
        AsyncImage(
            model = s,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
        Box(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(8.dp)
                .size(20.dp),
            contentAlignment = Alignment.Center
        ) {
            // The corner badge switches between the check and plus resources as the only other
            // sign of selection besides the border.
            Image(
                painter = painterResource(
                    if (selected) CreateCircleSpecs.posterCheckRes else CreateCircleSpecs.posterPlusRes
                ),
                contentDescription = null,
                modifier = Modifier.size(20.dp)
            )
        }
    }
}

@Composable
private fun CreateCircleBottomBar(
    modifier: Modifier = Modifier,
    uiState: CreateCircleUiState,
    onSubmit: () -> Unit
) {
    // navigationBarsPadding sits before the inner padding, so the bar's background extends behind
    // the system navigation bar while the button stays above it.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(CreateCircleSpecs.cardSurface)
            .navigationBarsPadding()
            .padding(
                horizontal = CreateCircleSpecs.bottomBarPaddingHorizontal,
                vertical = CreateCircleSpecs.bottomBarPaddingVertical
            ),
        verticalArrangement = Arrangement.Top
    ) {
        // The button is disabled when the state does not allow submitting or while a submit is
        // running, which blocks double submission from repeated taps.
        NcPrimaryActionButton(
            onClick = onSubmit,
            enabled = uiState.submitEnabled && !uiState.isSubmitting,
            containerColor = CreateCircleSpecs.primary,
            disabledContainerColor = Color(0xFFE7E5E4),
            modifier = Modifier
                .fillMaxWidth()
                .height(CreateCircleSpecs.ctaHeight)
        ) {
            // During submission a spinner replaces the label, and the button stays disabled
            // because isSubmitting is true.
            if (uiState.isSubmitting) {
                CircularProgressIndicator(
                    modifier = Modifier.size(24.dp),
                    color = Color.White,
                    strokeWidth = 2.dp
                )
            } else {
                // The label colour follows only submitEnabled, so it is muted whenever the form
                // cannot be submitted.
                Text(
                    text = "立即创建",
                    color = if (uiState.submitEnabled) Color.White else CreateCircleSpecs.mutedLabelColor,
                    fontSize = CreateCircleSpecs.ctaFontSize,
                    fontWeight = FontWeight.Normal
                )
            }
        }
    }
}
