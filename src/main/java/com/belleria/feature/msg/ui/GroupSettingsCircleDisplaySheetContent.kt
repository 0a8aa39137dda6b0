/*
 * Renders the scrollable panel for editing a circle's display: the avatar card, the poster card
 * with a preview and a tile grid, the interest-tag card, and a save button. All data comes from
 * GroupSettingsUiState and the poster candidate list. Every edit leaves through a callback, so the
 * only state this code keeps is the scroll position. The save button is disabled while the avatar
 * upload, the banner upload or a save is in flight. The tag cards limit selection to three by
 * disabling unselected pills once three are chosen.
 */
package com.belleria.feature.msg.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Image
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.belleria.core.ui.theme.NcColors
import com.belleria.feature.msg.GroupSettingsUiState

/**
 * Local aliases for NcColors palette entries. Teal200 reads socialSky300, and both Teal300 and
 * Teal500 read socialSky500, so those two render the same color.
 */
private val Teal600 = NcColors.socialSky600
private val Teal500 = NcColors.socialSky500
private val Teal50 = NcColors.socialSky50
private val Teal100 = NcColors.socialSky100
private val Teal200 = NcColors.socialSky300
private val Teal300 = NcColors.socialSky500

/**
 * Fixed ARGB literals for text, borders and backgrounds, kept local to this file instead of taken
 * from NcColors.
 */
private val Stone900 = Color(0xFF0F172A)
private val Stone600 = Color(0xFF475569)
private val Stone500 = Color(0xFF64748B)
private val Stone400 = Color(0xFF94A3B8)
private val Stone300 = Color(0xFFCBD5E1)
private val Stone100 = Color(0xFFF1F5F9)
private val MintBg = Color(0xFFF7FBF9)

/**
 * Shared by all three section cards, which pass it to both clip and border so the outline follows
 * the clipped corners.
 */
private val CardShape = RoundedCornerShape(20.dp)

/**
 * 圈子展示设置面板。
 */
@Composable
fun GroupSettingsCircleDisplaySheetContent(
    uiState: GroupSettingsUiState,
    posterCandidates: List<String>,
    title: String,
    saveLabel: String,
    onSelectPreset: (String) -> Unit,
    onPickLocalBannerClick: () -> Unit,
    onPickAvatarClick: () -> Unit,
    onToggleTag: (String) -> Unit,
    onSave: () -> Unit,
) {
    // The outer column takes the status-bar and navigation-bar insets and holds the title outside
    // the scrolling area, so the title stays pinned while the inner column scrolls.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .statusBarsPadding()
            .navigationBarsPadding()
            .padding(bottom = 16.dp),
    ) {
        Text(
            text = title,
            modifier = Modifier.padding(horizontal = 20.dp, vertical = 12.dp),
            fontSize = 17.sp,
            fontWeight = FontWeight.SemiBold,
            color = Stone900,
        )
        // Padding comes after verticalScroll, so the 20dp horizontal inset is applied to the
        // scrolled content. spacedBy puts 16dp between the cards and the button.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // The avatar URL and its upload flag go straight from uiState; a pick request only
            // fires onPickAvatarClick and the result must come back through uiState.
            AvatarEditRow(
                avatarUrl = uiState.circleAvatarDisplayUrl,
                isUploading = uiState.isUploadingCircleAvatar,
                onPickAvatarClick = onPickAvatarClick,
            )
            // The poster card gets the current banner URL both as a preview and for marking which
            // preset tile is selected.
            PosterSection(
                bannerUrl = uiState.circleBannerUrl,
                posterCandidates = posterCandidates,
                isCustom = uiState.isCustomCircleBanner,
                isUploading = uiState.isUploadingCircleBanner,
                onPickLocalBannerClick = onPickLocalBannerClick,
                onSelectPreset = onSelectPreset,
            )
            InterestSection(
                options = uiState.circleInterestOptions,
                selected = uiState.circleTags,
                onToggle = onToggleTag,
            )
            Spacer(Modifier.height(8.dp))
            // All three flags must be false to save. For example, a banner upload still running
            // (isUploadingCircleBanner = true) disables the button even when no save is pending,
            // so onSave cannot be sent mid-upload or twice.
            val canSave = !uiState.isSavingCircleDisplay &&
                !uiState.isUploadingCircleBanner &&
                !uiState.isUploadingCircleAvatar
            Button(
                onClick = onSave,
                enabled = canSave,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp),
                shape = RoundedCornerShape(24.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Teal600,
                    disabledContainerColor = Stone300,
                ),
            ) {
                // While saving, the label is swapped for a white spinner. The button is also
                // disabled then, so the spinner sits on the Stone300 disabled container.
                if (uiState.isSavingCircleDisplay) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(22.dp),
                        color = androidx.compose.ui.graphics.Color.White,
                        strokeWidth = 2.dp,
                    )
                } else {
                    Text(
                        text = saveLabel,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold,
                        color = androidx.compose.ui.graphics.Color.White,
                    )
                }
            }
            Spacer(Modifier.height(8.dp))
        }
    }
}

