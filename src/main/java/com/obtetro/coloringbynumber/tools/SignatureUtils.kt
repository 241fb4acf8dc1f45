/*
 * Hashes a string with SHA-256 and returns the digest as hex.
 */
package com.obtetro.coloringbynumber.tools

import java.security.MessageDigest

/**
 * Signs the contest requests: the signature is the SHA-256 of "uuid:timestamp:deviceId" in hex,
 * which the server computes again from the same fields.
 */
object SignatureUtils {
    /**
     * Each byte becomes two lowercase hex digits, so the result is always 64 characters.
     */
    fun sign(content: String): String =
        MessageDigest.getInstance("SHA-256").digest(content.toByteArray()).joinToString("") { "%02x".format(it) }
}
