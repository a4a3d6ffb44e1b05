/*
 * Turns a server call into an OctopusResult: its answer as Success, a failed call as the Failure
 * its gRPC status tells (INVALID_ARGUMENT with error details as InvalidArguments, each FieldError
 * mapped by the caller to its domain error).
 */
package com.dalnoren.sdk.data.remote

import com.dalnoren.sdk.data.remote.proto.ErrorDetails
import com.dalnoren.sdk.data.remote.proto.FieldError
import com.dalnoren.sdk.domain.network.OctopusResult
import com.dalnoren.sdk.domain.network.ServerError
import com.dalnoren.sdk.domain.network.UnknownServerError
import io.grpc.Metadata
import io.grpc.Status
import io.grpc.protobuf.lite.ProtoLiteUtils
import kotlin.coroutines.cancellation.CancellationException

/** The trailer holding a failure's [ErrorDetails]. */
val ERROR_DETAILS_KEY: Metadata.Key<ErrorDetails> =
    Metadata.Key.of("error-details-bin", ProtoLiteUtils.metadataMarshaller(ErrorDetails.getDefaultInstance()))

suspend fun <T, E : ServerError> grpcResult(
    mapError: (FieldError) -> E,
    call: suspend () -> T,
): OctopusResult<T, E> =
    try {
        OctopusResult.Success(call())
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        e.toOctopusFailure(mapError)
    }

/** For calls whose errors are not typed: each FieldError becomes an [UnknownServerError]. */
suspend fun <T> grpcResult(call: suspend () -> T): OctopusResult<T, ServerError> =
    grpcResult({ UnknownServerError(it.message) }, call)

fun <E : ServerError> Exception.toOctopusFailure(mapError: (FieldError) -> E): OctopusResult<Nothing, E> {
    val status = Status.fromThrowable(this)
    val errors = Status.trailersFromThrowable(this)?.get(ERROR_DETAILS_KEY)?.errorsList.orEmpty()
    return when {
        status.code == Status.Code.INVALID_ARGUMENT && errors.isNotEmpty() ->
            OctopusResult.Failure.InvalidArguments(errors.map(mapError))
        status.code == Status.Code.UNAVAILABLE -> OctopusResult.Failure.NoNetwork
        status.code == Status.Code.UNAUTHENTICATED -> OctopusResult.Failure.UserNotAuthenticated(status.description)
        status.code == Status.Code.PERMISSION_DENIED -> OctopusResult.Failure.PermissionDenied(status.description)
        status.code == Status.Code.NOT_FOUND -> OctopusResult.Failure.ContentUnavailable
        else -> OctopusResult.Failure.StatusError(status.code.value(), status.description, this)
    }
}
