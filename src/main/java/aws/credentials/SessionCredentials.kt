/*
 * Adapts the shared Credentials type to the AWS SDK's AWSSessionCredentials interface. The SDK
 * then reads the access key, secret key and session token straight from the inherited fields.
 */
package aws.credentials

import com.amazonaws.auth.AWSSessionCredentials
import credentials.Credentials

class SessionCredentials(accessKey: String,
                         secretKey: String,
                         sessionKey: String,
                         expiration: Long?) : Credentials(accessKey, secretKey, sessionKey, expiration), AWSSessionCredentials {

  override fun getAWSAccessKeyId(): String {
    return accessKey
  }

  override fun getAWSSecretKey(): String {
    return secretKey
  }

  override fun getSessionToken(): String {
    return sessionKey
  }
}
