/*
 * Holds the splash ad countdown length, in seconds.
 */
@file:JvmName("SplashAdManifestKt")

package com.belleria.app.splash

const val SPLASH_AD_COUNTDOWN_SECONDS = 5
