/*
 * Renders an agreement page for a navigation entry: it remembers Compose states per column type,
 * fills them once per type through loadAgreementContent, and passes them to RichTextScreen, whose
 * back action pops the stack.
 */
package com.belleria.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.belleria.feature.auth.ui.login.RichTextScreen

@Composable
internal fun AnimatedContentScope.PolicyRouteContent(
    entry: NavBackStackEntry,
    navController: NavHostController
) {
                    // Only null arguments fall back to 4; a bundle without the key gives getInt's
                    // 0.
                    val columnType = entry.arguments?.getInt("columnType") ?: 4
                    // Types 4 and 6 get preset titles; any other type starts blank, so the loader
                    // fills it from the fetched title.
                    val title = remember(columnType) { mutableStateOf(if (columnType == 4) "用户服务协议" else if (columnType == 6) "用户隐私政策" else "") }
                    val htmlContent = remember(columnType) { mutableStateOf("") }
                    val isLoading = remember(columnType) { mutableStateOf(true) }
                    val errorMessage = remember(columnType) { mutableStateOf<String?>(null) }

                    // Keyed on columnType, so the load reruns against freshly remembered states
                    // whenever the type changes.
                    LaunchedEffect(columnType) {
                        loadAgreementContent(isLoading, errorMessage, columnType, title, htmlContent)
                    }

                    RichTextScreen(
                        title = title.value,
                        htmlContent = htmlContent.value,
                        isLoading = isLoading.value,
                        errorMessage = errorMessage.value,
                        onNavigateBack = {
                            navController.popBackStack()
                        }
                    )
}
