/*
 * Renders a settings page with a top bar and one tappable row that opens Android's app-details
 * settings screen for this app. Back navigation goes to the caller through onNavigateBack, which
 * is passed to NcTopBar as onBack. The row's click launches an ACTION_APPLICATION_DETAILS_SETTINGS
 * intent built from the current context's package name. The only state held is the remembered
 * click lambda.
 */
package com.belleria.feature.profile.ui.setting

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.theme.NcColors

@Composable
fun SystemSettingScreen(
    onNavigateBack: () -> Unit,
) {
    // The composition's context supplies both startActivity and the package name used in the
    // settings URI.
    val context = LocalContext.current

    Scaffold(
        topBar = {
            NcTopBar(
                title = "系统设置",
                onBack = onNavigateBack,
                backgroundColor = NcColors.pageBg,
                contentColor = NcColors.textPrimary,
            )
        },
        containerColor = NcColors.pageBg,
    ) { innerPadding ->
        val openAppSettings = remember(context) {
            {
                // The remember keyed on context rebuilds this lambda only when the context
                // changes, so clickable keeps the same callback across recompositions. The URI has
                // the form package:<name>, which tells the details action which app to show.
                context.startActivity(
                    Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:${context.packageName}"),
                    ),
                )
            }
        }

        // Padding by innerPadding keeps the column clear of the Scaffold's top bar.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Leaves a 12 dp gap between the top bar and the first row.
            Spacer(Modifier.height(12.dp))

            // ── 应用权限设置 ──────────────────────────────────────────────────
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(onClick = openAppSettings)
                    .padding(horizontal = 16.dp, vertical = 16.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // SpaceBetween places this label at the start edge and the arrow at the end.
                Text("应用权限设置", color = NcColors.textPrimary, fontSize = 14.sp)
                // A null content description means accessibility services skip the arrow; the
                // label beside it names the action.
                Icon(
                    Icons.AutoMirrored.Filled.KeyboardArrowRight,
                    null,
                    tint = NcColors.textSecondary,
                )
            }
        }
    }
}
