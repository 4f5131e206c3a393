/*
 * Keeps a record of the latest phone call (state, number, matched contact name and photo,
 * timestamp) in the settings repository and, while a call rings with the cover closed, opens the
 * cover host activity over it. persistLatest is the main path: it checks the incoming-call switch,
 * fills a blank number from the last number seen, looks up the contact and writes the record. On
 * RINGING it then launches the overlay at once and schedules delayed retries, which re-read the
 * stored record and give up if the call has moved on. enrichIncomingDisplay later fills in a
 * number that a ringing or off-hook record still lacks, and clearIfDisabled wipes the record when
 * the feature is off. lastKnownNumber is shared by these coroutines under lastNumberMutex and is
 * reset on IDLE.
 */
package com.brateza.app.core.telephony

import android.Manifest
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.BatteryManager
import android.os.PowerManager
import android.provider.ContactsContract
import android.provider.Settings
import android.telephony.TelephonyManager
import android.util.Log

import androidx.core.content.ContextCompat

import com.brateza.app.core.cover.CoverStateTracker
import com.brateza.app.core.data.AppSettings
import com.brateza.app.core.data.SettingsRepository
import com.brateza.app.core.data.effectiveIncomingCallEnabled
import com.brateza.app.core.media.MediaStateStore
import com.brateza.app.core.notification.NotificationTimelineStore
import com.brateza.app.core.overlay.ActivityLaunchCompat
import com.brateza.app.core.overlay.CoverHostActivity
import com.brateza.app.core.overlay.OverlaySuppressionStore
import com.brateza.app.core.overlay.toCoverHostPayload

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * A single instance means one scope, one cached number and one pair of mutexes serve every caller.
 */
