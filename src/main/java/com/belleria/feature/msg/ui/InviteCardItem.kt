/*
 * Draws the invite card: a rounded panel with a title and a search box for friends who can be
 * invited. The search text is fully controlled. The field shows the keyword from uiState, and each
 * edit goes to the view model's updateKeyword, so typed characters appear only after the view
 * model publishes a state that uiState reflects. The same keyword also decides whether a hint is
 * drawn behind the field.
 */
package com.belleria.feature.msg.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.feature.msg.GroupMembersUiState
import com.belleria.feature.msg.GroupMembersViewModel

/**
 * cardBg colours only the outer panel, and the inner search box uses its own fixed colour.
 */
private class InviteCardItem(private val cardBg: Color, private val viewModel: GroupMembersViewModel, private val uiState: State<GroupMembersUiState>) {
    @Composable operator fun invoke(scope: LazyItemScope) {
        // Modifier order matters here. Clipping before background makes the fill follow the 16dp
        // rounded corners, and padding after background keeps the 16dp inset inside the coloured
        // area.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(16.dp))
                .background(cardBg)
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = "邀请好友",
                color = androidx.compose.ui.graphics.Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
            )
            Spacer(Modifier.height(12.dp))
            // Box draws its children in order, so the hint is laid down first and the text field
            // is drawn over it at the same top-start position.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(12.dp))
                    .background(Color(0xFF2A2D35))
                    .padding(horizontal = 14.dp, vertical = 12.dp),
                contentAlignment = Alignment.TopStart,
            ) {
                // Hint drawn underneath the field while no keyword is entered
                if (uiState.value.keyword.isBlank()) {
                    // Because the check is isBlank, a keyword made only of spaces still shows the
                    // hint, with the spaces drawn on top of it.
                    Text(
                        text = "搜索可邀请好友",
                        color = Color(0xFF6B7280),
                        fontSize = 14.sp,
                    )
                }
                // The field keeps no text of its own, so an edit that updateKeyword does not store
                // is lost on the next recomposition.
                BasicTextField(
                    value = uiState.value.keyword,
                    onValueChange = viewModel::updateKeyword,
                    modifier = Modifier.fillMaxWidth(),
                    textStyle = TextStyle(
                        color = Color.White,
                        fontSize = 14.sp,
                    ),
                    cursorBrush = SolidColor(Color(0xFF5B64E9)),
                )
            }
        }
    }
}
