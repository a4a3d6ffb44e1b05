/*
 * Helpers for OctopusResult values, which are either Success with data or a Failure that is
 * InvalidArguments with server errors or Connection. The map functions convert the data or error
 * type and pass the other case through unchanged. The on functions run side effects and return the
 * same result so calls chain, and the get functions unwrap the data.
 */
package com.dalnoren.sdk.domain.network

val List<ServerError>.errorMessage: String?
    get() {
        // Gives null for an empty list, so "no errors" stays distinct from a blank message;
        // otherwise each error's message is joined.
        return takeIf { isNotEmpty() }?.joinWithBulletPoints { it.errorMessage }
    }

fun <T> List<T>.joinWithBulletPoints(transform: ((T) -> CharSequence)? = null): String {
    // Only lists of two or more get bullets: ["a","b"] gives "- a\n- b", ["a"] gives "a", and an
    // empty list gives an empty string.
    return if (size > 1) {
        joinToString(separator = "\n- ", prefix = "- ", transform = transform)
    } else {
        joinToString(separator = "\n- ", prefix = "", transform = transform)
    }
}

inline fun <Data, Error : ServerError, NewData> OctopusResult<Data, Error>.mapSuccess(
    transform: (Data) -> NewData
): OctopusResult<NewData, Error> {
    return when(this) {
        is OctopusResult.Success -> OctopusResult.Success(transform(this.data))
        is OctopusResult.Failure -> this
    }
}

inline fun <Data, Error : ServerError, NewError : ServerError> OctopusResult<Data, Error>.mapFailure(
    transform: (OctopusResult.Failure<Error>) -> OctopusResult.Failure<NewError>
): OctopusResult<Data, NewError> {
    return when(this) {
        is OctopusResult.Success -> this
        is OctopusResult.Failure -> transform(this)
    }
}

@Suppress("UNCHECKED_CAST")
inline fun <Data, Error : ServerError, NewError : ServerError> OctopusResult<Data, Error>.mapErrors(
    transform: (Error) -> NewError
): OctopusResult<Data, NewError> {
    // InvalidArguments is rebuilt with every error converted, keeping their order and count.
    return when(this) {
        is OctopusResult.Success -> this
        is OctopusResult.Failure.InvalidArguments ->
            OctopusResult.Failure.InvalidArguments<NewError>(
                errors = this.errors.map { transform(it) }
            )
        // A connection failure carries no typed errors, so it is passed on as is
        is OctopusResult.Failure.Connection -> this as OctopusResult<Data, NewError>
    }
}

/**
 * Error is reified so its class can be checked at runtime; block replaces the whole result only
 * when an InvalidArguments failure has an error of that class, and any other result is returned
 * unchanged.
 */
inline fun <reified Error : ServerError, Data, NewError : ServerError> OctopusResult<Data, NewError>.mapError(
    block: (Error) -> OctopusResult<Data, NewError>
): OctopusResult<Data, NewError> {
    (this as? OctopusResult.Failure.InvalidArguments)?.let { invalidArgumentError ->
        if (invalidArgumentError.hasError(Error::class)) {
            return block(invalidArgumentError.error as Error)
        }
    }
    return this
}

inline fun <Data, Error : ServerError> OctopusResult<Data, Error>.onSuccess(
    block: (Data) -> Unit
): OctopusResult<Data, Error> {
    if (this is OctopusResult.Success) {
        block(this.data)
    }
    return this
}

inline fun <Data, Error : ServerError> OctopusResult<Data, Error>.onFailure(
    block: (OctopusResult.Failure<Error>) -> Unit
): OctopusResult<Data, Error> {
    if (this is OctopusResult.Failure) {
        block(this)
    }
    return this
}

inline fun <Data, reified Error : ServerError> OctopusResult<Data, Error>.onError(
    block: (Error) -> Unit
): OctopusResult<Data, Error> {
    (this as? OctopusResult.Failure.InvalidArguments)?.let { invalidArgumentError ->
        if (invalidArgumentError.hasError(Error::class)) {
            // Matches errors the same way as mapError, but block only observes the error and the
            // original result is still returned.
            block(invalidArgumentError.error)
        }
    }
    return this
}

inline fun <Data, Error : ServerError, NewData : Any> OctopusResult<Data, Error>.getOrNull(
    transform: (Data) -> NewData
): NewData? {
    // NewData is non-null, so null here always means a failure.
    return when(this) {
        is OctopusResult.Success -> transform(this.data)
        is OctopusResult.Failure -> null
    }
}

fun <Data, Error : ServerError> OctopusResult<Data, Error>.getOrNull(): Data? {
    // Data has no non-null bound, so null may also come from a Success holding null.
    return when(this) {
        is OctopusResult.Success -> this.data
        is OctopusResult.Failure -> null
    }
}

inline fun <Data, Error : ServerError> OctopusResult<Data, Error>.getOrElse(
    onFailure: (OctopusResult.Failure<Error>) -> Data
): Data {
    // The fallback receives the failure itself, so it can pick a value by failure type.
    return when(this) {
        is OctopusResult.Success -> this.data
        is OctopusResult.Failure -> onFailure(this)
    }
}
