/*
 * Names the two routes a new task can take: project or standalone.
 */
package com.belleria.feature.sidecar.domain

enum class SidecarNewTaskRoute {
    PROJECT,
    STANDALONE,
}
