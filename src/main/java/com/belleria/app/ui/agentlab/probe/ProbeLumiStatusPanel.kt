/*
 * Draws a status screen: a cropped background image with a character image pinned to the top end,
 * and over them a column with an optional large headline and a white rounded bubble holding a
 * spinner, a message, or both. ProbeLumiStatusLayout fills the page with ProbeLumiPageBg and
 * passes its four inputs unchanged to ProbeLumiStatusPanel, which passes the speech text and
 * progress flag on to the bubble. What appears depends only on the two flags and on whether each
 * string is blank.
 */
package com.belleria.app.ui.agentlab.probe

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.ui.theme.NcColors
import com.belleria.feature.aiChat.R

private val ProbeLumiTextPrimary = Color(0xFF0F172A)

private val ProbeLumiTextSecondary = Color(0xFF64748B)

/**
 * Page color that ProbeLumiStatusLayout paints behind the whole panel.
 */
val ProbeLumiPageBg = Color(0xFFF7FBFF)

/** Lumi 状态区：顶部背景图、角色图，以及标题与气泡。 */
@Composable
fun ProbeLumiStatusPanel(
  showHeadline: Boolean,
  headline: String,
  speechText: String,
  showProgress: Boolean,
  modifier: Modifier = Modifier,
) {
  // Box children stack in order, so the text column, added last, draws over both images.
  Box(modifier = modifier.fillMaxWidth()) {
    Image(
      painter = painterResource(R.drawable.aichat_top_bg),
      contentDescription = null,
      modifier = Modifier.fillMaxWidth().height(300.dp),
      alignment = Alignment.TopCenter,
      contentScale = ContentScale.Crop,
    )
    // The 28dp x offset pushes the image past the end edge. Its bottom sits at 92 + 252 = 344dp,
    // below where the text column starts at 272dp, so the two overlap.
    Image(
      painter = painterResource(R.drawable.aichat_hero_ip),
      contentDescription = null,
      modifier = Modifier
        .align(Alignment.TopEnd)
        .padding(top = 92.dp)
        .offset(x = 28.dp)
        .size(252.dp),
    )

    // maxWidth gives the column width: on a 400dp wide panel it is 400 - 36 - 44 = 320dp, leaving
    // a 44dp margin at the end.
    BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {
      val horizontalPadding = 36.dp
      // A 272dp top padding starts the text 28dp above the bottom of the 300dp background image.
      Column(
        modifier = Modifier
          .padding(start = horizontalPadding, top = 272.dp, bottom = 24.dp)
          .width(maxWidth - horizontalPadding - 44.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
        horizontalAlignment = Alignment.Start,
      ) {
        // The headline needs both the flag and a non-blank string; a blank headline with the flag
        // on shows nothing.
        if (showHeadline && headline.isNotBlank()) {
          Text(
            text = headline,
            modifier = Modifier.fillMaxWidth(),
            color = ProbeLumiTextPrimary,
            fontSize = 40.sp,
            fontWeight = FontWeight.Medium,
            lineHeight = 48.sp,
          )
        }
        // The bubble is left out only when there is no spinner and the text is blank, so an empty
        // white card is never drawn.
        if (showProgress || speechText.isNotBlank()) {
          ProbeLumiSpeechBubble(speechText = speechText, showProgress = showProgress)
        }
      }
    }
  }
}

@Composable
private fun ProbeLumiSpeechBubble(
  speechText: String,
  showProgress: Boolean,
  modifier: Modifier = Modifier,
) {
  Surface(
    modifier = modifier.fillMaxWidth(),
    shape = RoundedCornerShape(24.dp),
    color = Color.White,
    shadowElevation = 4.dp,
  ) {
    Column(
      modifier = Modifier.padding(horizontal = 16.dp, vertical = 14.dp),
      verticalArrangement = Arrangement.spacedBy(10.dp),
      horizontalAlignment = Alignment.Start,
    ) {
      // When both parts show, the spinner sits above the text with a 10dp gap.
      if (showProgress) {
        CircularProgressIndicator(
          modifier = Modifier.size(28.dp),
          color = NcColors.socialPrimary600,
          strokeWidth = 3.dp,
        )
      }
      if (speechText.isNotBlank()) {
        Text(
          text = speechText,
          modifier = Modifier.fillMaxWidth(),
          color = ProbeLumiTextSecondary,
          fontSize = 15.sp,
          lineHeight = 22.sp,
        )
      }
    }
  }
}

/**
 * Full-page status layout: [ProbeLumiStatusPanel] filling the page over the [ProbeLumiPageBg]
 * background.
 */
@Composable
fun ProbeLumiStatusLayout(
  showHeadline: Boolean,
  headline: String,
  speechText: String,
  showProgress: Boolean,
  modifier: Modifier = Modifier,
) {
  // The caller's modifier comes first, then the page color and full size.
  Box(modifier = modifier.background(ProbeLumiPageBg).fillMaxSize()) {
    ProbeLumiStatusPanel(
      showHeadline = showHeadline,
      headline = headline,
      speechText = speechText,
      showProgress = showProgress,
      modifier = Modifier.fillMaxSize(),
    )
  }
}
