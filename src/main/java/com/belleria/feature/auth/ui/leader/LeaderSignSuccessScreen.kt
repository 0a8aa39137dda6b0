/*
 * Shows the confirmation screen after leader signing succeeds: a check-mark badge, a title and an
 * explanatory message above a single action button. The outer column splits the height between a
 * weighted upper section and a bottom button area, so the button stays at the bottom whatever the
 * screen height. The only behaviour is forwarding button taps to the caller's callback.
 */
package com.belleria.feature.auth.ui.leader

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * onClick defaults to an empty lambda, so a caller that omits it gets a button that does nothing
 * when tapped.
 */
@Composable
fun LeaderSignSuccessScreen(
    onClick: () -> Unit = {}
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFFF5F8FF)),
        verticalArrangement = Arrangement.Top
    ) {
        // weight(1f) gives this column all the height the bottom button box does not need, which
        // pushes the button to the bottom edge.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(top = 24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.height(60.dp))
            // With an 8 dp elevation, shadow also clips to CircleShape, so the gradient fill and
            // the check mark stay inside a 128 dp disc.
            Box(
                modifier = Modifier
                    .size(128.dp)
                    .shadow(8.dp, CircleShape, spotColor = Color(0x263B82F6))
                    .background(
                        Brush.linearGradient(
                            colors = listOf(Color(0xFFE8F1FF), Color(0xFFDFEFFF))
                        ),
                        CircleShape
                    ),
                contentAlignment = Alignment.Center
            ) {
                Text("✓", color = Color(0xFF5AA7FF), fontSize = 44.sp, fontWeight = FontWeight.Bold)
            }
            Spacer(modifier = Modifier.height(36.dp))
            // The 30 dp side padding narrows the space the centered message can use, so it wraps
            // before reaching the screen edges.
            Column(
                modifier = Modifier.padding(horizontal = 30.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text("签约成功", color = Color(0xFF111827), fontSize = 24.sp, fontWeight = FontWeight.ExtraBold)
                Spacer(modifier = Modifier.height(16.dp))
                Text(
                    "恭喜您已完成团长认证，现在可以开始邀请团员，通过消费佣金和拉新佣金抵扣债务。",
                    color = Color(0xFF8B95A1),
                    fontSize = 13.sp,
                    textAlign = TextAlign.Center,
                    lineHeight = 20.sp
                )
            }
        }
        // The padding here lies outside the inner button, so the button is the screen width minus
        // 30 dp, with 40 dp of space below it.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.Transparent)
                .padding(horizontal = 15.dp)
                .padding(top = 24.dp, bottom = 40.dp)
        ) {
            // A 23 dp corner radius is half of the 46 dp height, which makes both ends fully
            // round.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(46.dp)
                    .background(Color(0xFF247DFF), RoundedCornerShape(23.dp))
                    .clickable { onClick() },
                contentAlignment = Alignment.Center
            ) {
                Text("查看赚钱攻略", color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
            }
        }
    }
}
