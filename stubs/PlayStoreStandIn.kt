// Stand-in for the Play Store's install service, which these machines lack (see README): a Robolectric
// shadow of SplitInstallManagerFactory that hands out StubSplitInstallManager. It keeps the installed
// modules and plays an install session to the registered listeners on the main looper, 100 ms a state.
// Only the members that the app calls do work.
package com.evtatia.agrilinkvocpro.stubs

import android.content.Context
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.play.core.splitinstall.SplitInstallException
import com.google.android.play.core.splitinstall.SplitInstallManager
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory
import com.google.android.play.core.splitinstall.SplitInstallRequest
import com.google.android.play.core.splitinstall.SplitInstallSessionState
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener
import com.google.android.play.core.splitinstall.model.SplitInstallErrorCode
import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.lang.reflect.Proxy

@Implements(SplitInstallManagerFactory::class)
class ShadowSplitInstallManagerFactory {
    companion object {
        @JvmStatic
        @Implementation
        fun create(context: Context): SplitInstallManager = StubSplitInstallManager(context)
    }
}

/**
 * Any SplitInstallManager method not overridden here throws UnsupportedOperationException, whereas
 * the real manager implements them all, such as cancelling or querying sessions.
 */
class StubSplitInstallManager(private val context: Context) : SplitInstallManager by Proxy.newProxyInstance(
    SplitInstallManager::class.java.classLoader, arrayOf(SplitInstallManager::class.java),
    { _, method, _ -> throw UnsupportedOperationException(method.name) }
) as SplitInstallManager {

    private val installed = mutableSetOf<String>()
    val listeners = mutableListOf<SplitInstallStateUpdatedListener>()
    private var lastSessionId = 0

    override fun getInstalledModules(): Set<String> = installed

    override fun registerListener(listener: SplitInstallStateUpdatedListener) {
        listeners += listener
    }

    override fun unregisterListener(listener: SplitInstallStateUpdatedListener) {
        listeners -= listener
    }

    override fun startInstall(request: SplitInstallRequest): Task<Int> {
        if (context.getSystemService(ConnectivityManager::class.java)?.activeNetworkInfo == null) {
            return Tasks.forException(SplitInstallException(SplitInstallErrorCode.NETWORK_ERROR))
        }
        val sessionId = ++lastSessionId
        val modules = request.moduleNames
        // The size is fixed at 1000 bytes per module and every online session succeeds after six
        // steps. In a real install, size and outcome depend on the module and the device.
        val size = 1000L * modules.size
        // The size is unknown until the first bytes arrive.
        val steps = listOf(
            SplitInstallSessionStatus.PENDING to 0L, SplitInstallSessionStatus.DOWNLOADING to 0L,
            SplitInstallSessionStatus.DOWNLOADING to size / 2, SplitInstallSessionStatus.DOWNLOADED to size,
            SplitInstallSessionStatus.INSTALLING to size, SplitInstallSessionStatus.INSTALLED to size
        )
        val mainHandler = Handler(Looper.getMainLooper())
        steps.forEachIndexed { index, (status, bytes) ->
            mainHandler.postDelayed({
                if (status == SplitInstallSessionStatus.INSTALLED) installed += modules
                val total = if (bytes > 0) size else 0
                val state = SplitInstallSessionState.create(sessionId, status, 0, bytes, total, modules, emptyList())
                listeners.toList().forEach { it.onStateUpdate(state) }
            }, 100L * (index + 1))
        }
        return Tasks.forResult(sessionId)
    }
}
