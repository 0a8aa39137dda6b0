/*
 * Draws a rounded white floating bar with one clickable column for each entry of SocialTabs, in
 * list order. The caller owns the selection. Each entry's tab is compared with selected to choose
 * the gradient pill, the icon tint and the label style. Taps are only reported through
 * onTabSelected and no state changes here, so the highlight moves only once the caller passes a
 * new selected value.
 */
package com.belleria.feature.lumi

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Explore
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material.icons.rounded.ChatBubbleOutline
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * This order is the left-to-right order on screen. A NexusSocialTab value missing from this list
 * gets no button, and selecting it would leave every tab unhighlighted. Each label also serves as
 * its icon's content description.
 */
private val SocialTabs = listOf(
    SocialTabSpec(NexusSocialTab.Home, Icons.Outlined.Home, "分身"),
    SocialTabSpec(NexusSocialTab.Explore, Icons.Outlined.Explore, "发现"),
    SocialTabSpec(NexusSocialTab.Chat, Icons.Rounded.ChatBubbleOutline, "消息"),
    SocialTabSpec(NexusSocialTab.Profile, Icons.Outlined.Person, "我的"),
)

/**
 * Fills the pill behind the selected icon, and ActiveIcon tints the icon drawn on top of it.
 */
private val ActiveTabGradient = Brush.linearGradient(
    listOf(Color(0xFFFB7185), Color(0xFFFDBA74))
)
private val InactiveIcon = Color(0xFF94A3B8)
private val ActiveIcon = Color(0xFFFFFFFF)

@Composable
fun NexusSocialFloatingBottomNav(
    selected: NexusSocialTab,
    onTabSelected: (NexusSocialTab) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The shadow, clip and border all come from the modifier chain with the same 32dp shape, while
    // the Surface's own elevations and border are zeroed so they are not drawn a second time. The
    // shadow comes before the clip so the clip does not cut it off.
    Surface(
        modifier = modifier
            .shadow(
                elevation = 16.dp,
                shape = RoundedCornerShape(32.dp),
                ambientColor = Color(0x140F172A),
                spotColor = Color(0x220F172A),
            )
            .fillMaxWidth()
            .clip(RoundedCornerShape(32.dp))
            .border(1.dp, Color(0xFFF8FAFC), RoundedCornerShape(32.dp)),
        shape = RoundedCornerShape(32.dp),
        color = Color.White,
        tonalElevation = 0.dp,
        shadowElevation = 0.dp,
        border = null,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceAround,
        ) {
            SocialTabs.forEach { tab ->
                val isSelected = tab.tab == selected
                // This is remembered by its position inside the loop, and SocialTabs never
                // changes, so each tab keeps the same source across recompositions. Passing
                // indication = null below removes the press ripple.
                val interactionSource = remember { MutableInteractionSource() }
                // The lambda is rebuilt only when the callback or the tab spec changes, so
                // clickable gets the same lambda when only selected changes.
                val onClick = remember(onTabSelected, tab) { { onTabSelected(tab.tab) } }
                Column(
                    modifier = Modifier.clickable(interactionSource = interactionSource, indication = null, onClick = onClick),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Box(
                        modifier = Modifier
                            .size(width = 44.dp, height = 28.dp)
                            .clip(CircleShape),
                        contentAlignment = Alignment.Center,
                    ) {
                        // Box draws its children in declaration order, so the gradient is painted
                        // first and the icon appears on top of it.
                        if (isSelected) {
                            Box(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .clip(CircleShape)
                                    .background(ActiveTabGradient),
                            )
                        }
                        Icon(
                            imageVector = tab.icon,
                            contentDescription = tab.label,
                            modifier = Modifier.size(20.dp),
                            tint = if (isSelected) ActiveIcon else InactiveIcon,
                        )
                    }
                    Spacer(Modifier.height(2.dp))
                    // The selected label reuses the gradient's first colour literal, and the
                    // unselected label uses the same value as InactiveIcon, but both are restated
                    // here rather than referenced.
                    Text(
                        text = tab.label,
                        color = if (isSelected) Color(0xFFFB7185) else Color(0xFF94A3B8),
                        fontSize = 10.sp,
                        fontWeight = if (isSelected) FontWeight.Medium else FontWeight.Normal,
                    )
                }
            }
        }
    }
}
