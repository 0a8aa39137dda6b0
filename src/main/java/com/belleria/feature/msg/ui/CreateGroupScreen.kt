/*
 * Renders a form for creating a group chat, with a name card capped at 24 characters, a
 * description card capped at 100, an agreement notice, and a bottom bar holding an optional error
 * and the submit button. Field text lives in local composable state. Submission status, error and
 * the created-chat target come from the view model's uiState flow. The button sends the current
 * name and description to createGroup. When uiState later carries a createdTarget, an effect
 * consumes it and forwards it to the navigation callback. Private helpers at the end supply the
 * card background and the shared label and input text styles.
 */
package com.belleria.feature.msg.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.belleria.core.ui.components.NcPrimaryActionButton
import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.theme.CreateGroupChatSpecs
import com.belleria.core.ui.theme.NcColors
import com.belleria.feature.msg.CreateGroupViewModel
import com.belleria.feature.msg.CreatedChatTarget

/**
 * Both callbacks default to no-ops, so the screen can be shown without wiring navigation; only
 * viewModel is required.
 */
@Composable
fun CreateGroupScreen(
    viewModel: CreateGroupViewModel,
    onBackClick: () -> Unit = {},
    onNavigateToChatRoom: (CreatedChatTarget) -> Unit = {},
) {
    // The typed text is kept only in this composition and survives recomposition; the view model
    // sees it only at the moment createGroup is called with it.
    var groupName by remember { mutableStateOf("") }
    var groupDesc by remember { mutableStateOf("") }

    // Collection pauses while the lifecycle is below STARTED, so state emitted in the background
    // is read on return through the latest value.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    // The effect restarts whenever createdTarget changes. Clearing it in the view model before
    // navigating makes it a one-shot event. Clearing changes the key back to null, which reruns
    // the effect harmlessly, and a later recomposition cannot navigate twice to the same chat.
    LaunchedEffect(uiState.createdTarget) {
        val target = uiState.createdTarget
        if (target != null) {
            viewModel.clearCreatedTarget()
            onNavigateToChatRoom(target)
        }
    }

    // Zero contentWindowInsets stops Scaffold from adding system-bar insets to innerPadding; the
    // bottom bar handles the navigation bar itself through navigationBarsPadding.
    Scaffold(
        topBar = {
            NcTopBar(
                title = "创建群聊",
                onBackClick = onBackClick,
                containerColor = NcColors.messagePageBg,
                titleColor = NcColors.messageTitle,
            )
        },
        bottomBar = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White)
                    .navigationBarsPadding()
                    .padding(
                        horizontal = CreateGroupChatSpecs.bottomBarPaddingHorizontal,
                        vertical = CreateGroupChatSpecs.bottomBarPaddingVertical,
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The error line appears above the button only while uiState.error is non-null,
                // and takes the counter font size in red.
                uiState.error?.let { error ->
                    Text(
                        text = error,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = 12.dp),
                        fontSize = CreateGroupChatSpecs.counterFontSize,
                        color = Color(0xFFDC2626),
                    )
                }
                // The button is enabled only when nothing is being submitted and the name has a
                // non-whitespace character, so "   " keeps it disabled. The name is still passed
                // unstripped. A corner radius of half the height gives a pill shape.
                NcPrimaryActionButton(
                    onClick = { viewModel.createGroup(groupName, groupDesc) },
                    enabled = !uiState.isSubmitting && groupName.isNotBlank(),
                    height = CreateGroupChatSpecs.ctaHeight,
                    shape = RoundedCornerShape(CreateGroupChatSpecs.ctaHeight / 2),
                    containerColor = CreateGroupChatSpecs.primary,
                    disabledContainerColor = CreateGroupChatSpecs.mutedColor.copy(alpha = 0.35f),
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(CreateGroupChatSpecs.ctaHeight),
                ) {
                    // Any non-null error switches the label to the retry text; otherwise the
                    // create text shows. The same createGroup call runs either way.
                    Text(text = uiState.error?.let { "重试" } ?: "立即创建")
                }
            }
        },
        containerColor = NcColors.messagePageBg,
        contentWindowInsets = WindowInsets(0, 0, 0, 0),
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = CreateGroupChatSpecs.pageHorizontalPadding)
                .padding(top = CreateGroupChatSpecs.cardGap),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // ── 群名称 ────────────────────────────────────────────────────
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .createGroupChatCard()
                    .padding(
                        horizontal = CreateGroupChatSpecs.cardPaddingHorizontal,
                        vertical = CreateGroupChatSpecs.cardPaddingVertical,
                    ),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // The fixed label width makes the name and description inputs start at the same
                // horizontal offset in both cards.
                Text(
                    text = "群名称",
                    modifier = Modifier.width(CreateGroupChatSpecs.labelWidth),
                    style = createGroupChatLabelTextStyle(),
                )
                Spacer(Modifier.width(CreateGroupChatSpecs.labelToInputSpacing))
                // An edit that would exceed 24 characters is rejected whole rather than truncated.
                // For example, pasting 10 characters into a 20-character name leaves the 20
                // unchanged. Length counts UTF-16 units, so one emoji can use 2.
                BasicTextField(
                    value = groupName,
                    onValueChange = { if (it.length <= 24) groupName = it },
                    modifier = Modifier
                        .weight(1f)
                        .height(CreateGroupChatSpecs.inputLineHeightDp),
                    textStyle = createGroupChatInputTextStyle(),
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                    singleLine = true,
                    cursorBrush = SolidColor(CreateGroupChatSpecs.primary),
                    decorationBox = { innerTextField ->
                        Box(contentAlignment = Alignment.CenterStart) {
                            // The placeholder shares the Box with innerTextField and is drawn only
                            // while the name is empty, so the cursor sits over the hint text.
                            if (groupName.isEmpty()) {
                                Text(
                                    text = "请输入群名称",
                                    style = createGroupChatInputTextStyle(CreateGroupChatSpecs.mutedColor),
                                )
                            }
                            innerTextField()
                        }
                    },
                )
                Spacer(Modifier.width(8.dp))
                // The counter reads the live length, such as "5/24". It uses the input line height
                // with font padding off so it lines up with the single-line field.
                Text(
                    text = "${groupName.length}/24",
                    style = TextStyle(
                        color = CreateGroupChatSpecs.mutedColor,
                        fontSize = CreateGroupChatSpecs.counterFontSize,
                        lineHeight = CreateGroupChatSpecs.inputLineHeight,
                        platformStyle = PlatformTextStyle(includeFontPadding = false),
                    ),
                )
            }

            // Same gap as the top padding above the first card, keeping spacing even.
            Spacer(Modifier.height(CreateGroupChatSpecs.cardGap))

            // ── 群介绍 ────────────────────────────────────────────────────
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .createGroupChatCard()
                    .padding(
                        horizontal = CreateGroupChatSpecs.cardPaddingHorizontal,
                        vertical = CreateGroupChatSpecs.cardPaddingVertical,
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The label and field sit in their own row so the counter row below can span the
                // full card width.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    Text(
                        text = "群介绍",
                        modifier = Modifier.width(CreateGroupChatSpecs.labelWidth),
                        style = createGroupChatLabelTextStyle(),
                    )
                    Spacer(Modifier.width(CreateGroupChatSpecs.labelToInputSpacing))
                    // Same reject-whole rule as the name, with a 100-character cap. The height
                    // modifier fixes the field at introMinHeight whatever its text. maxLines caps
                    // visible lines at 6, and the default IME action keeps newline entry
                    // available.
                    BasicTextField(
                        value = groupDesc,
                        onValueChange = { if (it.length <= 100) groupDesc = it },
                        modifier = Modifier
                            .weight(1f)
                            .height(CreateGroupChatSpecs.introMinHeight),
                        textStyle = createGroupChatInputTextStyle(),
                        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Default),
                        singleLine = false,
                        maxLines = 6,
                        cursorBrush = SolidColor(CreateGroupChatSpecs.primary),
                        decorationBox = { innerTextField ->
                            Box(contentAlignment = Alignment.TopStart) {
                                // For multi-line text the placeholder is top-start aligned so it
                                // sits where the first line of input begins.
                                if (groupDesc.isEmpty()) {
                                    Text(
                                        text = "请输入群介绍",
                                        style = createGroupChatInputTextStyle(CreateGroupChatSpecs.mutedColor),
                                    )
                                }
                                innerTextField()
                            }
                        },
                    )
                }
                Spacer(Modifier.height(8.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    // The leading inset plus the weighted, end-aligned text push the counter, such
                    // as "37/100", to the right edge of the card.
                    Spacer(Modifier.width(CreateGroupChatSpecs.counterLeadingInset))
                    Text(
                        text = "${groupDesc.length}/100",
                        modifier = Modifier.weight(1f),
                        color = CreateGroupChatSpecs.mutedColor,
                        fontSize = CreateGroupChatSpecs.counterFontSize,
                        textAlign = TextAlign.End,
                    )
                }
            }

            // ── 公约说明 ──────────────────────────────────────────────────
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = CreateGroupChatSpecs.agreementTopGap),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The notice is two Text pieces in one row so the bracketed part can carry its own
                // colour, weight and modifier.
                Text(
                    text = "为维护群内信息生态健康，请遵守",
                    color = CreateGroupChatSpecs.mutedColor,
                    fontSize = CreateGroupChatSpecs.agreementFontSize,
                )
                Text(
                    text = "《群聊公约》",
                    modifier = Modifier.clickable { },
                    color = CreateGroupChatSpecs.primary,
                    fontSize = CreateGroupChatSpecs.agreementFontSize,
                    fontWeight = FontWeight.Medium,
                )
            }

            // Trailing space keeps the last row of the scrolled content clear of the bottom bar's
            // top edge.
            Spacer(modifier = Modifier.height(24.dp))
        }
    }
}

