/*
 * Lays out the agent lab screen as a full-size Box whose background colour and top image depend on
 * the current page, with a transparent Scaffold drawn over them that holds the top bar, snackbar
 * host and body. The top bar and the body receive the same pageState object this class reads, so
 * whatever page it holds decides the backdrop here. All inputs are captured at construction and
 * only read when the instance is invoked as a composable.
 */
package com.belleria.app.ui.agentlab

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.DrawerState
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.belleria.feature.msg.R
import kotlinx.coroutines.CoroutineScope

internal class AgentLabScaffoldContent(
    private val pageState: MutableState<AgentLabPage>,
    private val useNavigationDrawer: Boolean,
    private val scope: CoroutineScope,
    private val drawerState: DrawerState,
    private val onClose: () -> Unit,
    private val snackbarHostState: SnackbarHostState,
    private val viewModel: AgentLabViewModel,
    private val onOpenTaskDetail: (String, String) -> Unit,
    private val uiState: State<AgentLabUiState>
) : (@Composable () -> Unit) {
    @Composable
    override fun invoke() {
        // Only the Skills page gets the skills background colour. Other pages are transparent, so
        // whatever lies behind the Box shows through.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    if (pageState.value == AgentLabPage.Skills) AgentSkillsPageBackground
                    else Color.Transparent
                ),
            contentAlignment = Alignment.TopStart
        ) {
            // Drawn before the Scaffold, so it sits beneath the top bar and body. It is 220 dp
            // tall, scaled to full width and pinned to the top centre.
            if (pageState.value == AgentLabPage.Skills) {
                Image(
                    painter = painterResource(R.drawable.message_home_top_bg),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(220.dp)
                        .align(Alignment.TopCenter),
                    contentScale = ContentScale.FillWidth
                )
            }
            // containerColor must stay transparent, or it would hide the Box background and image.
            // innerPadding is passed to the body so its content clears the top bar.
            Scaffold(
                topBar = {
                    AgentLabTopBar(
                        useNavigationDrawer = useNavigationDrawer,
                        scope = scope,
                        drawerState = drawerState,
                        onClose = onClose,
                        pageState = pageState
                    )
                },
                snackbarHost = { AgentLabSnackbarHost(snackbarHostState) },
                containerColor = Color.Transparent
            ) { innerPadding ->
                AgentLabBody(
                    padding = innerPadding,
                    model = viewModel,
                    onOpenTaskDetail = onOpenTaskDetail,
                    page = pageState,
                    state = uiState
                )
            }
        }
    }
}
