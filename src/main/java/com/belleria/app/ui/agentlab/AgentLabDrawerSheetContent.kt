/*
 * Builds the navigation drawer sheet as a callable composable and wires its actions to the page
 * state, the view model and a QR scan launcher. Page and skills-tab choices write pageState first
 * and then launch the drawer close in scope. The page switch therefore does not wait for the close
 * animation.
 */
package com.belleria.app.ui.agentlab

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.width
import androidx.compose.material3.DrawerState
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import com.journeyapps.barcodescanner.ScanIntentResult
import com.journeyapps.barcodescanner.ScanOptions
import com.belleria.core.ui.scanner.CustomScannerActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class AgentLabDrawerSheetContent(
    private val drawerWidth: Dp,
    private val scanLauncher: ManagedActivityResultLauncher<ScanOptions, ScanIntentResult>,
    private val onOpenInviteFriend: () -> Unit,
    private val pageState: MutableState<AgentLabPage>,
    private val scope: CoroutineScope,
    private val drawerState: DrawerState,
    private val viewModel: AgentLabViewModel,
    private val uiState: State<AgentLabUiState>,
) {
    @Composable
    operator fun invoke() {
        ModalDrawerSheet(
            modifier = Modifier.width(drawerWidth),
            drawerContainerColor = Color.Transparent,
        ) {
            // Reading uiState.value and pageState.value inside the sheet content subscribes this
            // block, so it recomposes with the current user, summary, skills tab and page.
            val userId = uiState.value.userId
            val summary = uiState.value.summary
            val skillsTab = uiState.value.skillsTab
            val page = pageState.value
            AgentLabDrawerContent(userId, summary, skillsTab, page, {
                // The scan uses a custom capture screen with the orientation locked and the beep
                // off. The result comes back through the callback registered on scanLauncher by
                // whoever builds this class.
                val options = ScanOptions()
                    .setPrompt("请将二维码对准扫码框中心")
                    .setBeepEnabled(false)
                    .setOrientationLocked(true)
                    .setCaptureActivity(CustomScannerActivity::class.java)
                scanLauncher.launch(options)
            }, onOpenInviteFriend, { page ->
                pageState.value = page
                // launch returns at once, so the refresh below starts while the drawer is still
                // closing.
                scope.launch { drawerState.close() }
                // Only Memory, TasksCenter and Skills trigger a reload; for example, choosing
                // Skills calls refreshSkills, while any other page only switches.
                when (page) {
                    AgentLabPage.Memory -> viewModel.refreshSummary()
                    AgentLabPage.TasksCenter -> viewModel.refreshTasks()
                    AgentLabPage.Skills -> viewModel.refreshSkills()
                    else -> Unit
                }
            }, { tab ->
                pageState.value = AgentLabPage.Skills
                // Picking a skills tab always lands on the Skills page, but unlike the page
                // callback it calls selectSkillsTab instead of refreshSkills.
                viewModel.selectSkillsTab(tab)
                scope.launch { drawerState.close() }
            })
        }
    }
}
