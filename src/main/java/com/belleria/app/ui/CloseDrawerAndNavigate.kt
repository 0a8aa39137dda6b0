/*
 * Closes the navigation drawer, then maps each drawer destination to one route: three agent pages
 * use fixed route strings, and the task list and both skill lists are built through AppRoutes.
 */
package com.belleria.app.ui

import androidx.compose.material3.DrawerState
import androidx.navigation.NavHostController
import com.belleria.feature.lumi.LumiDrawerDestination

internal suspend fun closeDrawerAndNavigate(
    drawerState: DrawerState,
    destination: LumiDrawerDestination,
    navController: NavHostController
) {
    // close() suspends until the drawer has finished closing, so navigation starts only once the
    // drawer is shut.
    drawerState.close()
    when (destination) {
        LumiDrawerDestination.AgentDynamics -> navController.navigate("agent/dynamics")
        LumiDrawerDestination.AgentMemory -> navController.navigate("agent/memory")
        LumiDrawerDestination.AgentSettings -> navController.navigate("agent/settings")
        LumiDrawerDestination.AgentTasks -> navController.navigate(AppRoutes.agentTasks())
        LumiDrawerDestination.SkillIdentified -> navController.navigate(AppRoutes.agentSkills("accepted"))
        LumiDrawerDestination.SkillPending -> navController.navigate(AppRoutes.agentSkills("pending"))
    }
}
