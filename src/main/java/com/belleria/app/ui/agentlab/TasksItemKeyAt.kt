package com.belleria.app.ui.agentlab

// Maps a list index to the key of the task at that position.
private fun TasksItemKeyAt(key: (TaskDefinitionDto) -> Any, items: List<TaskDefinitionDto>): (Int) -> Any =
    {
        key(items[it])
    }
