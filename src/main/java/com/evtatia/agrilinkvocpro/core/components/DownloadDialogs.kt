/*
 * Two Material dialogs for fetching an on-demand module: one asks before downloading, the other
 * shows progress. Each returns without drawing when its guard input says so, so callers can keep
 * both in the tree and steer them by state alone.
 */
package com.evtatia.agrilinkvocpro.core.components

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

@Composable
fun DownloadModuleConfirmationDialog(moduleName: String?, onDismiss: () -> Unit, onConfirm: () -> Unit) {
    // A null name means no module is waiting for confirmation.
    if (moduleName == null) return
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(text = "Download module") },
        text = { Text(text = "$moduleName is not installed. Download it now?") },
        confirmButton = { TextButton(onClick = onConfirm) { Text(text = "Download") } },
        dismissButton = { TextButton(onClick = onDismiss) { Text(text = "Cancel") } }
    )
}

@Composable
fun DownloadProgressDialog(visible: Boolean, message: String, progress: Float, onDismiss: () -> Unit) {
    if (!visible) return
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(text = message) },
        text = { LinearProgressIndicator(progress = { progress }) },
        confirmButton = { TextButton(onClick = onDismiss) { Text(text = "Close") } }
    )
}
