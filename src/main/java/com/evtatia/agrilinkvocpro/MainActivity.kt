/*
 * Routes each feature tap on the home screen either straight into that feature's activity or
 * through a confirm-and-download flow. A tap calls onFeatureClicked. If the view model reports the
 * module as downloaded, the activity opens by class name. Otherwise the module name goes into
 * currentModuleToDownload, which feeds the confirmation dialog. Confirming records the module in
 * moduleBeingDownloaded and asks the view model to download it, while observeDownloadStatus turns
 * each DownloadState into the Compose state that the progress dialog reads. When the state reaches
 * Installed, the dialog closes after a pause and the recorded module's activity starts.
 */
package com.evtatia.agrilinkvocpro

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.lifecycle.lifecycleScope
import com.evtatia.agrilinkvocpro.core.components.DownloadModuleConfirmationDialog
import com.evtatia.agrilinkvocpro.core.components.DownloadProgressDialog
import com.evtatia.agrilinkvocpro.core.utils.DownloadState
import com.evtatia.agrilinkvocpro.presentation.dynamicModule.DynamicModuleViewModel
import com.evtatia.agrilinkvocpro.ui.screen.home.HomeScreen
import com.evtatia.agrilinkvocpro.ui.theme.AgrilinkVocproTheme
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {

    /**
     * Supplies isModuleDownloaded, downloadModule and the downloadState flow that drive the whole
     * download flow.
     */
    private val viewModel: DynamicModuleViewModel by viewModels()

    private val CONTROL_FEATURE_MODULE_NAME = "control_feature"
    /**
     * These state holders are read inside setContent, so writing to them from the status collector
     * recomposes the dialogs.
     */
    private val showProgressDialog = mutableStateOf(false)
    private val progressMessage = mutableStateOf("")
    private val progressPercent = mutableFloatStateOf(0f)
    private val currentModuleToDownload = mutableStateOf<String?>(null)
    /**
     * This is a plain field, not Compose state. It is set when a download is confirmed, and read
     * and cleared only after Installed, so it tells the delayed handler which activity to open.
     */
    private var moduleBeingDownloaded: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        setContent {
            AgrilinkVocproTheme {
                HomeScreen(
                    onControlFeatureClick = remember(key1 = this) {
                        {onFeatureClicked(CONTROL_FEATURE_MODULE_NAME)}
                    },
                    onRecipeFeatureClick = remember(key1 = this) {
                        { onFeatureClicked("recipe_feature") }
                    },
                    onPricePredictionFeatureClick = remember(key1 = this) {
                        { onFeatureClicked("price_prediction_feature") }
                    },
                    onPlantDiseaseDetectionFeatureClick = remember(key1 = this) {
                        {onFeatureClicked("diseasedetection_feature")}
                    },
                    dialogState = currentModuleToDownload
                )
                    DownloadProgressDialog(
                        visible = showProgressDialog.value,
                        message = progressMessage.value,
                        progress = progressPercent.floatValue,
                        onDismiss = remember (key1 = this) {
                            {showProgressDialog.value = false}
                        }
                    )

               // Gets the pending module name; dismissing clears it, so the same dialog can be
               // reopened by a later tap.
               DownloadModuleConfirmationDialog(
                   moduleName = currentModuleToDownload.value,
                   onDismiss = remember(key1 = this){
                       {currentModuleToDownload.value = null}
                   },
                   onConfirm = remember(key1 = this) {
                       {
                           // The name is read before the reset below; clearing it first would
                           // leave nothing to download.
                           currentModuleToDownload.value?.let {
                               downloadDynamicModule(it)
                           }
                           currentModuleToDownload.value = null
                       }
                   }
               )
            }
        }
        // Called once per onCreate, so there is a single collector feeding the progress state.
        observeDownloadStatus()
    }

    private fun observeDownloadStatus() {
        // Collection pauses while the activity is below STARTED and resumes when it is started
        // again.
        lifecycleScope.launchWhenStarted {
            viewModel.downloadState.collect { status ->
                when (status) {
                    is DownloadState.Starting -> {
                        showProgressDialog.value = true
                        progressMessage.value = "Starting download..."
                        // A new download resets the bar to zero so progress from an earlier run is
                        // not shown.
                        progressPercent.floatValue = 0f
                    }

                    is DownloadState.Downloading -> {
                        showProgressDialog.value = true
                        // This changes only the text; the bar keeps whatever fraction it last had.
                        progressMessage.value = "Downloading module..."
                    }

                    is DownloadState.Downloaded -> {
                        // Downloaded fills the bar but leaves the dialog open; only Installed
                        // closes it and moves on.
                        progressMessage.value = "Download completed"
                        progressPercent.floatValue = 1f
                    }

                    is DownloadState.Installed -> {
                        progressMessage.value = "Install completed"
                        progressPercent.floatValue = 1f
                        // Only this state starts the timed close and the feature launch.
                        delayAndDismissDialog()
                    }

                    is DownloadState.Failed -> {
                        // The dialog stays visible with the reason so the user sees the failure
                        // and can dismiss it manually.
                        progressMessage.value = "Failed: ${status.message}"
                        showProgressDialog.value = true
                        progressPercent.floatValue = 0f
                    }
                    // Idle hides the dialog and clears the text and progress together.
                    DownloadState.Idle ->{
                        showProgressDialog.value = false
                        progressMessage.value = ""
                        progressPercent.floatValue = 0f
                    }
                    is DownloadState.DownloadingWithProgress -> {
                        // Shows the dialog and moves the bar to the downloaded fraction; the message keeps its last value.
                        showProgressDialog.value = true
                        progressPercent.floatValue = status.progress
                    }

                }
            }
        }
    }
    private fun onFeatureClicked(moduleName: String){
        // For example, if "recipe_feature" is already present, RecipeActivity opens at once;
        // otherwise the name is stored and the confirmation dialog asks about it.
        if (viewModel.isModuleDownloaded(moduleName)){
            startFeatureActivity(moduleName)
        } else {
            currentModuleToDownload.value = moduleName
        }
    }
    private fun delayAndDismissDialog() {
        lifecycleScope.launch {
            // Waits 1500 ms so "Install completed" stays readable before the dialog closes.
            delay(1500)
            showProgressDialog.value = false

            // This is null when Installed did not follow a confirm from this activity, and then
            // only the dialog closes.
            moduleBeingDownloaded?.let{
                startFeatureActivity(it)
            }
             moduleBeingDownloaded = null


        }
    }

    private fun downloadDynamicModule(moduleName: String) {
        // Set before the request so the name is in place by the time Installed arrives.
        moduleBeingDownloaded = moduleName
        viewModel.downloadModule(moduleName)
    }

    private fun startFeatureActivity(moduleName: String) {
        // Maps module names to fully qualified class names; any other name gives null and nothing
        // starts.
        val activityClassName = when (moduleName) {
            CONTROL_FEATURE_MODULE_NAME -> "com.evtatia.agrilinkvocpro.control_feature.ControlActuatorActivity"
            "recipe_feature" -> "com.evtatia.agrilinkvocpro.recipe_feature.RecipeActivity"
            "price_prediction_feature" -> "com.evtatia.agrilinkvocpro.price_prediction_feature.PricePredictionActivity"
            "diseasedetection_feature" -> "com.evtatia.agrilinkvocpro.diseasedetection_feature.PlantDiseaseDetectionActivity"
            else -> null
        }
        activityClassName?.let {
            // Naming the target by package and class strings means this activity needs no
            // compile-time reference to classes in the feature modules.
            startActivity(Intent().apply {
                setClassName("com.evtatia.agrilinkvocpro", it)

            })
        }
    }
}
