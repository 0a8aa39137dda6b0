package com.belleria.app.ui.agent

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import com.belleria.core.ui.theme.AgentMemoryPortraitSpecs

// Header card of the agent memory portrait: a background image with a title and an
// optional tagline stacked in a column.
@Composable
private fun AgentMemoryPortraitHeaderCard(tagline: String?) {
    Box(
        modifier =
            Modifier
                .fillMaxWidth(),
        contentAlignment = Alignment.TopStart,
    ) {
        // FillWidth scales the image to the card width, so its height sets the card height unless
        // the text column is taller.
        Image(
            painter = painterResource(AgentMemoryPortraitSpecs.headerCardBackgroundRes),
            contentDescription = null,
            modifier = Modifier.fillMaxWidth(),
            contentScale = ContentScale.FillWidth,
        )
        // Declared after the image so the text draws on top of it. The end padding adds to the
        // all-sides padding, widening the right margin by the trailing reserve.
        Column(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(all = AgentMemoryPortraitSpecs.headerCardPadding)
                    .padding(end = AgentMemoryPortraitSpecs.headerTextTrailingReserve),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = "\u6570\u5b57\u5206\u8eab\u5851\u9020\u7ed3\u679c",
                color = AgentMemoryPortraitSpecs.headerTitleColor,
                fontSize = AgentMemoryPortraitSpecs.headerTitleFontSize,
                fontWeight = FontWeight.Normal,
            )
            // A null or blank tagline skips the spacer too, so the title never gets an empty gap
            // below it.
            if (!tagline.isNullOrBlank()) {
                Spacer(Modifier.height(AgentMemoryPortraitSpecs.headerTitleToTaglineGap))
                Text(
                    text = tagline,
                    color = AgentMemoryPortraitSpecs.headerTaglineColor,
                    fontSize = AgentMemoryPortraitSpecs.headerTaglineFontSize,
                    lineHeight = AgentMemoryPortraitSpecs.headerTaglineLineHeight,
                )
            }
        }
    }
}
