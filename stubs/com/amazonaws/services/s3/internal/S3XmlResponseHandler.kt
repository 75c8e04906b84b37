// Stand-in for the AWS SDK for Android's S3XmlResponseHandler (AAR-only), named as a log source.
package com.amazonaws.services.s3.internal

class S3XmlResponseHandler
