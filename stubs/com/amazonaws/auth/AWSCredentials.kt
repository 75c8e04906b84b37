// Stand-in for the AWS SDK for Android's credential types (AAR-only), as the session credentials
// provider implements them and the IoT MQTT stand-in reads them.
package com.amazonaws.auth

interface AWSCredentials {
    fun getAWSAccessKeyId(): String
    fun getAWSSecretKey(): String
}

interface AWSSessionCredentials : AWSCredentials {
    fun getSessionToken(): String
}

interface AWSCredentialsProvider {
    fun getCredentials(): AWSCredentials
    fun refresh()
}