@Singleton
class CallStateStore @Inject constructor(
    @ApplicationContext private val context: Context,
    private val settingsRepository: SettingsRepository,
    private val coverStateTracker: CoverStateTracker,
    private val notificationTimelineStore: NotificationTimelineStore,
    private val mediaStateStore: MediaStateStore,
    private val overlaySuppressionStore: OverlaySuppressionStore
) {
    /**
     * Empty strings stand for "no contact": blank number, missing READ_CONTACTS, no match or a
     * failed query.
     */
    private data class ContactInfo(
        val name: String = "",
        val avatarUri: String = ""
    )

    /**
     * SupervisorJob keeps one failed coroutine from cancelling the others, such as pending
     * retries. IO suits the blocking contacts query and repository reads.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val lastNumberMutex = Mutex()
    /**
     * Number from the most recent event that carried one. It is cleared on IDLE and by
     * clearIfDisabled.
     */
    private var lastKnownNumber = ""
    /**
     * Each call state event takes persistMutex before its first suspension and holds it until
     * done, so their writes land in arrival order.
     */
    private val persistMutex = Mutex()

    fun persistLatest(state: String, number: String, timestamp: Long) {
        // UNDISPATCHED runs the body on the caller's thread up to the lock attempt, so lock
        // requests queue in call order and the fair Mutex then grants them in that order.
        scope.launch(start = CoroutineStart.UNDISPATCHED) { persistMutex.withLock {
            // Read once. The overlay decision below uses a local copy of this snapshot rather than
            // waiting for the repository flow to emit the new record.
            val settings = settingsRepository.appSettings.first()
            if (!settings.effectiveIncomingCallEnabled) {
                Log.i(TAG, "persistLatest: skipped because incoming call disabled")
                // withLock still releases persistMutex on this early return, and lastKnownNumber
                // stays untouched while the feature is off.
                return@launch
            }
            // A blank number falls back to the last number seen for this call.
            val finalNumber = lastNumberMutex.withLock {
                // Example: RINGING with "+1 555 0100" caches it, so a following OFFHOOK with "" is
                // stored as "+1 555 0100".
                if (number.isNotBlank()) {
                    lastKnownNumber = number
                    number
                } else {
                    lastKnownNumber
                }
            }
            // The query runs while persistMutex is held, so a slow lookup delays every later call
            // event.
            val contactInfo = resolveContactInfo(finalNumber)
            settingsRepository.updateLastCallState(
                state = state,
                number = finalNumber,
                contactName = contactInfo.name,
                contactAvatarUri = contactInfo.avatarUri,
                timestamp = timestamp
            )
            // Mirrors the fields just written, so the overlay payload already shows this call.
            val updatedSettings = settings.copy(
                lastCallState = state,
                lastCallNumber = finalNumber,
                lastCallContactName = contactInfo.name,
                lastCallContactAvatarUri = contactInfo.avatarUri,
                lastCallTime = timestamp
            )
            Log.i(
                TAG,
                "persistLatest: state=$state number=$number resolvedNumber=$finalNumber thread=${Thread.currentThread().name}"
            )
            if (state == TelephonyManager.EXTRA_STATE_RINGING) {
                launchIncomingCallOverlayIfNeeded(
                    settings = updatedSettings,
                    callNumber = finalNumber,
                    reason = "incoming_immediate"
                )
                // The cover state is sampled now. Retries match on this timestamp, so a newer
                // event with another timestamp makes them skip.
                scheduleIncomingCallOverlayRetryIfNeeded(
                    callTimestamp = timestamp,
                    isCoverClosed = coverStateTracker.state.value.isClosed
                )
            }
            // Cleared only after the write, so the IDLE record still names the number while the
            // next call starts from blank.
            if (state == TelephonyManager.EXTRA_STATE_IDLE) {
                lastNumberMutex.withLock {
                    lastKnownNumber = ""
                }
            }
        } }
    }

    /**
     * Does nothing while the feature is enabled. Otherwise it removes the stored record and the
     * cached number.
     */
    fun clearIfDisabled() {
        scope.launch {
            val settings = settingsRepository.appSettings.first()
            if (!settings.effectiveIncomingCallEnabled) {
                settingsRepository.clearLastCallState()
                lastNumberMutex.withLock {
                    lastKnownNumber = ""
                }
                Log.i(TAG, "clearIfDisabled: cleared cached call state")
            }
        }
    }

    fun enrichIncomingDisplay(candidate: String) {
        // Example: " tel:+1 555 0100 " becomes "+1 555 0100". The filter runs on the caller's
        // thread before anything is launched.
        val normalizedCandidate = candidate.trim().removePrefix("tel:")
        if (!normalizedCandidate.looksLikePhoneNumber()) {
            Log.i(TAG, "enrichIncomingDisplay: ignored non-phone candidate=$candidate")
            return
        }
        scope.launch {
            val settings = settingsRepository.appSettings.first()
            if (!settings.effectiveIncomingCallEnabled) return@launch
            if (settings.lastCallState != TelephonyManager.EXTRA_STATE_RINGING &&
                settings.lastCallState != TelephonyManager.EXTRA_STATE_OFFHOOK
            ) {
                Log.i(TAG, "enrichIncomingDisplay: ignored because callState=${settings.lastCallState}")
                return@launch
            }
            // Only fills a missing number and never replaces one that already looks valid.
            if (settings.lastCallNumber.looksLikePhoneNumber()) {
                Log.i(TAG, "enrichIncomingDisplay: ignored because number already present=${settings.lastCallNumber}")
                return@launch
            }
            lastNumberMutex.withLock {
                lastKnownNumber = normalizedCandidate
            }
            val contactInfo = resolveContactInfo(normalizedCandidate)
            // State and timestamp are kept, so pending retries still match this call and, since
            // they re-read the record, show the new number.
            settingsRepository.updateLastCallState(
                state = settings.lastCallState,
                number = normalizedCandidate,
                contactName = contactInfo.name,
                contactAvatarUri = contactInfo.avatarUri,
                timestamp = settings.lastCallTime ?: System.currentTimeMillis()
            )
            Log.i(TAG, "enrichIncomingDisplay: updated number=$normalizedCandidate")
        }
    }

    /**
     * True only for at least MIN_PHONE_DIGITS digits and no characters besides digits and
     * PHONE_NUMBER_EXTRA_CHARACTERS. "(555) 0100" passes, while "Unknown" and "*#06#" (two digits)
     * fail. Empty input fails.
     */
    private fun String.looksLikePhoneNumber(): Boolean {
        val trimmed = trim()
        val digits = trimmed.count(Char::isDigit)
        return digits >= MIN_PHONE_DIGITS && trimmed.all { it.isDigit() || it in PHONE_NUMBER_EXTRA_CHARACTERS }
    }

    private fun launchIncomingCallOverlayIfNeeded(
        settings: AppSettings,
        callNumber: String,
        reason: String
    ) {
        val coverState = coverStateTracker.state.value
        val overlayGranted = Settings.canDrawOverlays(context)
        val suppressed = overlaySuppressionStore.diagnosticsActive.value
        // Logs every input before the check, so a skipped launch can be explained from the log.
        Log.i(
            TAG,
            "launchIncomingCallOverlayIfNeeded: reason=$reason activated=${settings.isActivated} overlayEnabled=${settings.overlayEnabled} incomingEnabled=${settings.effectiveIncomingCallEnabled} diagnosticsActive=$suppressed coverClosed=${coverState.isClosed} overlayGranted=$overlayGranted callState=${settings.lastCallState} number=$callNumber"
        )
        // All six conditions must hold; otherwise the method returns without any effect.
        if (
            settings.isActivated &&
            settings.overlayEnabled &&
            settings.effectiveIncomingCallEnabled &&
            !suppressed &&
            coverState.isClosed &&
            overlayGranted
        ) {
            // isCoverClosed is passed as true because the check above has just confirmed it.
            // Battery, notifications and media are sampled at launch time.
            val payload = settings.toCoverHostPayload(
                isCoverClosed = true,
                batteryLevel = resolveBatteryLevel(),
                isCharging = resolveBatteryCharging(),
                notifications = notificationTimelineStore.entries.value,
                mediaState = mediaStateStore.state.value
            )
            ActivityLaunchCompat.startActivityWithoutAnimation(
                context,
                CoverHostActivity.createIntent(context = context, payload = payload)
            )
            Log.i(TAG, "launchIncomingCallOverlayIfNeeded: reason=$reason cover host requested")
        }
    }

    private fun scheduleIncomingCallOverlayRetryIfNeeded(
        callTimestamp: Long,
        isCoverClosed: Boolean
    ) {
        if (!shouldRetryIncomingOverlay(isCoverClosed)) {
            Log.i(TAG, "scheduleIncomingCallOverlayRetryIfNeeded: skipped because device is already interactive and unlocked")
            return
        }
        // Each delay gets its own coroutine, all started at once, so delays are measured from
        // scheduling and do not add up: the second retry fires near 760 ms, not 940.
        INCOMING_OVERLAY_RETRY_DELAYS_MS.forEach { delayMs ->
            scope.launch {
                delay(delayMs)
                relaunchIncomingCallOverlayIfStillNeeded(
                    callTimestamp = callTimestamp,
                    delayMs = delayMs
                )
            }
        }
    }

    // Relaunches only while the same call is still ringing.
    private suspend fun relaunchIncomingCallOverlayIfStillNeeded(
        callTimestamp: Long,
        delayMs: Long
    ) {
        val settings = settingsRepository.appSettings.first()
        if (
            settings.lastCallState != TelephonyManager.EXTRA_STATE_RINGING ||
            settings.lastCallTime != callTimestamp
        ) {
            Log.i(
                TAG,
                "relaunchIncomingCallOverlayIfStillNeeded: skipped delay=${delayMs}ms callState=${settings.lastCallState} callTime=${settings.lastCallTime}"
            )
            return
        }
        launchIncomingCallOverlayIfNeeded(
            settings = settings,
            callNumber = settings.lastCallNumber,
            reason = "incoming_retry_${delayMs}ms"
        )
    }

    // Retry when the cover is closed, or the screen is off or locked.
    private fun shouldRetryIncomingOverlay(isCoverClosed: Boolean): Boolean {
        if (isCoverClosed) return true
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as? PowerManager
        val keyguardManager = context.getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager
        // False only when the screen is interactive and the keyguard is not locked. A missing
        // PowerManager counts as interactive and a missing KeyguardManager as unlocked, so when
        // both are unavailable no retry is scheduled.
        return !((powerManager?.isInteractive != false) && (keyguardManager?.isKeyguardLocked != true))
    }

    private fun resolveBatteryLevel(): Int {
        // A null receiver returns the sticky battery intent without registering anything.
        val batteryIntent = context.registerReceiver(
            null,
            IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        )
        val level = batteryIntent?.getIntExtra(BatteryManager.EXTRA_LEVEL, 100) ?: 100
        val scale = batteryIntent?.getIntExtra(BatteryManager.EXTRA_SCALE, 100)?.coerceAtLeast(1) ?: 100
        // Example: level 45 and scale 50 give 90. With no intent both default to 100, giving 100.
        // Scale is kept at least 1 to avoid dividing by zero.
        return ((level * 100f) / scale).toInt().coerceIn(0, 100)
    }

    private fun resolveBatteryCharging(): Boolean {
        val batteryIntent = context.registerReceiver(
            null,
            IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        )
        val status = batteryIntent?.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN)
            ?: BatteryManager.BATTERY_STATUS_UNKNOWN
        // A full battery is reported as charging.
        return status == BatteryManager.BATTERY_STATUS_CHARGING ||
            status == BatteryManager.BATTERY_STATUS_FULL
    }

    /**
     * Never throws: a blank number, missing permission, null cursor, no matching row or any
     * exception all yield an empty ContactInfo.
     */
    private fun resolveContactInfo(number: String): ContactInfo {
        val normalizedNumber = number.trim()
        if (normalizedNumber.isBlank()) return ContactInfo()
        val contactsPermissionGranted = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.READ_CONTACTS
        ) == PackageManager.PERMISSION_GRANTED
        if (!contactsPermissionGranted) return ContactInfo()
        // The number is URI-encoded so characters such as '#' or spaces stay inside the path
        // segment.
        val uri = Uri.withAppendedPath(
            ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
            Uri.encode(normalizedNumber)
        )
        return runCatching {
            context.contentResolver.query(
                uri,
                arrayOf(
                    ContactsContract.PhoneLookup.DISPLAY_NAME,
                    ContactsContract.PhoneLookup.PHOTO_URI,
                    ContactsContract.PhoneLookup.PHOTO_THUMBNAIL_URI
                ),
                null,
                null,
                null
            )?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val photoUri = cursor.stringValue(ContactsContract.PhoneLookup.PHOTO_URI)
                    // Only the first matching row is used, and the full photo URI is preferred
                    // over the thumbnail.
                    ContactInfo(
                        name = cursor.stringValue(ContactsContract.PhoneLookup.DISPLAY_NAME),
                        avatarUri = photoUri.ifBlank {
                            cursor.stringValue(ContactsContract.PhoneLookup.PHOTO_THUMBNAIL_URI)
                        }
                    )
                } else {
                    ContactInfo()
                }
            } ?: ContactInfo()
        }.getOrElse { error ->
            Log.w(TAG, "resolveContactInfo: failed for number=$normalizedNumber", error)
            ContactInfo()
        }
    }

    private fun Cursor.stringValue(columnName: String): String {
        val index = getColumnIndex(columnName)
        // A missing column (index -1) and SQL NULL both become "".
        return if (index >= 0 && !isNull(index)) getString(index).orEmpty() else ""
    }

    private companion object {
        private const val TAG = "CallStateStore"
        private const val MIN_PHONE_DIGITS = 3
        private const val PHONE_NUMBER_EXTRA_CHARACTERS = "+-(). *#"
        /**
         * Offsets from scheduling, not gaps between attempts.
         */
        private val INCOMING_OVERLAY_RETRY_DELAYS_MS = longArrayOf(180L, 760L)
    }
}
