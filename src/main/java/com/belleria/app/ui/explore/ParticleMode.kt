/*
 * Names the five modes a particle animation can be in.
 */
package com.belleria.app.ui.explore

internal enum class ParticleMode {
    Idle,
    Inward,
    Paused,
    Cluster,
    Outward
}