/**
 * Card showing the group avatar. The round target at the end opens the picker through
 * onPickAvatarClick and is not clickable while an upload runs.
 */
@Composable
private fun AvatarEditRow(
    avatarUrl: String,
    isUploading: Boolean,
    onPickAvatarClick: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(CardShape)
            .background(androidx.compose.ui.graphics.Color.White)
            .border(1.dp, Stone100, CardShape)
            .padding(16.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(
                modifier = Modifier
                    .size(32.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .background(Teal500),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    imageVector = Icons.Default.Person,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = androidx.compose.ui.graphics.Color.White,
                )
            }
            // weight(1f) lets the text column take the leftover width, pushing the 64dp avatar
            // target to the row's end.
            Column(
                modifier = Modifier
                    .padding(start = 10.dp)
                    .weight(1f),
            ) {
                Text(
                    text = "群头像",
                    fontSize = 15.sp,
                    fontWeight = FontWeight.SemiBold,
                    color = Stone900,
                )
                Text(
                    text = "与创建圈子一致，可从相册上传。",
                    fontSize = 12.sp,
                    color = Stone500,
                )
            }
            // The clip comes before clickable, so the touch area and ripple are circular; clicks
            // are disabled during upload.
            Box(
                modifier = Modifier
                    .size(64.dp)
                    .clip(CircleShape)
                    .clickable(enabled = !isUploading, onClick = onPickAvatarClick)
                    .background(MintBg),
                contentAlignment = Alignment.Center,
            ) {
                // The order of cases matters: an active upload shows the spinner even if an older
                // URL exists. A blank URL (empty or whitespace only) falls through to the grey
                // person placeholder.
                when {
                    isUploading -> CircularProgressIndicator(
                        modifier = Modifier.size(28.dp),
                        strokeWidth = 2.dp,
                        color = Teal600,
                    )
                    avatarUrl.isNotBlank() -> AsyncImage(
                        model = avatarUrl,
                        contentDescription = "群头像",
                        modifier = Modifier
                            .fillMaxSize()
                            .clip(CircleShape),
                        contentScale = ContentScale.Crop,
                    )
                    else -> Icon(
                        imageVector = Icons.Default.Person,
                        contentDescription = null,
                        modifier = Modifier.size(32.dp),
                        tint = Stone400,
                    )
                }
            }
        }
    }
}

/**
 * Poster card: a header, an optional 16:9 preview of bannerUrl, then a grid of three tiles per
 * row. The grid opens with the local-upload tile, followed by every preset candidate.
 */
