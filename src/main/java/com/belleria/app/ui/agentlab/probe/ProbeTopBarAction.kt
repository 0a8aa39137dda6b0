/*
 * Lists the actions a probe screen's top bar can be in: hidden, refresh or share.
 */
package com.belleria.app.ui.agentlab.probe

enum class ProbeTopBarAction {
    Hidden,
    Refresh,
    Share,
}
