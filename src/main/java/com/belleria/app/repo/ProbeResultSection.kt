package com.belleria.app.repo

/** One titled block of a probe result's details. */
data class ProbeResultSection(
    val title: String,
    val body: String,
)
