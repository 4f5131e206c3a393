/*
 * Listens for phone-state broadcasts and stores each RINGING, OFFHOOK or IDLE state with its
 * number and the current time through the injected CallStateStore. Broadcasts with any other
 * action are ignored. States outside these three are logged but not stored.
 */
package com.brateza.app.core.telephony

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.telephony.TelephonyManager
import android.util.Log
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint(BroadcastReceiver::class)
class SmartWindowPhoneStateReceiver : Hilt_SmartWindowPhoneStateReceiver() {

    @Inject
    lateinit var callStateStore: CallStateStore

    override fun onReceive(context: Context, intent: Intent) {
        // The Hilt base receiver performs field injection here, so callStateStore can only be used
        // after this call.
        super.onReceive(context, intent)
        if (intent.action != TelephonyManager.ACTION_PHONE_STATE_CHANGED) return
        // A missing state extra becomes an empty string, which matches none of the branches below.
        val phoneState = intent.getStringExtra(TelephonyManager.EXTRA_STATE).orEmpty()
        val incomingNumber = incomingNumber(intent)
        val hasIncomingNumberExtra = intent.hasExtra(TelephonyManager.EXTRA_INCOMING_NUMBER)
        Log.i(
            TAG,
            "onReceive: action=${intent.action} state=$phoneState number=$incomingNumber " +
                "hasIncomingNumberExtra=$hasIncomingNumberExtra thread=${Thread.currentThread().name}",
        )
        // The number is passed exactly as read from the broadcast, and it is blank whenever the
        // extra is absent.
        when (phoneState) {
            TelephonyManager.EXTRA_STATE_RINGING ->
                callStateStore.persistLatest("RINGING", incomingNumber, System.currentTimeMillis())
            TelephonyManager.EXTRA_STATE_OFFHOOK ->
                callStateStore.persistLatest("OFFHOOK", incomingNumber, System.currentTimeMillis())
            TelephonyManager.EXTRA_STATE_IDLE ->
                callStateStore.persistLatest("IDLE", incomingNumber, System.currentTimeMillis())
        }
    }

    private fun incomingNumber(intent: Intent): String {
        return intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER).orEmpty()
    }

    private companion object {
        const val TAG = "SmartWindowPhone"
    }
}
