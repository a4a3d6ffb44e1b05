/*
 * Models the outcome of a server call as either a Success holding data or a Failure. Connection
 * failures carry no server-error payload, while InvalidArguments holds a list of ServerError
 * values and offers helpers to query it by type or by predicate. Callers can check
 * isSuccess/isFailure or match on the sealed types.
 */
package com.dalnoren.sdk.domain.network

import kotlin.reflect.KClass

/**
 * This sealed type encapsulates result returned by the API hosted on the server.
 *
 * There are 2 types of results:
 * - [Success]
 * - [Failure]
 */
sealed interface OctopusResult<out Data, out R : ServerError> {

    // Returns: `true` if the operation succeeded, `false` otherwise.
    fun isSuccess(): Boolean = this is Success<*>

    // Returns: `true` if the operation failed, `false` otherwise.
    fun isFailure(): Boolean = this is Failure<*>

    /**
     * Success fixes the error type to Nothing, so with the out variance it is assignable to
     * OctopusResult<Data, R> for any R.
     */
    data class Success<Data>(val data: Data) : OctopusResult<Data, Nothing>

    /**
     * Failure fixes the data type to Nothing, so any failure fits a result of any data type;
     * Connection fixes R to Nothing as well.
     */
    sealed interface Failure<R : ServerError> : OctopusResult<Nothing, R> {
        // Failures due to the failure of the app to connect to the server
        sealed interface Connection : Failure<Nothing>

        // The request failed as there is no Internet connectivity.
        object NoNetwork : Connection

        // We cannot access the content asked.
        object ContentUnavailable : Connection

        // The user was not authenticated when trying to call an endpoint which required him to be authenticated
        data class UserNotAuthenticated(val reason: String? = null) : Connection

        // The user did not have the required permissions to perform an action on the resource
        data class PermissionDenied(val reason: String? = null) : Connection

        /**
         * Some technical problem happened during the request.
         */
        data class StatusError(val code: Int, val description: String?, val exception: Exception) : Connection


        // An error from the Octopus API
        // We could have several errors at a single time
        data class InvalidArguments<R : ServerError>(val errors: List<R>) : Failure<R> {
            /**
             * The property initializers below run at construction, so errors must be non-empty:
             * first() on an empty list throws NoSuchElementException.
             */
            constructor(error: R) : this(listOf(error))
            // Returns the first error
            val error = this.errors.first()
            // Generates an error message with all error messages
            val errorMessage = this.errors.joinWithBulletPoints { it.errorMessage }
            // Check if the error list contains the specified error
            inline fun <reified T : Any> hasError(): Boolean {
                // Inline with reified T turns the type argument into a class literal and delegates
                // to the KClass overload.
                return hasError(T::class)
            }
            // Check if the error list contains the specified error
            fun <T : Any> hasError(error: KClass<T>): Boolean {
                // isInstance also matches subclasses, so asking for a parent type returns true
                // when any subtype is present.
                return errors.any { error.isInstance(it) }
            }
            // Retrieve the error list matching the specified error
            inline fun <reified T : ServerError> anyError(): List<T> {
                // Returns the errors of type T in list order, or an empty list when none match.
                return errors.filterIsInstance<T>()
            }
            // Check if the error list contains any error matching the predicate
            fun anyError(predicate: (R) -> Boolean): Boolean {
                // Stops at the first error for which the predicate returns true.
                return errors.any(predicate)
            }
            // Retrieve all the errors of the error list matching the specified error
            inline fun <reified T : ServerError> filterErrors(): List<T> {
                // Keeps list order and subtypes of T, returning an empty list when nothing
                // matches.
                return errors.filterIsInstance<T>()
            }
        }
    }
}

/*
 * Helpers for OctopusResult values, which are either Success with data or a Failure that is
 * InvalidArguments with server errors or Connection. The map functions convert the data or error
 * type and pass the other case through unchanged. The on functions run side effects and return the
 * same result so calls chain, and the get functions unwrap the data.
 */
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
        is OctopusResult.Failure.Connection -> this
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
