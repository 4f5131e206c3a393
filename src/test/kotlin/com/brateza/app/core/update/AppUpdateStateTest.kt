package com.brateza.app.core.update

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class AppUpdateStateTest {
    private fun state(latest: String, dismissed: String = "") = AppUpdateState(
        currentVersion = "26.8.31.2",
        latestVersionInfo = AppVersionInfo(version = latest),
        dismissedVersion = dismissed
    )

    @Test
    fun dailyCheckReportsOnlyANewerWellFormedVersion() {
        assertTrue(state("26.9.1.1").hasUpdate)
        // Parts compare as numbers: 10 beats 2 here, although as text "10" would sort before "2".
        assertTrue(state("26.8.31.10").hasUpdate)
        assertFalse(state("26.8.31.2").hasUpdate)
        assertFalse(state("26.8.30.9").hasUpdate)
        assertFalse(state("").hasUpdate)
        // A part outside its range (month 13) or a short version can't be compared, so it is never newer.
        assertFalse(state("26.13.1.1").hasUpdate)
        assertFalse(state("27.1.1").hasUpdate)
        assertFalse(AppUpdateState(latestVersionInfo = null).hasUpdate)
    }

    @Test
    fun dismissingHidesOnlyThatVersion() {
        assertFalse(state("26.9.1.1", dismissed = "26.9.1.1").shouldShowUpdateDialog)
        assertTrue(state("26.9.2.1", dismissed = "26.9.1.1").shouldShowUpdateDialog)
    }
}
