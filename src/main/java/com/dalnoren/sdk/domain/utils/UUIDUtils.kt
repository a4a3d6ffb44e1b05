/*
 * Encodes a UUID as a compact URL-safe Base64 string. Its 128 bits are written big-endian into 16
 * bytes, which gives 22 characters with no padding and no line breaks.
 */
package com.dalnoren.sdk.domain.utils

import android.util.Base64

import java.nio.ByteBuffer
import java.util.UUID

internal fun UUID.toBase64(): String {
    // Convert UUID to a byte array (16 bytes)
    val byteBuffer = ByteBuffer.allocate(2 * java.lang.Long.BYTES)
    byteBuffer.putLong(mostSignificantBits)
    byteBuffer.putLong(leastSignificantBits)

    // Encode the byte array to a URL-safe Base64 string
    return Base64.encodeToString(
        byteBuffer.array(),
        Base64.NO_WRAP or Base64.NO_PADDING or Base64.URL_SAFE
    )
}