@Composable
private fun PosterSection(
    bannerUrl: String,
    posterCandidates: List<String>,
    isCustom: Boolean,
    isUploading: Boolean,
    onPickLocalBannerClick: () -> Unit,
    onSelectPreset: (String) -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(CardShape)
            .background(androidx.compose.ui.graphics.Color.White)
            .border(1.dp, Stone100, CardShape)
            .padding(16.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(
                modifier = Modifier
                    .size(32.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .background(Teal500),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    imageVector = Icons.Default.Image,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = androidx.compose.ui.graphics.Color.White,
                )
            }
            Column(
                modifier = Modifier.padding(start = 8.dp),
            ) {
                Text(
                    text = "圈子海报",
                    fontSize = 15.sp,
                    fontWeight = FontWeight.SemiBold,
                    color = Stone900,
                )
                Text(
                    text = "预设或本地上传，保存后作为圈子横幅。",
                    fontSize = 11.sp,
                    color = Stone500,
                )
            }
        }
        // The preview appears for any non-blank banner, preset or custom. With a blank banner the
        // grid follows the header directly.
        if (bannerUrl.isNotBlank()) {
            Spacer(Modifier.height(12.dp))
            AsyncImage(
                model = bannerUrl,
                contentDescription = "海报预览",
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(16f / 9f)
                    .clip(RoundedCornerShape(16.dp))
                    .border(1.dp, Teal100, RoundedCornerShape(16.dp))
                    .background(MintBg),
                contentScale = ContentScale.Crop,
            )
        }
        Spacer(Modifier.height(12.dp))
        // The upload cell is always first and the presets keep their given order, so the upload
        // tile always sits at the top-left of the grid.
        val cells = buildList<PosterCell> {
            add(PosterCell.Upload)
            posterCandidates.forEach { add(PosterCell.Remote(it)) }
        }
        // chunked(3) splits the cells into rows. For example, 4 candidates give 5 cells, which
        // become a row of 3 and a row of 2; an empty candidate list gives one row holding only the
        // upload tile.
        cells.chunked(3).forEach { rowCells ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 10.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // A preset counts as selected only when its URL equals bannerUrl exactly.
                // Duplicate candidate URLs are therefore highlighted together, and a custom upload
                // matches no preset unless the URLs are identical.
                rowCells.forEach { cell ->
                    when (cell) {
                        is PosterCell.Upload -> UploadPosterTile(
                            isCustom = isCustom,
                            isUploading = isUploading,
                            onClick = onPickLocalBannerClick,
                            modifier = Modifier.weight(1f),
                        )
                        is PosterCell.Remote -> PresetPosterTile(
                            url = cell.url,
                            selected = bannerUrl == cell.url,
                            onClick = { onSelectPreset(cell.url) },
                            modifier = Modifier.weight(1f),
                        )
                    }
                }
                // Pads short rows with weighted spacers so each tile keeps one third of the width.
                // For the row of 2 above, 3 − 2 = 1 spacer; for a lone upload tile, 2 spacers.
                repeat(3 - rowCells.size) {
                    Spacer(modifier = Modifier.weight(1f))
                }
            }
        }
    }
}

/**
 * Tile that triggers a local banner pick. isCustom switches it to its highlighted look: the Teal50
 * fill, the stronger dash color, an extra 2dp border and a check icon in place of the plus.
 */
@Composable
private fun UploadPosterTile(
    isCustom: Boolean,
    isUploading: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val shape = RoundedCornerShape(16.dp)
    // Dash and gap lengths are in pixels, not dp, so the on-screen dash length changes with screen
    // density. The phase of 0 starts the pattern with a dash.
    val pathEffect = PathEffect.dashPathEffect(floatArrayOf(8f, 8f), 0f)
    Column(
        modifier = modifier
            .aspectRatio(3f / 4f)
            .clip(shape)
            .background(if (isCustom) Teal50 else MintBg)
            .drawBehind {
                // The color is chosen inside the draw scope, and the dashed outline is drawn
                // behind the content at the tile's bounds, under the optional solid border added
                // next.
                val dashColor = if (isCustom) Teal300 else Teal200
                drawRoundRect(
                    color = dashColor,
                    cornerRadius = CornerRadius(16.dp.toPx()),
                    style = Stroke(width = 1.dp.toPx(), pathEffect = pathEffect),
                )
            }
            .then(
                if (isCustom) Modifier.border(2.dp, Teal100, shape) else Modifier,
            )
            .clickable(enabled = !isUploading, onClick = onClick)
            .padding(horizontal = 8.dp, vertical = 10.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // During an upload the spinner replaces the icon circle, but the label below stays; the
        // tile's click is disabled for the same period.
        if (isUploading) {
            CircularProgressIndicator(
                modifier = Modifier.size(26.dp),
                strokeWidth = 2.dp,
                color = Teal600,
            )
        } else {
            Box(
                modifier = Modifier
                    .size(36.dp)
                    .clip(CircleShape)
                    .background(if (isCustom) Teal500 else androidx.compose.ui.graphics.Color.White),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    imageVector = if (isCustom) Icons.Default.Check else Icons.Filled.Add,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = if (isCustom) androidx.compose.ui.graphics.Color.White else Teal600,
                )
            }
        }
        // The label is outside the if/else, so it shows in both the uploading and idle states.
        Text(
            text = "本地上传",
            modifier = Modifier.padding(top = 8.dp),
            fontSize = 11.sp,
            fontWeight = FontWeight.SemiBold,
            color = Stone900,
        )
    }
}

