/*
 * Provides the home drawer's content as a composable: a box of fixed width and full height that
 * shows the drawer sheet only when the sheet is enabled and a shared summary view model exists,
 * and otherwise stays empty while keeping its width. Scan results raised by the sheet are
 * forwarded to dispatchScanResult together with the navigation, scope, session and
 * pending-redirect state.
 */
package com.belleria.app.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.width
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.navigation.NavHostController
import com.belleria.app.ui.lumi.LumiAgentSummaryViewModel
import com.belleria.core.common.model.UserSession
import kotlinx.coroutines.CoroutineScope

/**
 * Every value is fixed at construction, so a changed flag or view model takes effect only through
 * a new instance.
 */
internal class DrawerSheetBox(
    private val nexusHomeDrawerWidth: Dp,
    private val showNexusHomeDrawerSheet: Boolean,
    private val sharedLumiHeroSummaryViewModel: LumiAgentSummaryViewModel?,
    private val navController: NavHostController,
    private val nexusHomeDrawerState: DrawerState,
    private val session: State<UserSession?>,
    private val pendingRedirectRoute: MutableState<String?>,
    private val scope: CoroutineScope,
) : @Composable () -> Unit {
@Composable
override fun invoke() {
                Box(
                    modifier = Modifier
                        .width(nexusHomeDrawerWidth)
                        .fillMaxHeight(),
                    contentAlignment = Alignment.TopStart
                ) {
                    // Both values are private vals, so this null check smart-casts the view model
                    // to non-null for the call below.
                    if (showNexusHomeDrawerSheet && sharedLumiHeroSummaryViewModel != null) {
                        NexusHomeDrawerSheetContent(
                            lumiHeroSummaryViewModel = sharedLumiHeroSummaryViewModel,
                            navController = navController,
                            drawerState = nexusHomeDrawerState,
                            onRequestScanResultDispatch = { code, format ->
                                dispatchScanResult(
                                    pendingRedirectRoute = pendingRedirectRoute,
                                    navController = navController,
                                    scope = scope,
                                    session = session,
                                    source = format,
                                    raw = code,
                                )
                            },
                        )
                    }
                }
            }
}
