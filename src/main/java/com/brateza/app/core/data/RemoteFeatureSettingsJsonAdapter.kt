/*
 * Converts RemoteFeatureSettings to and from JSON along two paths. One path is a flat form that
 * toJsonString writes and remoteFeatureSettingsFromJson reads back, using the same key names. The
 * other path is the nested server payload, read by remoteFeatureSettingsFromServerData from its
 * session, app, device and features sections. Private helpers shared by these paths turn JSON
 * objects into the cover-window, cover-detection and VIP-permission configs. The detection keys
 * written by putDetectionConfig must stay in step with the keys read by
 * toCoverDetectionRemoteConfig, or values will silently fall back to defaults on reload.
 */
package com.brateza.app.core.data

import com.brateza.app.core.cover.CoverDetectionMode
import com.brateza.app.core.cover.CoverDetectionRemoteConfig
import com.brateza.app.core.overlay.CoverLayoutFramework
import com.brateza.app.core.overlay.CoverWindowAnchorPosition
import com.brateza.app.core.overlay.CoverWindowRemoteConfig
import org.json.JSONArray
import org.json.JSONObject
import kotlin.ranges.coerceAtLeast

fun RemoteFeatureSettings.toJsonString(): String {
    val root = JSONObject().apply {
        put("app_id", appId)
        put("app_code", appCode)
        put("vip_level_id", vipLevelId)
        put("vip_level_name", vipLevelName)
        put("vip_level_code", vipLevelCode)
        put("brand_name", brandName)
        put("brand_code", brandCode)
        put("model_name", modelName)
        put("model_prefix_code", modelPrefixCode)
        // The list is copied into a JSON array in list order, so the reader gets the ids back in
        // the same order.
        put("enabled_feature_ids", JSONArray(enabledFeatureIds))
        put("vip_permission_config", vipPermissionConfig.toJsonObject())
        put(
            "cover_detection_config",
            JSONObject().apply {
                // The mode is stored beside the detection thresholds in one object, which is why
                // the reader takes both from cover_detection_config.
                put("mode", coverDetectionMode.serverValue)
                coverDetectionConfig.putDetectionConfig(this)
            },
        )
        put("raw_json", rawJson)
        // The key is left out when syncedAt is null; the reader turns a missing key or 0 back into
        // null.
        syncedAt?.let { put("synced_at", it) }
        // A null config is written as JSONObject.NULL, and optJSONObject gives null for it when
        // read back.
        put(
            "floating_window_config",
            floatingWindowConfig?.let { config ->
                JSONObject().apply {
                    put("window_width_dp", config.widthDp)
                    put("window_height_dp", config.heightDp)
                    put("layout_framework", config.layoutFramework.serverValue)
                    put("anchor_position", config.anchorPosition.serverValue)
                    put("margin_x_dp", config.marginXDp)
                    put("margin_y_dp", config.marginYDp)
                    put("corner_radius_dp", config.cornerRadiusDp)
                    put("content_padding_dp", config.contentPaddingDp)
                    put("enable_stroke", config.enableStroke)
                    put("support_landscape", config.supportLandscape)
                }
            } ?: JSONObject.NULL,
        )
    }
    return root.toString()
}

/**
 * Never throws: blank or unparsable input yields a default RemoteFeatureSettings instead of an
 * error.
 */
fun remoteFeatureSettingsFromJson(rawValue: String): RemoteFeatureSettings {
    if (rawValue.isBlank()) {
        return RemoteFeatureSettings()
    }
    // runCatching absorbs the JSONException from malformed text, for example "{oops", and takes
    // the same default path as blank input.
    val json = runCatching { JSONObject(rawValue) }.getOrNull() ?: return RemoteFeatureSettings()
    // Entries are trimmed, blanks are dropped and duplicates are removed, keeping the first one,
    // so [" a", "a", ""] becomes ["a"].
    val enabledFeatureIds = buildList {
        val arr = json.optJSONArray("enabled_feature_ids") ?: JSONArray()
        for (index in 0 until arr.length()) {
            val item = arr.optString(index).trim()
            if (item.isNotBlank()) {
                add(item)
            }
        }
    }.distinct()
    val coverDetectionJson = json.optJSONObject("cover_detection_config")

    return RemoteFeatureSettings(
        appId = json.optString("app_id"),
        appCode = json.optString("app_code"),
        vipLevelId = json.optLong("vip_level_id").takeIf { it > 0L } ?: 0L,
        vipLevelName = json.optString("vip_level_name"),
        vipLevelCode = json.optString("vip_level_code"),
        brandName = json.optString("brand_name"),
        brandCode = json.optString("brand_code"),
        modelName = json.optString("model_name"),
        modelPrefixCode = json.optString("model_prefix_code"),
        enabledFeatureIds = enabledFeatureIds,
        vipPermissionConfig = json.optJSONObject("vip_permission_config")?.toVipPermissionConfig()
            ?: SmartWindowVipPermissionConfig(),
        coverDetectionMode = coverDetectionJson?.optString("mode")
            ?.let(CoverDetectionMode::fromServerValue)
            ?: CoverDetectionMode.PROXIMITY_LIGHT_FUSION,
        coverDetectionConfig = coverDetectionJson?.toCoverDetectionRemoteConfig() ?: CoverDetectionRemoteConfig(),
        floatingWindowConfig = json.optJSONObject("floating_window_config")?.toCoverWindowRemoteConfig(),
        rawJson = json.optString("raw_json"),
        syncedAt = json.optLong("synced_at").takeIf { it > 0L },
    )
}

