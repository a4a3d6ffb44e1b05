/*
 * Binds the gRPC client of the community server as a singleton, connected to the given host and
 * port with the community's API key and the stored user's JWT, and shut down when the SDK's scope
 * ends.
 */
package com.dalnoren.sdk.di

import com.dalnoren.sdk.data.local.datastore.SecuredDataStore
import com.dalnoren.sdk.data.remote.client.OctopusGrpcClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.job
import org.koin.core.module.Module
import org.koin.dsl.module

fun networkModule(
    sdkScope: CoroutineScope,
    serverHost: String,
    serverPort: Int,
    apiKey: String,
): Module = module {
    single {
        val securedDataStore = get<SecuredDataStore>()
        OctopusGrpcClient(serverHost, serverPort, apiKey).also { client ->
            client.jwtProvider = { securedDataStore.getUser()?.jwt }
            sdkScope.coroutineContext.job.invokeOnCompletion { client.shutdown() }
        }
    }
}
