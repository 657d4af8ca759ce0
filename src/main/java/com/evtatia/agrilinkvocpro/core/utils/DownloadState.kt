package com.evtatia.agrilinkvocpro.core.utils

sealed class DownloadState {
    object Idle : DownloadState()
    object Starting : DownloadState()
    object Downloading : DownloadState()
    data class DownloadingWithProgress(val progress: Float) : DownloadState()
    object Downloaded : DownloadState()
    object Installed : DownloadState()
    // Not a data class: a second failure with the same message is still a new state.
    class Failed(val message: String) : DownloadState()
}