/**
 * Must equal the key of that feature inside the server's features object, or its config branch is
 * never reached.
 */
private const val FLOATING_WINDOW_SIZE_FEATURE_ID = "floating-window-size"

private const val COVER_DETECTION_FEATURE_ID = "cover-detection"

/**
 * Missing sections become empty objects, so absent fields read as empty strings or 0 rather than
 * failing.
 */
fun remoteFeatureSettingsFromServerData(data: JSONObject): RemoteFeatureSettings {
    val session = data.optJSONObject("session") ?: JSONObject()
    val app = data.optJSONObject("app") ?: JSONObject()
    val device = data.optJSONObject("device") ?: JSONObject()
    val features = data.optJSONObject("features") ?: JSONObject()
    val enabledFeatureIds = mutableListOf<String>()
    var vipPermissionConfig = SmartWindowVipPermissionConfig()
    // The top-level mode is only a starting value; either feature branch below can replace it.
    var coverDetectionMode =
        data.optJSONObject("cover_detection_config")?.optString("mode")?.let(CoverDetectionMode::fromServerValue)
            ?: CoverDetectionMode.PROXIMITY_LIGHT_FUSION
    // Likewise the top-level config is used only if neither feature provides one.
    var coverDetectionConfig =
        data.optJSONObject("cover_detection_config")?.toCoverDetectionRemoteConfig()
            ?: CoverDetectionRemoteConfig()
    var floatingWindowConfig: CoverWindowRemoteConfig? = null

    val keys = features.keys()
    var floatingCoverDetectionConfig: CoverDetectionRemoteConfig? = null
    var legacyCoverDetectionConfig: CoverDetectionRemoteConfig? = null
    var floatingCoverDetectionMode: CoverDetectionMode? = null
    while (keys.hasNext()) {
        val featureId = keys.next()
        val feature = features.optJSONObject(featureId) ?: continue
        // A feature counts only when it is a JSON object with a boolean enabled set to true; other
        // entries are skipped entirely, including their config.
        if (!feature.optBoolean("enabled", false)) continue
        enabledFeatureIds += featureId
        val featureConfig = feature.optJSONObject("config")
        when (featureId) {
            FLOATING_WINDOW_SIZE_FEATURE_ID -> {
                // Either a missing config or a width or height that is not positive leaves this
                // null, which overwrites any earlier value.
                floatingWindowConfig = featureConfig?.toCoverWindowRemoteConfig()
                // Whenever a config object exists this is non-null, since the converter fills in
                // defaults, so a floating-window config with no detection keys still outranks the
                // cover-detection feature and yields all defaults.
                floatingCoverDetectionConfig = featureConfig?.toCoverDetectionRemoteConfig()
                // A blank mode is ignored here, so an empty string never replaces the current
                // mode.
                featureConfig?.optString("mode")?.takeIf { it.isNotBlank() }
                    ?.let(CoverDetectionMode::fromServerValue)
                    ?.let { coverDetectionMode = it; floatingCoverDetectionMode = it }
            }

            COVER_DETECTION_FEATURE_ID -> {
                legacyCoverDetectionConfig = featureConfig?.toCoverDetectionRemoteConfig()
                // Once the floating-window feature has given a mode, that mode is not overwritten
                // here. If this feature is reached first, its mode still applies unless the
                // floating-window mode later replaces it.
                if (floatingCoverDetectionMode == null) {
                    // Unlike the floating branch, this branch passes a blank mode to
                    // fromServerValue as well.
                    featureConfig?.optString("mode")
                        ?.let(CoverDetectionMode::fromServerValue)
                        ?.let { coverDetectionMode = it }
                }
            }

            "smart-window-vip-permissions" -> {
                // Here configured is read from the feature object itself and the flags from its
                // config child, unlike toVipPermissionConfig.
                vipPermissionConfig = feature.toVipPermissionFeatureConfig()
            }
        }
    }
    // The floating-window feature's detection config wins over the cover-detection feature's, then the top-level one.
    coverDetectionConfig = floatingCoverDetectionConfig
        ?: legacyCoverDetectionConfig
        ?: coverDetectionConfig

    // syncedAt is not passed, so the constructor default applies; rawJson keeps the whole payload
    // as received.
    return RemoteFeatureSettings(
        appId = app.optString("app_id"),
        appCode = app.optString("app_code"),
        vipLevelId = session.optLong("vip_level_id").takeIf { it > 0L } ?: 0L,
        vipLevelName = session.optString("vip_level_name"),
        vipLevelCode = session.optString("vip_level_code"),
        brandName = device.optString("brand_name"),
        brandCode = device.optString("brand_code"),
        modelName = device.optString("model_name"),
        modelPrefixCode = device.optString("model_prefix_code"),
        enabledFeatureIds = enabledFeatureIds.distinct(),
        vipPermissionConfig = vipPermissionConfig,
        coverDetectionMode = coverDetectionMode,
        coverDetectionConfig = coverDetectionConfig,
        floatingWindowConfig = floatingWindowConfig,
        rawJson = data.toString(),
    )
}

