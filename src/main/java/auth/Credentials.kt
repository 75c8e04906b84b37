package auth

/**
 * What the request signer reads of the signed-in user: the id and token that key the signature.
 * The account's token store hands them over.
 */
interface Credentials {
    val userId: Int
    val token: String
}
