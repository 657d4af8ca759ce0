/*
 * Application class whose annotation has Hilt generate the injection base it extends.
 */
package com.evtatia.agrilinkvocpro

import android.app.Application
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp(Application::class)
class AgrilinkVocproApp : Hilt_AgrilinkVocproApp()
