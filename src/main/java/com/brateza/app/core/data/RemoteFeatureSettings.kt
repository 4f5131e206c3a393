/*
 * Bundles one set of feature settings: app, VIP level, brand and model identity, enabled feature
 * ids, VIP window permissions, cover detection mode and tuning, and an optional floating window
 * config, alongside the raw JSON text and a sync time.
 */
package com.brateza.app.core.data

import com.brateza.app.core.cover.CoverDetectionMode
import com.brateza.app.core.cover.CoverDetectionRemoteConfig
import com.brateza.app.core.overlay.CoverWindowRemoteConfig

/**
 * Every field has a default, so a no-argument instance has blank strings, a zero VIP id, no
 * enabled features and proximity-light fusion detection, while floatingWindowConfig and syncedAt
 * stay null so an absent value can be told apart.
 */
data class RemoteFeatureSettings(
    val appId: String = "",
    val appCode: String = "",
    val vipLevelId: Long = 0L,
    val vipLevelName: String = "",
    val vipLevelCode: String = "",
    val brandName: String = "",
    val brandCode: String = "",
    val modelName: String = "",
    val modelPrefixCode: String = "",
    val enabledFeatureIds: List<String> = emptyList(),
    val vipPermissionConfig: SmartWindowVipPermissionConfig = SmartWindowVipPermissionConfig(),
    val coverDetectionMode: CoverDetectionMode = CoverDetectionMode.PROXIMITY_LIGHT_FUSION,
    val coverDetectionConfig: CoverDetectionRemoteConfig = CoverDetectionRemoteConfig(),
    val floatingWindowConfig: CoverWindowRemoteConfig? = null,
    val rawJson: String = "",
    val syncedAt: Long? = null,
)
