package com.belleria.app.ui.agentlab

// Default per-item value used by the task list: always null.
private val TasksItemDefaultKey: (Any) -> Nothing? = {
    null
}
