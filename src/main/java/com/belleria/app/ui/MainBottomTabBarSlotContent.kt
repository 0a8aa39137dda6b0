/*
 * Fills the main screen's bottom bar slot: nothing when the slot is hidden, the watch-play tab bar
 * on watch-play chrome routes, and the standard tab bar otherwise. Both bars receive the same
 * visible tabs, current route and navigation callback.
 */
package com.belleria.app.ui

import androidx.compose.runtime.Composable

internal class MainBottomTabBarSlotContent(
    private val showBottomBarSlot: Boolean,
    private val isWatchPlayMainChromeRoute: Boolean,
    private val watchPlayMainTabBarOnScreen: Boolean,
    private val visibleMainTabs: List<TabItem>,
    private val effectiveMainRoute: String,
    private val navigateToMainTab: (String) -> Unit,
) : @Composable () -> Unit {
@Composable
override fun invoke() {
                if (showBottomBarSlot) {
                    if (isWatchPlayMainChromeRoute) {
                        // watchPlayMainTabBarOnScreen is read only in this branch; the standard
                        // bar takes no visibility flag.
                        WatchPlayMainBottomTabBarSlot(
                            watchPlayMainTabBarOnScreen = watchPlayMainTabBarOnScreen,
                            mainTabs = visibleMainTabs,
                            currentMainRoute = effectiveMainRoute,
                            onNavigateToMainTab = navigateToMainTab,
                        )
                    } else {
                        MainBottomTabBar(
                            mainTabs = visibleMainTabs,
                            currentMainRoute = effectiveMainRoute,
                            onNavigateToMainTab = navigateToMainTab,
                        )
                    }
                }
            }
}
