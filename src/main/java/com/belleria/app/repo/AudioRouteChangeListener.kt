/*
 * Callback interface that receives each newly chosen audio route profile.
 */
package com.belleria.app.repo

interface AudioRouteChangeListener {
    fun onAudioRouteChanged(newRoute: AudioRouteProfile)
}
