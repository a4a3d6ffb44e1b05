/*
 * Holds an API host and port and rejects malformed hosts at construction, so every ApiServer
 * instance carries a host that passed validate. The init block calls the companion's validate,
 * which checks the string in a fixed order and throws the first matching ValidationError
 * singleton; nothing is resolved over the network. Bracketed IPv6 hosts keep their brackets in
 * host, and unbracketedHost strips them on each read through stripIPv6Brackets. Only the host is
 * checked; port is stored as given.
 */
package com.dalnoren.sdk

/**
 * Identifies an Octopus Community API endpoint by host and port.
 *
 * - `host`: a bare host or IP literal. No scheme, no port, no path, no userinfo. Missing the host
 *   entirely throws [ValidationError.EmptyHost]; include a scheme and/or any port and/or any
 *   path throws [ValidationError.HostContainsScheme] / [ValidationError.HostContainsPortOrPath].
 * - `port`: defaults to `443`.
 *
 * **Host forms.**
 * - IPv4: `"127.0.0.1"`.
 * - IPv6: bare (no port) `"2001:db8::1"` or bracketed `"[2001:db8::1]"` both parse. Bracketed
 *   hosts with ports (`"[::1]:80"`) are rejected — this class's `port` parameter is authoritative.
 * - Regular hostname: `"api.example"`.
 */
public data class ApiServer(
    val host: String,
    val port: Int = 443,
) {
    /** Thrown by [ApiServer] validation for malformed `host` values at construction time. */
    public sealed class ValidationError(message: String) : IllegalArgumentException(message) {
        // Each message starts with the error's qualified name.

        public object EmptyHost : ValidationError("ApiServer.ValidationError.EmptyHost: host must not be empty.")

        public object HostContainsScheme : ValidationError(
            "ApiServer.ValidationError.HostContainsScheme: host must not contain a scheme (e.g. 'https://')."
        )

        public object HostContainsPortOrPath : ValidationError(
            "ApiServer.ValidationError.HostContainsPortOrPath: host must not contain a path, a port, " +
                    "or URL-authority metacharacters ('/', '?', '#', '@', ':'). Use the port parameter instead."
        )

        public object HostContainsWhitespace : ValidationError(
            "ApiServer.ValidationError.HostContainsWhitespace: host must not contain whitespace."
        )

        public object InvalidIPv6Bracketing : ValidationError(
            "ApiServer.ValidationError.InvalidIPv6Bracketing: " +
                    "host is a malformed IPv6 bracketed literal."
        )
    }

    /**
     * Runs on every construction, including the data-class copy(), so a host changed through copy
     * is validated again.
     */
    init {
        validate(host)
    }

    internal companion object {

        /** Rejects the subset of malformed host strings we can detect without resolving the host. */
        internal fun validate(host: String) {
            // Emptiness is tested first so the later first() and last() calls never see an empty
            // string.
            if (host.isEmpty()) throw ValidationError.EmptyHost

            if (host.any { it.isWhitespace() }) throw ValidationError.HostContainsWhitespace

            if (host.contains("://")) throw ValidationError.HostContainsScheme

            // URL-authority metacharacters: / ? # @ and any ':' not wrapped as an IPv6 literal are
            // sufficient to rule out path, query, fragment, userinfo, and port-in-host shapes.
            val forbidden = setOf('/', '?', '#', '@')
            if (host.any { it in forbidden }) throw ValidationError.HostContainsPortOrPath

            // Three characters is the shortest accepted form, e.g. "[a]"; "[]" fails, and
            // "[::1]:80" fails because its last char is '0', not ']'. Colons inside the brackets
            // are never counted.
            if (host.first() == '[') {
                // Bracketed IPv6 literal. Accept `[ipv6]` and reject anything else bracketed (e.g.
                // `[ipv6]:port`, `[ipv6][ipv6]`).
                if (host.last() != ']' || host.length < 3) {
                    throw ValidationError.InvalidIPv6Bracketing
                }
                val inner = host.substring(1, host.length - 1)
                // A bracketed literal may not itself contain brackets. A port suffix after the
                // brackets (e.g. "[::1]:80") was rejected above since the last char is not ']'.
                if (inner.contains('[') || inner.contains(']')) {
                    throw ValidationError.InvalidIPv6Bracketing
                }
                // We do not attempt to validate the inner IPv6 grammar (e.g. compressed ranges).
                return
            }

            // Unbracketed hosts may not contain brackets at all. After that, the colon count
            // decides: "localhost:8080" has one colon and is rejected as port-in-host, while "::1"
            // has two and passes as a bare IPv6 literal; zero colons passes as a hostname or IPv4.
            if (host.contains('[') || host.contains(']')) {
                throw ValidationError.InvalidIPv6Bracketing
            }
            // Reject any host with a literal colon when it would otherwise look like a port.
            // We've ruled out scheme/userinfo and bracketed IPv6 literals above, so a single
            // colon is port-in-host; more than one is taken as a bare IPv6 literal.
            if (host.count { it == ':' } == 1) throw ValidationError.HostContainsPortOrPath
        }

        /**
         * Returns the text between an outer '[' and ']' pair, e.g. "[::1]" gives "::1"; a host
         * without both outer brackets, such as "api.example", is returned unchanged.
         */
        private fun stripIPv6Brackets(host: String): String =
            if (host.length >= 2 && host.first() == '[' && host.last() == ']') {
                host.substring(1, host.length - 1)
            } else {
                host
            }

    }

    /**
     * The stripped-bracket form of [host].
     * IPv6 hosts supplied as `[2001:db8::1]` are stored with their brackets intact.
     */
    internal val unbracketedHost: String
        get() = stripIPv6Brackets(host)
}
