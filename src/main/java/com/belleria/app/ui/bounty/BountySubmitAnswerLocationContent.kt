/*
 * Shows a notice that location permission is needed for an on-site LBS check, with two ways out:
 * open this app's system settings page, or ask again for fine and coarse location. The request
 * goes through a launcher the caller registers, so the caller's callback handles the grant result,
 * not this class. The context is used only to read the package name and start the settings screen.
 */
package com.belleria.app.ui.bounty

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class BountySubmitAnswerLocationContent(
    private val context: Context,
    private val locationPermissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
) {
    @Composable
    fun Content() {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(
                text = "需要定位权限以完成 LBS 现场校验，请开启定位或授予应用定位权限。",
                color = SubmitAnswerColors.textPrimary,
                fontSize = 14.sp,
            )
            Spacer(modifier = Modifier.height(12.dp))
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                TextButton(
                    onClick = {
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                            // The settings screen picks which app to show from a package: URI
                            // built from this app's package name.
                            data = Uri.parse("package:${context.packageName}")
                            // Starting an activity from a context that is not an Activity throws
                            // without this flag, so it lets the call work with any context passed
                            // in.
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                        context.startActivity(intent)
                    },
                    content = { Text("前往设置") },
                )
                Spacer(modifier = Modifier.width(8.dp))
                // Asking for fine and coarse together lets the system offer an approximate-only
                // grant on newer Android versions, and the launcher's result map then reports each
                // permission separately.
                Button(
                    onClick = {
                        locationPermissionLauncher.launch(
                            arrayOf(
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                            )
                        )
                    },
                    colors = ButtonDefaults.buttonColors(
                        containerColor = SubmitAnswerColors.accentGold,
                        contentColor = Color.Black,
                    ),
                    content = { Text("重新授予") },
                )
            }
        }
    }
}
