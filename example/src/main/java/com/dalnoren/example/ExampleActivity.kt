/*
 * The example host app: one activity doing a host's part and no more. It initialises the SDK
 * against the server its launch settings name (intent extras), then shows the SDK's screens in its
 * own NavHost, starting at the Home. What the SDK hands back to the host (sign-in, profile edit,
 * client objects, a group it may not open) is only logged and shown in a toast.
 */
package com.dalnoren.example

import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import com.dalnoren.sdk.ApiServer
import com.dalnoren.sdk.OctopusSDK
import com.dalnoren.sdk.domain.model.ConnectionMode
import com.dalnoren.sdk.ui.OctopusDestination
import com.dalnoren.sdk.ui.octopusComposables

class ExampleActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a server named, the SDK uses its own.
        val server = intent.getStringExtra(EXTRA_SERVER_HOST)?.let {
            ApiServer(it, intent.getIntExtra(EXTRA_SERVER_PORT, 443))
        }
        OctopusSDK.initialize(
            context = applicationContext,
            apiKey = intent.getStringExtra(EXTRA_API_KEY).orEmpty(),
            connectionMode = ConnectionMode.SSO(),
            deepLinksBasePaths = listOf("https://host.example/community"),
            apiServer = server,
        )
        setContent {
            MaterialTheme {
                val navController = rememberNavController()
                NavHost(navController, startDestination = OctopusDestination.Home) {
                    octopusComposables(
                        navController,
                        onNavigateToLogin = { tell("The host app would sign the user in here") },
                        onNavigateToProfileEdit = { tell("The host app would edit the profile's $it here") },
                        onNavigateToClientObject = { tell("The host app would show its object $it here") },
                        onGroupAccessDenied = { tell("The host app would explain group $it is closed") },
                        onBack = { if (!navController.navigateUp()) finish() },
                    )
                }
            }
        }
    }

    private fun tell(message: String) {
        Log.i(TAG, message)
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    companion object {
        const val EXTRA_SERVER_HOST = "serverHost"
        const val EXTRA_SERVER_PORT = "serverPort"
        const val EXTRA_API_KEY = "apiKey"
        private const val TAG = "ExampleHostApp"
    }
}
