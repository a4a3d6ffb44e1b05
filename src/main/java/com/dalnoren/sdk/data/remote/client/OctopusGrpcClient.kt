/*
 * The gRPC connection to the community server: one OkHttp channel to host:port (TLS, except
 * plaintext to a loopback host), the API key, the user's JWT and the host app's community access
 * flag on every call, and the coroutine stubs of the protocol's services for the repositories.
 */
package com.dalnoren.sdk.data.remote.client

import com.dalnoren.sdk.data.remote.proto.AuthServiceGrpcKt.AuthServiceCoroutineStub
import com.dalnoren.sdk.data.remote.proto.CommunityServiceGrpcKt.CommunityServiceCoroutineStub
import com.dalnoren.sdk.data.remote.proto.ContentServiceGrpcKt.ContentServiceCoroutineStub
import com.dalnoren.sdk.data.remote.proto.NotificationServiceGrpcKt.NotificationServiceCoroutineStub
import com.dalnoren.sdk.data.remote.proto.ProfileServiceGrpcKt.ProfileServiceCoroutineStub
import com.dalnoren.sdk.data.remote.proto.TrackingServiceGrpcKt.TrackingServiceCoroutineStub
import io.grpc.CallCredentials
import io.grpc.CallOptions
import io.grpc.Channel
import io.grpc.ClientCall
import io.grpc.ClientInterceptor
import io.grpc.ForwardingClientCall
import io.grpc.ManagedChannel
import io.grpc.Metadata
import io.grpc.MethodDescriptor
import io.grpc.Status
import io.grpc.okhttp.OkHttpChannelBuilder
import kotlinx.coroutines.runBlocking
import java.util.concurrent.Executor

class OctopusGrpcClient(
    serverHost: String,
    serverPort: Int,
    private val apiKey: String,
) {
    /**
     * Gives the current user's JWT, or null before the server issued one. Set by the repositories;
     * read before each call, on the channel's executor.
     */
    @Volatile
    var jwtProvider: suspend () -> String? = { null }

    @Volatile
    private var hasAccessToCommunity: Boolean? = null

    private val channel: ManagedChannel = OkHttpChannelBuilder.forAddress(serverHost, serverPort)
        .apply { if (isLoopback(serverHost)) usePlaintext() else useTransportSecurity() }
        .intercept(HeadersInterceptor())
        .build()

    val auth = AuthServiceCoroutineStub(channel)
    val profiles = ProfileServiceCoroutineStub(channel)
    val notifications = NotificationServiceCoroutineStub(channel)
    val community = CommunityServiceCoroutineStub(channel)
    val contents = ContentServiceCoroutineStub(channel)
    val tracking = TrackingServiceCoroutineStub(channel)

    /** The host app's answer to whether its user may enter the community; null: unknown. */
    fun setHasAccessToCommunity(hasAccess: Boolean?) {
        hasAccessToCommunity = hasAccess
    }

    fun shutdown() {
        channel.shutdownNow()
    }

    private inner class HeadersInterceptor : ClientInterceptor {
        override fun <Req, Resp> interceptCall(
            method: MethodDescriptor<Req, Resp>,
            callOptions: CallOptions,
            next: Channel,
        ): ClientCall<Req, Resp> =
            object : ForwardingClientCall.SimpleForwardingClientCall<Req, Resp>(
                next.newCall(method, callOptions.withCallCredentials(JwtCredentials()))
            ) {
                override fun start(responseListener: Listener<Resp>, headers: Metadata) {
                    headers.put(API_KEY, apiKey)
                    hasAccessToCommunity?.let { headers.put(HAS_ACCESS_TO_COMMUNITY, it.toString()) }
                    super.start(responseListener, headers)
                }
            }
    }

    // Call credentials may block on the application executor, where the provider is read.
    private inner class JwtCredentials : CallCredentials() {
        override fun applyRequestMetadata(requestInfo: RequestInfo, appExecutor: Executor, applier: MetadataApplier) {
            appExecutor.execute {
                runCatching { runBlocking { jwtProvider() } }
                    .onSuccess { jwt ->
                        applier.apply(Metadata().apply { jwt?.let { put(AUTHORIZATION, "Bearer $it") } })
                    }
                    .onFailure { applier.fail(Status.UNAUTHENTICATED.withCause(it)) }
            }
        }
    }

    companion object {
        private val API_KEY: Metadata.Key<String> = Metadata.Key.of("api-key", Metadata.ASCII_STRING_MARSHALLER)
        private val AUTHORIZATION: Metadata.Key<String> = Metadata.Key.of("authorization", Metadata.ASCII_STRING_MARSHALLER)
        private val HAS_ACCESS_TO_COMMUNITY: Metadata.Key<String> =
            Metadata.Key.of("has-access-to-community", Metadata.ASCII_STRING_MARSHALLER)

        private fun isLoopback(host: String) =
            host == "localhost" || host.startsWith("127.") || host == "::1" || host == "0:0:0:0:0:0:0:1"
    }
}
