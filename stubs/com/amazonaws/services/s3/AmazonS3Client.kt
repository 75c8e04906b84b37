// Stand-in for the AWS SDK for Android's S3 client (AAR-only; the served Java SDK lacks these
// calls): lists a bucket (ListObjectsV2 over HTTP, answered as S3 XML) and presigns URLs (a
// HMAC-SHA256 of method, path and expiry under the session's secret key), against the region's
// S3 endpoint; `-Ds3.endpoint` points it elsewhere (the example host: the cloud stand-in).
package com.amazonaws.services.s3

import com.amazonaws.auth.AWSCredentialsProvider
import com.amazonaws.regions.Region
import com.amazonaws.services.s3.model.GeneratePresignedUrlRequest
import com.amazonaws.services.s3.model.ListObjectsV2Request
import com.amazonaws.services.s3.model.ListObjectsV2Result
import com.amazonaws.services.s3.model.S3ObjectSummary
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import javax.xml.parsers.DocumentBuilderFactory

class AmazonS3Client(private val credentials: AWSCredentialsProvider, private val region: Region) {
    private val endpoint = (System.getProperty("s3.endpoint") ?: "https://s3.${region.name}.amazonaws.com").trimEnd('/')

    fun listObjectsV2(request: ListObjectsV2Request): ListObjectsV2Result {
        val query = listOfNotNull(
            "list-type=2",
            request.prefix?.let { "prefix=" + enc(it) },
            request.maxKeys?.let { "max-keys=$it" },
            request.startAfter?.let { "start-after=" + enc(it) },
        ).joinToString("&")
        // The request is sent unsigned, and a non-200 answer throws IllegalStateException, while
        // the real client signs each request with the credentials and throws AmazonS3Exception.
        val connection = URL("$endpoint/${request.bucketName}?$query").openConnection() as HttpURLConnection
        try {
            if (connection.responseCode != 200) throw IllegalStateException("ListObjectsV2 ${request.bucketName}: HTTP ${connection.responseCode}")
            val doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(connection.inputStream)
            val dates = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
            val items = doc.getElementsByTagName("Contents")
            return ListObjectsV2Result((0 until items.length).map { i ->
                val item = items.item(i) as org.w3c.dom.Element
                fun text(tag: String) = item.getElementsByTagName(tag).item(0)?.textContent
                S3ObjectSummary(request.bucketName!!, text("Key")!!, text("Size")!!.toLong(), dates.parse(text("LastModified")!!), text("StorageClass"))
            })
        } finally {
            connection.disconnect()
        }
    }

    fun generatePresignedUrl(request: GeneratePresignedUrlRequest): URL {
        val secrets = credentials.getCredentials()
        val expires = request.expiration.time / 1000
        val path = "/${request.bucketName}/${request.key.removePrefix("/")}"
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(secrets.getAWSSecretKey().encodeToByteArray(), "HmacSHA256")) }
        // This HMAC over method, path, expiry and region is this stub's own scheme; the real
        // client signs presigned URLs with an AWS signature version, whose URLs carry further
        // signing parameters.
        val signature = mac.doFinal("${request.method}\n$path\n$expires\n${region.name}".encodeToByteArray()).joinToString("") { "%02x".format(it) }
        return URL("$endpoint$path?X-Amz-Credential=${enc(secrets.getAWSAccessKeyId())}&X-Amz-Expires=$expires&X-Amz-Signature=$signature")
    }

    private fun enc(value: String) = URLEncoder.encode(value, "UTF-8")
}