/**
 * Clipping and background use the same rounded shape, so the surface and anything drawn later in
 * the card share its rounded corners.
 */
private fun Modifier.createGroupChatCard(): Modifier {
    val shape = RoundedCornerShape(CreateGroupChatSpecs.cardCornerRadius)
    return this
        .clip(shape)
        .background(CreateGroupChatSpecs.cardSurface, shape)
}

/**
 * The label uses the input line height, the same as the name counter, so the label, field and
 * counter rows share one baseline grid.
 */
private fun createGroupChatLabelTextStyle(): TextStyle =
    TextStyle(
        color = CreateGroupChatSpecs.titleColor,
        fontSize = CreateGroupChatSpecs.labelFontSize,
        lineHeight = CreateGroupChatSpecs.inputLineHeight,
        platformStyle = PlatformTextStyle(includeFontPadding = false),
    )

/**
 * Line height is derived as 1.4 times the font size, so a 15sp input gets 21sp lines. Text
 * defaults to titleColor, and the placeholders pass mutedColor instead. Turning off
 * includeFontPadding stops Android adding extra font padding above and below the line.
 */
private fun createGroupChatInputTextStyle(color: Color = CreateGroupChatSpecs.titleColor): TextStyle =
    TextStyle(
        color = color,
        fontSize = CreateGroupChatSpecs.inputFontSize,
        lineHeight = CreateGroupChatSpecs.inputFontSize * 1.4f,
        platformStyle = PlatformTextStyle(includeFontPadding = false),
    )