/**
 * Each key written here is one that toCoverDetectionRemoteConfig reads, so a saved config reloads
 * with the same values.
 */
private fun CoverDetectionRemoteConfig.putDetectionConfig(json: JSONObject) {
    json.put("magnetic_open_threshold_ut", magneticOpenThresholdUt)
    json.put("magnetic_close_threshold_ut", magneticCloseThresholdUt)
    json.put("magnetic_light_gate_threshold_lux", magneticLightGateThresholdLux)
    json.put("magnetic_axis_trigger_hold_ms", magneticAxisTriggerHoldMs)
    json.put("magnetic_formal_baseline_capture_ms", magneticFormalBaselineCaptureMs)
    json.put("magnetic_rearm_release_drop_ut", magneticRearmReleaseDropUt)
    json.put("proximity_sample_freshness_ms", proximitySampleFreshnessMs)
    json.put("magnetic_light_close_stability_ms", magneticLightCloseStabilityMs)
    json.put("magnetic_light_open_stability_ms", magneticLightOpenStabilityMs)
    json.put("magnetic_close_stability_ms", magneticCloseStabilityMs)
    json.put("magnetic_open_stability_ms", magneticOpenStabilityMs)
    json.put("proximity_light_closed_threshold_lux", proximityLightClosedThresholdLux)
    json.put("proximity_light_close_stability_ms", proximityLightCloseStabilityMs)
    json.put("proximity_light_open_stability_ms", proximityLightOpenStabilityMs)
    json.put("proximity_close_stability_ms", proximityCloseStabilityMs)
    json.put("proximity_open_stability_ms", proximityOpenStabilityMs)
    json.put("light_only_closed_threshold_lux", lightOnlyClosedThresholdLux)
    json.put("light_close_stability_ms", lightCloseStabilityMs)
    json.put("light_open_stability_ms", lightOpenStabilityMs)
}

private fun JSONObject.toCoverWindowRemoteConfig(): CoverWindowRemoteConfig? {
    // Prefers window_width_dp, then width_dp, then 0; for example {"width_dp":320,"height_dp":0}
    // gives 320 by 0 and so null.
    val widthDp = optInt("window_width_dp", optInt("width_dp", 0))
    val heightDp = optInt("window_height_dp", optInt("height_dp", 0))
    // Only the size makes a config invalid; every other field has a default.
    if (widthDp <= 0 || heightDp <= 0) return null
    // Corner radius and padding are clamped to at least 0, but the margins are not, so negative
    // margins pass through.
    return CoverWindowRemoteConfig(
        widthDp = widthDp,
        heightDp = heightDp,
        layoutFramework = CoverLayoutFramework.fromServerValue(optString("layout_framework")),
        anchorPosition = CoverWindowAnchorPosition.fromServerValue(optString("anchor_position")),
        marginXDp = optInt("margin_x_dp", 0),
        marginYDp = optInt("margin_y_dp", 0),
        cornerRadiusDp = optInt("corner_radius_dp", 18).coerceAtLeast(0),
        contentPaddingDp = optInt("content_padding_dp", 12).coerceAtLeast(0),
        enableStroke = optBoolean("enable_stroke", true),
        supportLandscape = optBoolean("support_landscape", true),
    )
}

