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
