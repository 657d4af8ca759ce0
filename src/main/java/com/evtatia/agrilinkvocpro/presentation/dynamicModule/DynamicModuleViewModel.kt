/*
 * Starts on-demand module installs through the split-install API and turns session updates into a
 * DownloadState flow for the UI. downloadModule starts a session and records its id once the task
 * succeeds. The listener is registered in init and removed in onCleared, ignores other sessions,
 * and maps the rest. A start that fails outright is written straight into the same flow.
 */
package com.evtatia.agrilinkvocpro.presentation.dynamicModule

import androidx.lifecycle.ViewModel
import com.evtatia.agrilinkvocpro.core.utils.DownloadState
import com.google.android.play.core.splitinstall.SplitInstallManager
import com.google.android.play.core.splitinstall.SplitInstallRequest
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener
import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import javax.inject.Inject

@HiltViewModel
class DynamicModuleViewModel @Inject constructor(
    private val splitInstallManager: SplitInstallManager
) : ViewModel() {

    private val _downloadState = MutableStateFlow<DownloadState>(DownloadState.Idle)
    val downloadState: StateFlow<DownloadState> = _downloadState

    /**
     * Updates whose id differs from this are ignored. It keeps its last value until another start
     * succeeds.
     */
    private var sessionId = 0

    private val listener = SplitInstallStateUpdatedListener { state ->
        if (state.sessionId() != sessionId) return@SplitInstallStateUpdatedListener
        // Statuses not listed, such as INSTALLING or CANCELED, return early and keep the current
        // state.
        _downloadState.value = when (state.status()) {
            SplitInstallSessionStatus.PENDING -> DownloadState.Starting
            // Without a known size there is no fraction to show.
            SplitInstallSessionStatus.DOWNLOADING -> if (state.totalBytesToDownload() > 0) {
                // For example, 500 of 1000 bytes gives 0.5.
                DownloadState.DownloadingWithProgress(state.bytesDownloaded().toFloat() / state.totalBytesToDownload())
            } else DownloadState.Downloading
            SplitInstallSessionStatus.DOWNLOADED -> DownloadState.Downloaded
            SplitInstallSessionStatus.INSTALLED -> DownloadState.Installed
            SplitInstallSessionStatus.FAILED -> DownloadState.Failed("error ${state.errorCode()}")
            else -> return@SplitInstallStateUpdatedListener
        }
    }

    init {
        splitInstallManager.registerListener(listener)
    }

    /**
     * Reflects only what is installed now, not a session in progress.
     */
    fun isModuleDownloaded(moduleName: String): Boolean = moduleName in splitInstallManager.installedModules

    fun downloadModule(moduleName: String) {
        val request = SplitInstallRequest.newBuilder().addModule(moduleName).build()
        splitInstallManager.startInstall(request)
            .addOnSuccessListener { sessionId = it }
            .addOnFailureListener { _downloadState.value = DownloadState.Failed(it.message ?: it.toString()) }
    }

    override fun onCleared() {
        splitInstallManager.unregisterListener(listener)
    }
}