/**
 * Missing or non-numeric fields take the built-in defaults, and negative values are clamped to 0,
 * so a close stability of -5 ms becomes 0.
 */
private fun JSONObject.toCoverDetectionRemoteConfig(): CoverDetectionRemoteConfig {
    return CoverDetectionRemoteConfig(
        magneticOpenThresholdUt = optDouble("magnetic_open_threshold_ut", 666.0).toFloat().coerceAtLeast(0f),
        magneticCloseThresholdUt = optDouble("magnetic_close_threshold_ut", 666.0).toFloat().coerceAtLeast(0f),
        magneticLightGateThresholdLux = optDouble("magnetic_light_gate_threshold_lux", 15.0).toFloat().coerceAtLeast(0f),
        magneticAxisTriggerHoldMs = optLong("magnetic_axis_trigger_hold_ms", 900L).coerceAtLeast(0L),
        magneticFormalBaselineCaptureMs = optLong("magnetic_formal_baseline_capture_ms", 10_000L).coerceAtLeast(0L),
        magneticRearmReleaseDropUt = optDouble("magnetic_rearm_release_drop_ut", 280.0).toFloat().coerceAtLeast(0f),
        proximitySampleFreshnessMs = optLong("proximity_sample_freshness_ms", 1_200L).coerceAtLeast(0L),
        magneticLightCloseStabilityMs = optLong("magnetic_light_close_stability_ms", 90L).coerceAtLeast(0L),
        magneticLightOpenStabilityMs = optLong("magnetic_light_open_stability_ms", 320L).coerceAtLeast(0L),
        magneticCloseStabilityMs = optLong("magnetic_close_stability_ms", 140L).coerceAtLeast(0L),
        magneticOpenStabilityMs = optLong("magnetic_open_stability_ms", 320L).coerceAtLeast(0L),
        proximityLightClosedThresholdLux = optDouble("proximity_light_closed_threshold_lux", 14.0).toFloat().coerceAtLeast(0f),
        proximityLightCloseStabilityMs = optLong("proximity_light_close_stability_ms", 220L).coerceAtLeast(0L),
        proximityLightOpenStabilityMs = optLong("proximity_light_open_stability_ms", 560L).coerceAtLeast(0L),
        proximityCloseStabilityMs = optLong("proximity_close_stability_ms", 140L).coerceAtLeast(0L),
        proximityOpenStabilityMs = optLong("proximity_open_stability_ms", 420L).coerceAtLeast(0L),
        lightOnlyClosedThresholdLux = optDouble("light_only_closed_threshold_lux", 14.0).toFloat().coerceAtLeast(0f),
        lightCloseStabilityMs = optLong("light_close_stability_ms", 520L).coerceAtLeast(0L),
        lightOpenStabilityMs = optLong("light_open_stability_ms", 760L).coerceAtLeast(0L),
    )
}

/**
 * The flags map becomes a nested object, which toVipPermissionConfig reads back through
 * extractBooleanFlags.
 */
private fun SmartWindowVipPermissionConfig.toJsonObject(): JSONObject {
    return JSONObject().apply {
        put("configured", configured)
        put("flags", JSONObject().apply {
            flags.forEach { (key, value) -> put(key, value) }
        })
    }
}

private fun JSONObject.toVipPermissionConfig(): SmartWindowVipPermissionConfig {
    val flagsJson = optJSONObject("flags")
    // A missing flags object gives an empty map, not null.
    val flags = flagsJson?.extractBooleanFlags().orEmpty()
    return SmartWindowVipPermissionConfig(
        configured = optBoolean("configured", false),
        flags = flags,
    )
}

private fun JSONObject.toVipPermissionFeatureConfig(): SmartWindowVipPermissionConfig {
    // Flags sit directly in the feature's config object, with no nested flags key as the stored
    // form has.
    val config = optJSONObject("config")
    val flags = config?.extractBooleanFlags().orEmpty()
    return SmartWindowVipPermissionConfig(
        configured = optBoolean("configured", false),
        flags = flags,
    )
}

/**
 * Only JSON booleans survive, so {"a":true,"b":"true","c":1} becomes {a=true}.
 */
private fun JSONObject.extractBooleanFlags(): Map<String, Boolean> {
    val flags = mutableMapOf<String, Boolean>()
    val keys = keys()
    while (keys.hasNext()) {
        val key = keys.next() ?: ""
        val value = opt(key)
        if (value is Boolean) {
            flags[key] = value
        }
    }
    return flags
}
