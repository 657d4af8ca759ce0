/*
 * Tests DynamicModuleViewModel against the stub manager directly. It hand-posts session states to
 * the registered listeners instead of waiting for the stub's timed sequence.
 */
package com.evtatia.agrilinkvocpro.presentation.dynamicModule

import android.os.Looper
import androidx.lifecycle.ViewModelStore
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.evtatia.agrilinkvocpro.core.utils.DownloadState
import com.evtatia.agrilinkvocpro.stubs.StubSplitInstallManager
import com.google.android.play.core.splitinstall.SplitInstallSessionState
import com.google.android.play.core.splitinstall.model.SplitInstallErrorCode
import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class DynamicModuleViewModelTest {
    private val manager = StubSplitInstallManager(ApplicationProvider.getApplicationContext())
    private val viewModel = DynamicModuleViewModel(manager)

    /**
     * Sends a FAILED state with NETWORK_ERROR for the given id to a copy of the listener list, so
     * a listener could unregister while it runs.
     */
    private fun post(sessionId: Int) = manager.listeners.toList().forEach {
        it.onStateUpdate(
            SplitInstallSessionState.create(
                sessionId, SplitInstallSessionStatus.FAILED, SplitInstallErrorCode.NETWORK_ERROR, 0, 0, listOf("m"), emptyList()
            )
        )
    }

    @Test
    fun failedSessionGivesFailedAndOtherSessionsAreIgnored() {
        viewModel.downloadModule("m")
        // Runs the success callback, so the view model takes session id 1, the stub's first.
        shadowOf(Looper.getMainLooper()).idle()
        post(sessionId = 2)
        // Id 2 is not the view model's session, so the state stays Idle.
        assertEquals(DownloadState.Idle, viewModel.downloadState.value)
        post(sessionId = 1)
        assertEquals("error -6", (viewModel.downloadState.value as DownloadState.Failed).message)
    }

    @Test
    fun clearingTheViewModelUnregistersItsListener() {
        // Clearing the store calls onCleared, which has to remove the listener from the stub.
        ViewModelStore().apply { put("vm", viewModel) }.clear()
        assertTrue(manager.listeners.isEmpty())
    }
}
