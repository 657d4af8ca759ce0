/*
 * Robolectric UI tests of the home screen and its on-demand feature tiles, run through the real
 * activity. The split-install manager comes from the shadowed factory, whose sessions post one
 * state every 100 ms on the main looper. Each test therefore advances that looper by set amounts
 * to step through the states, and checks the activity class started for each tile.
 */
package com.evtatia.agrilinkvocpro

import android.net.ConnectivityManager
import android.os.Looper
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(AndroidJUnit4::class)
class MainActivityTest {
    @get:Rule
    val composeRule = createAndroidComposeRule<MainActivity>()

    // The Play Store stand-in posts one session state every 100 ms.
    private fun advance(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * Taps a tile, then the Download button of the confirmation dialog shown for a module that is
     * not installed yet.
     */
    private fun confirmDownload(button: String) {
        composeRule.onNodeWithText(button).performClick()
        composeRule.onNodeWithText("Download").performClick()
    }

    @Test
    fun startShowsGreenhouseHeaderAndFourFeatureButtons() {
        listOf(
            "2 Komoditas", "Green House Bumiaji", "Jl. Contoh No. 1, Kota Contoh 00000 ",
            "Kontrol\nAktuator", "Resep\nPertumbuhan", "Harga\nKomoditas", "Deteksi\nPenyakit"
        ).forEach { composeRule.onNodeWithText(it).assertIsDisplayed() }
        composeRule.onNodeWithContentDescription("profile").assertIsDisplayed()
    }

    @Test
    fun tapOnMissingModuleAsksFirstAndCancelStartsNoDownload() {
        composeRule.onNodeWithText("Resep\nPertumbuhan").performClick()
        composeRule.onNodeWithText("recipe_feature is not installed. Download it now?").assertIsDisplayed()
        composeRule.onNodeWithText("Cancel").performClick()
        // Gives any session that might have started time to post states before checking that no
        // dialog is shown.
        advance(300)
        composeRule.onNode(isDialog()).assertDoesNotExist()
    }

    @Test
    fun confirmedDownloadShowsEachStateThenCloses() {
        confirmDownload("Kontrol\nAktuator")
        // States arrive at 100, 200, 300, 400, 500 and 600 ms after the start, and each advance
        // lands on the next one: pending, then downloading with no size yet.
        advance(100)
        composeRule.onNodeWithText("Starting download...").assertIsDisplayed()
        advance(100)
        composeRule.onNodeWithText("Downloading module...").assertIsDisplayed()
        advance(100)
        // The stub reports 500 of 1000 bytes for one module, so the bar shows 0.5.
        composeRule.onNode(hasProgressBarRangeInfo(ProgressBarRangeInfo(0.5f, 0f..1f))).assertExists()
        advance(100)
        composeRule.onNodeWithText("Download completed").assertIsDisplayed()
        // The 200 ms passes the INSTALLING state, which the view model ignores, and reaches
        // INSTALLED.
        advance(200)
        composeRule.onNodeWithText("Install completed").assertIsDisplayed()
        // Expects the dialog gone and the feature activity started within 1.5 s after
        // installation.
        advance(1500)
        composeRule.onNode(isDialog()).assertDoesNotExist()
        assertEquals(
            "com.evtatia.agrilinkvocpro.control_feature.ControlActuatorActivity",
            shadowOf(composeRule.activity).nextStartedActivity?.component?.className
        )
    }

    @Test
    fun tapOnInstalledModuleStartsItsActivityByClassName() {
        confirmDownload("Deteksi\nPenyakit")
        // 2100 ms covers the whole six-state session, so the module counts as installed before the
        // second tap.
        advance(2100)
        // Drops the start from the first install, so the assertion sees only the second tap.
        shadowOf(composeRule.activity).clearNextStartedActivities()
        composeRule.onNodeWithText("Deteksi\nPenyakit").performClick()
        composeRule.onNode(isDialog()).assertDoesNotExist()
        assertEquals(
            "com.evtatia.agrilinkvocpro.diseasedetection_feature.PlantDiseaseDetectionActivity",
            shadowOf(composeRule.activity).nextStartedActivity.component?.className
        )
    }

    @Test
    fun downloadWithoutNetworkFailsAndStaysOpenUntilDismissed() {
        // With no active network, the start task fails at once and no session states follow.
        shadowOf(composeRule.activity.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        confirmDownload("Harga\nKomoditas")
        advance(2000)
        composeRule.onNode(hasText("Failed: ", substring = true)).assertIsDisplayed()
        composeRule.onNodeWithText("Close").performClick()
        composeRule.onNode(isDialog()).assertDoesNotExist()
    }
}
