package com.belleria.app.ui.agentlab

// Maps a list index to the content type of the task at that position.
private fun TasksItemContentTypeAt(contentType: (TaskDefinitionDto) -> Any?, items: List<TaskDefinitionDto>): (Int) -> Any? =
    {
        contentType(items[it])
    }
