package com.belleria.app.ui.signalpublish

/** 相机闪光模式：关、开、自动。 */
enum class CameraFlashMode { OFF, ON, AUTO }
