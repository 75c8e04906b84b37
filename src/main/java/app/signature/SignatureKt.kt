package app.signature

import crypto.KeyedHash
import encoding.ByteEncoder

/**
 * Builds the request signature by chaining keyed hashes: the text result of
 * each step is used as the key for the next field.
 *
 * @param token user token
 * @param ucid user ucid
 * @param udid device udid
 * @param userId user id
 * @param timestamp time sent with the request
 * @return the signature text
 * */
fun buildSignature(
    token: String,
    ucid: String,
    udid: String,
    userId: Int,
    timestamp: Long
): String {
    // The key starts as the token prefixed with "nvs1"; each step's text result keys the next
    // field, so field order changes every signature.
    val withUcid = KeyedHash.compute(ByteEncoder.encode("nvs1" + token), ByteEncoder.encode(ucid)).asString()
    val withUdid = KeyedHash.compute(ByteEncoder.encode(withUcid), ByteEncoder.encode(udid)).asString()
    // User id and timestamp enter as decimal text, for example 42 becomes "42".
    val withUserId = KeyedHash.compute(ByteEncoder.encode(withUdid), ByteEncoder.encode(userId.toString())).asString()
    val withTimestamp = KeyedHash.compute(ByteEncoder.encode(withUserId), ByteEncoder.encode(timestamp.toString())).asString()
    return KeyedHash.compute(ByteEncoder.encode(withTimestamp), ByteEncoder.encode("nvs1_request")).asString()
}
