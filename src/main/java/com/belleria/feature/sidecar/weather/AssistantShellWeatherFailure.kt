/*
 * Weather failure kinds, each carrying its user-facing text.
 */
package com.belleria.feature.sidecar.weather

enum class AssistantShellWeatherFailure(
  val displayMessage: String,
) {
  LOCATION_UNAVAILABLE("位置获取失败，点此重试"),
  /**
   * The only kind whose text offers no retry.
   */
  REGION_UNAVAILABLE("当前地区暂无天气数据"),
  REGION_LOOKUP_FAILED("位置解析失败，点此重试"),
  NETWORK("天气网络异常，点此重试"),
  SERVICE("天气服务异常，点此重试"),
}
