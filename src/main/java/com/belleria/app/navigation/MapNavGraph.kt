/*
 * Registers the map POI destination. Its path argument holds percent-encoded JSON of map points,
 * which is decoded, parsed into a list and shown on the card POI screen, whose back action pops
 * the back stack.
 */
package com.belleria.app.navigation

import android.net.Uri
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.google.gson.Gson
import com.belleria.app.ui.msg.MapCardPoisScreen
import com.belleria.core.im.card.IMCardMapPoint

internal fun NavGraphBuilder.registerMapNavGraph(
    scope: AppNavRouteScope,
) {
    val navController = scope.navController
    composable(
        route = "route/map/pois/{pointsPayload}",
        arguments = listOf(navArgument("pointsPayload") { type = NavType.StringType }),
    ) { backStackEntry ->
        val payload = backStackEntry.arguments?.getString("pointsPayload").orEmpty()
        val raw = Uri.decode(payload)
        // Malformed or missing payloads fall back to an empty list instead of throwing.
        val points = runCatching {
            Gson().fromJson(raw, Array<IMCardMapPoint>::class.java).toList()
        }.getOrDefault(emptyList())
        MapCardPoisScreen(
            points = points,
            onBack = { navController.popBackStack() },
        )
    }
}