/**
 * Preset thumbnail filling a 3:4 tile with a corner badge. Selection thickens the border and turns
 * the badge into a check. The tile stays clickable when already selected, so tapping it calls
 * onSelectPreset again with the same URL.
 */
@Composable
private fun PresetPosterTile(
    url: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val shape = RoundedCornerShape(16.dp)
    Box(
        modifier = modifier
            .aspectRatio(3f / 4f)
            .clip(shape)
            .border(
                width = if (selected) 2.dp else 1.dp,
                color = if (selected) Teal300 else Stone100,
                shape = shape,
            )
            .clickable(onClick = onClick),
        contentAlignment = Alignment.TopStart,
    ) {
        // Cropped to fill the tile and drawn first, so the badge box declared after it paints on
        // top.
        AsyncImage(
            model = url,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
        )
        // Unselected badges use a 35% black so the white plus stays readable over any image.
        Box(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(6.dp)
                .size(22.dp)
                .clip(CircleShape)
                .background(if (selected) Teal500 else androidx.compose.ui.graphics.Color.Black.copy(alpha = 0.35f)),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                imageVector = if (selected) Icons.Default.Check else Icons.Filled.Add,
                contentDescription = null,
                modifier = Modifier.size(14.dp),
                tint = androidx.compose.ui.graphics.Color.White,
            )
        }
    }
}

/**
 * Tag card. The counter shows selected.size out of a fixed cap of 3. Selected tags missing from
 * options still count toward that number but get no pill.
 */
@Composable
private fun InterestSection(
    options: List<String>,
    selected: List<String>,
    onToggle: (String) -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(CardShape)
            .background(androidx.compose.ui.graphics.Color.White)
            .border(1.dp, Stone100, CardShape)
            .padding(16.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = "兴趣标签",
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
                color = Stone900,
            )
            Text(
                text = "${selected.size}/3",
                modifier = Modifier
                    .clip(RoundedCornerShape(999.dp))
                    .background(Teal50)
                    .padding(horizontal = 10.dp, vertical = 4.dp),
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold,
                color = Teal600,
            )
        }
        Text(
            text = "最多 3 个，与创建圈子一致。",
            modifier = Modifier.padding(top = 4.dp),
            fontSize = 11.sp,
            color = Stone500,
        )
        FlowRow(
            modifier = Modifier.padding(top = 14.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // An unselected option is disabled once three tags are chosen. For example, with
            // selected = [a, b, c], option d is disabled while a stays enabled so it can be
            // removed. Adding and removing themselves are left to onToggle.
            options.forEach { tag ->
                val isSelected = tag in selected
                val disabled = !isSelected && selected.size >= 3
                InterestPill(
                    label = tag,
                    selected = isSelected,
                    disabled = disabled,
                    onClick = { onToggle(tag) },
                )
            }
        }
    }
}

/**
 * Pill for one tag. Selected wins over disabled for both colors, so a selected pill never shows
 * the greyed style.
 */
@Composable
private fun InterestPill(
    label: String,
    selected: Boolean,
    disabled: Boolean,
    onClick: () -> Unit,
) {
    val pillShape = RoundedCornerShape(999.dp)
    val bg = when {
        selected -> Teal500
        // Near-white fill used only for the disabled state, distinct from the MintBg used by
        // enabled, unselected pills.
        disabled -> androidx.compose.ui.graphics.Color(0xFFF8FAFC)
        else -> MintBg
    }
    val fg = when {
        selected -> androidx.compose.ui.graphics.Color.White
        disabled -> Stone300
        else -> Stone600
    }
    // The border uses Teal200 only when selected; disabled and plain pills share the Stone100
    // outline.
    val border = if (selected) Teal200 else Stone100
    // The clip runs first so background and ripple follow the pill shape. Clicks are enabled when
    // the pill is not disabled or when it is selected, which keeps a selected pill removable
    // whatever the caller passes for disabled.
    Box(
        modifier = Modifier
            .clip(pillShape)
            .border(1.dp, border, pillShape)
            .background(bg)
            .clickable(enabled = !disabled || selected, onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 8.dp),
    ) {
        Text(
            text = label,
            fontSize = 13.sp,
            fontWeight = FontWeight.Medium,
            color = fg,
        )
    }
}
