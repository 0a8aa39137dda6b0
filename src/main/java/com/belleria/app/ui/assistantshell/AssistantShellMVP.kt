package com.belleria.app.ui.assistantshell

/** Compile-time switch that enables the Assistant MVP shell. */
internal object AssistantShellMVP {
    /**
     * Being const, this can change only with a rebuild, not at runtime.
     */
    const val isEnabled: Boolean = true
}
