/*
 * Shows a prompt explaining why location access is needed, with two actions. One action opens this
 * app's system settings page. The other asks for fine and coarse location through a launcher the
 * caller supplies. The composable holds no state of its own, and the grant result goes to whatever
 * callback the caller registered with that launcher.
 */
package com.belleria.app.ui.bounty

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Declared on ColumnScope, so it can only be called inside a column. It lays out its own padded
 * inner Column, and the passed Context must be able to start activities.
 */
@Composable
fun ColumnScope.BountyDetailPermissionContent(
    context: Context,
    locationPermissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
) {
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            "需要定位权限以判断您与目标距离并接单，请开启定位或授予应用定位权限。",
            color = Color.White.copy(alpha = 0.9f),
            fontSize = 14.sp,
        )
        Spacer(Modifier.height(12.dp))
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Top,
        ) {
            // Sends the user to the system app-details screen for this package. That route still
            // works when the runtime request no longer shows a dialog.
            TextButton(
                onClick = {
                    val intent =
                        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                            // The package: URI selects which app's details page opens. Without it
                            // the settings screen has no target app.
                            data =
                                Uri.parse("package:${context.packageName}")
                            // Needed because the context may not be an Activity, and calling
                            // startActivity from a non-Activity context without this flag throws.
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                    context.startActivity(intent)
                },
            ) { Text("打开设置") }
            Spacer(Modifier.width(8.dp))
            // Requests fine and coarse location together. The launcher returns a map from each
            // permission name to whether it was granted, so the user may grant only approximate
            // location while fine stays false.
            Button(
                onClick = {
                    locationPermissionLauncher.launch(
                        arrayOf(
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                        ),
                    )
                },
                colors =
                    ButtonDefaults.buttonColors(
                        containerColor = Color(0xFFF4AF25),
                        contentColor = Color.Black,
                    ),
            ) { Text("授予定位权限") }
        }
    }
}
