/*
 * Names the four tones a module badge can take.
 */
package com.brateza.app.core.ui

/**
 * 模块角标语气。
 */
enum class SmartWindowBadgeTone {
    Positive,
    Warning,
    Neutral,
    Info,
}
