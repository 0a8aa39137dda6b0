/*
 * Shows a bottom sheet over a dimmed full-screen scrim for editing one single-line text value,
 * such as a price entered with the number keyboard by default. The field keeps its own copy of the
 * text, reports each edit through onValueChange, and receives focus as soon as the sheet appears.
 * The sheet closes through onDismiss after a tap on the scrim, a tap on the close icon, or a save.
 * Saving calls onSave and then onDismiss, and the sheet checks nothing in the entered text.
 */
package com.belleria.app.ui.goplaypublish

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.components.NcPrimaryActionButton
import com.belleria.core.ui.icon.NcLucideIcons
import com.belleria.core.ui.interaction.debouncedClickable
import com.belleria.core.ui.theme.SocialDesignTokens

@Composable
fun GoPlayPublishInputSheet(
    title: String,
    value: String,
    placeholder: String = "填写单人报名价格，单位元",
    keyboardType: KeyboardType = KeyboardType.Number,
    onValueChange: (String) -> Unit,
    onSave: () -> Unit,
    onDismiss: () -> Unit,
) {
    val focusRequester = remember { FocusRequester() }
    // Keyed on value, so the local text resets whenever the caller passes a different value.
    // Between such changes, typing still shows even if the caller ignores onValueChange.
    var text by remember(value) { mutableStateOf(value) }

    // Keyed on Unit, so focus is requested only once, when the sheet first enters composition.
    // Effects run after composition, so by then the TextField has attached focusRequester through
    // its modifier.
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
    }

    // The scrim fills the screen and dismisses on any tap that reaches it. indication = null
    // removes the ripple, and contentAlignment pins the sheet to the bottom edge.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(SocialDesignTokens.SLATE900.copy(alpha = 0.7f))
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onDismiss,
            ),
        contentAlignment = Alignment.BottomCenter,
    ) {
        // imePadding keeps the sheet above the soft keyboard and navigationBarsPadding keeps it
        // above the navigation bar. Both come after background, so the white surface stretches
        // under those insets.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                // Swallows taps so they don't reach the dismissing scrim behind the sheet
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = {},
                )
                .clip(RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp))
                .background(SocialDesignTokens.WHITE)
                .padding(start = 15.dp, top = 20.dp, end = 15.dp, bottom = 7.5.dp)
                .imePadding()
                .navigationBarsPadding(),
        ) {
            // The close icon sits at the start and the title stays centred across the full width,
            // whatever the title's length.
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.TopStart,
            ) {
                // Closes the sheet without calling onSave. Any edits already sent through
                // onValueChange stay with the caller.
                Icon(
                    imageVector = NcLucideIcons.close,
                    contentDescription = "关闭",
                    tint = SocialDesignTokens.SLATE900,
                    modifier = Modifier
                        .align(Alignment.CenterStart)
                        .debouncedClickable(onClick = onDismiss),
                )
                Text(
                    text = title,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    color = SocialDesignTokens.SLATE900,
                    modifier = Modifier.align(Alignment.Center),
                )
            }

            Spacer(
                modifier = Modifier.height(25.dp),
            )

            // Each keystroke updates the local text first and then forwards the same string, so
            // the field and the caller stay in step. Nothing filters the input, so the number
            // keyboard is only a hint.
            TextField(
                value = text,
                onValueChange = {
                    text = it
                    onValueChange(it)
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .focusRequester(focusRequester)
                    .padding(horizontal = 0.dp),
                textStyle = TextStyle(
                    fontSize = 15.sp,
                    color = Color(0xFF303133),
                ),
                placeholder = {
                    Text(
                        placeholder,
                        fontSize = 15.sp,
                        color = Color(0xFFC0C4CC),
                    )
                },
                keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
                singleLine = true,
                colors = TextFieldDefaults.colors(
                    focusedContainerColor = SocialDesignTokens.PRIMARY50,
                    unfocusedContainerColor = SocialDesignTokens.PRIMARY50,
                    focusedIndicatorColor = Color.Transparent,
                    unfocusedIndicatorColor = Color.Transparent,
                    disabledIndicatorColor = Color.Transparent,
                ),
                shape = RoundedCornerShape(10.dp),
            )

            Spacer(
                modifier = Modifier.height(20.dp),
            )

            // onSave runs before onDismiss, so the caller can read or store the value while the
            // sheet is still shown. Every press closes the sheet.
            NcPrimaryActionButton(
                onClick = {
                    onSave()
                    onDismiss()
                },
                modifier = Modifier.fillMaxWidth(),
                height = 48.dp,
                shape = RoundedCornerShape(50.dp),
                containerColor = SocialDesignTokens.PRIMARY600,
            ) {
                Text(text = "保存")
            }

            Spacer(
                modifier = Modifier.height(27.5.dp),
            )

            // Bottom handle bar
            Box(
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .clip(RoundedCornerShape(2.5.dp))
                    .background(Color.Black)
                    .padding(0.dp),
            ) {
                // The surrounding Box has no size of its own, so this Spacer sets the bar's 5 dp
                // height. Its width is the given fraction of the Column's content width.
                Spacer(
                    modifier = Modifier
                        .height(5.dp)
                        .fillMaxWidth(0.35466668f),
                )
            }

            // Leaves a small gap between the handle bar and the sheet's bottom padding.
            Spacer(
                modifier = Modifier.height(5.dp),
            )
        }
    }
}
