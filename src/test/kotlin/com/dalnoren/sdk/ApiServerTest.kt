/*
 * Checks that ApiServer refuses each malformed host with its own ValidationError, accepts plain
 * names, IPv4, bare IPv6 and bracketed IPv6, and applies the same checks to copies as to
 * construction.
 */
package com.dalnoren.sdk

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.fail
import org.junit.Test

class ApiServerTest {

    /**
     * Gives back the ValidationError the constructor throws, or null when construction succeeds;
     * any other exception propagates and fails the test.
     */
    private fun rejection(host: String): ApiServer.ValidationError? =
        try {
            ApiServer(host)
            null
        } catch (error: ApiServer.ValidationError) {
            error
        }

    @Test
    fun malformedHostsAreRejectedWithTheirReason() {
        val expected = mapOf(
            "" to ApiServer.ValidationError.EmptyHost,
            "api .example" to ApiServer.ValidationError.HostContainsWhitespace,
            "https://api.example" to ApiServer.ValidationError.HostContainsScheme,
            "api.example/v1" to ApiServer.ValidationError.HostContainsPortOrPath,
            "user@api.example" to ApiServer.ValidationError.HostContainsPortOrPath,
            "localhost:8080" to ApiServer.ValidationError.HostContainsPortOrPath,
            "[::1]:80" to ApiServer.ValidationError.InvalidIPv6Bracketing,
            "[]" to ApiServer.ValidationError.InvalidIPv6Bracketing,
            "::1]" to ApiServer.ValidationError.InvalidIPv6Bracketing,
        )
        // assertSame compares by identity, matching each expected error object exactly; the host
        // doubles as the failure message.
        expected.forEach { (host, error) -> assertSame(host, error, rejection(host)) }
        listOf("api.example", "127.0.0.1", "2001:db8::1", "[2001:db8::1]").forEach { host ->
            assertEquals(host, null, rejection(host))
        }
        try {
            // copy on a data class runs the primary constructor, so its checks throw here as well.
            ApiServer("localhost").copy(host = "localhost:1")
            fail("copy is validated too")
        } catch (_: ApiServer.ValidationError.HostContainsPortOrPath) {
        }
    }
}
