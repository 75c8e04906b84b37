/*
 * Creates the S3-backed StorageApi after lowering the AWS SDK signer, client and XML response
 * handler loggers to errors only. Any provider other than SessionCredentialsProvider is rejected
 * with IllegalArgumentException.
 */
package app.storage3

import com.amazonaws.auth.AWS4Signer
import com.amazonaws.logging.LogFactory
import com.amazonaws.services.s3.AmazonS3Client
import com.amazonaws.services.s3.internal.S3XmlResponseHandler
import credentials.CredentialProvider
import aws.credentials.SessionCredentialsProvider
import storage.StorageApi

fun silenceAwsLogs() {
    LogFactory.getLog(AWS4Signer::class.java).setLevel(LogFactory.Level.ERROR)
    LogFactory.getLog(AmazonS3Client::class.java).setLevel(LogFactory.Level.ERROR)
    LogFactory.getLog(S3XmlResponseHandler::class.java).setLevel(LogFactory.Level.ERROR)
}

fun StorageConfig.createClient(credentialProvider: CredentialProvider): StorageApi {
    // Runs on every createClient call, before the provider check.
    silenceAwsLogs()
    return if (credentialProvider is SessionCredentialsProvider) {
        S3Storage(credentialProvider)
    } else {
        throw IllegalArgumentException("Must use AWSSTSCredentialsProvider")
    }
}
