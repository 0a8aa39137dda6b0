/*
 * Pairs a weather failure kind with its message as an IllegalStateException.
 */
package com.belleria.feature.sidecar.weather

internal class AssistantShellWeatherException(
  val failure: AssistantShellWeatherFailure,
  message: String,
) : IllegalStateException(message)
