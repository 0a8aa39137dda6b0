package com.belleria.feature.lumi.ui

/** 地图活动列表的展示模式。 */
enum class MapActivityListMode { Cluster, CategoryFilter }
