/*
 * Uploads local log files to a storage bucket under a key prefix built from the user, app and
 * device identifiers. A credentials provider and storage client are built once per batch. Each
 * file is then sent in list order through a signed PUT URL, and a file is deleted only after a 2xx
 * response. Any exception stops the remaining files.
 */
package prilevex.utils

import app.device3.DeviceInfo
import app.network.createHttpClient
import app.network.installLogging
import app.network.installUserAgent
import app.network.installThreadAssert
import app.network.installTimeouts
import app.storage3.S3ClientFactory
import app.storage3.StorageConfig
import aws.credentials.CredentialsConfig
import aws.credentials.CredentialsProviders
import sdk.SdkCore
import fileio.FilePath
import fileio.FileSystemUtils
import fileio.deleteFile
import fileio.getFileName
import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.newFixedThreadPoolContext
import kotlinx.coroutines.withContext
import logging.Logger
import minerix.MediaType
import storage.HttpMethod
import storage.StorageApi
import upload.FileUploader
import users.ClientConfigurationLogBucket

object LogUploader {

    /**
     * A three-thread dispatcher shared by both entry points; uploadFile switches to it again,
     * which keeps nested calls on the same pool.
     */
    private val logger: ExecutorCoroutineDispatcher =
        newFixedThreadPoolContext(3, "acme.logger.uploader")

    /**
     * Invalid task JSON throws during parsing, before any identifiers or credentials are fetched.
     */
    suspend fun uploadTaskInfo(taskInfo: String) = uploadFiles(UploadLogTaskInfo.parse(taskInfo).files)

    /**
     * Upload files.
     *
     * @param logs  list of file paths.
     * @throws UnsupportedOperationException if can't upload files
     */
    suspend fun uploadFiles(logs: List<String>) = withContext(logger) {
        val app = SdkCore.instance.getConfiguration().appName
        val ucid = SdkCore.instance.getConfiguration().ucid
        val udid = DeviceInfo.instance.getUdid()
        val userInfoManager = SdkCore.instance.getRepository().getUserInfoManager()
        val usrId = userInfoManager.getUserIdOrThrow()
        // The region may be null; it is only logged and is not used for the credentials below.
        val region = userInfoManager.getUserInfo()?.region

        // A registry exception is logged and rethrown as IllegalArgumentException, while a missing
        // entry yields null and is rejected by the empty check below.
        val logBucket = try {
            SdkCore.instance.getRegistry().fetchEntry<ClientConfigurationLogBucket>()?.value
        } catch (e: Exception) {
            Logger.error("${e::class.simpleName}: ${e.stackTraceToString()}")
            throw IllegalArgumentException("Failed to get logBucket!")
        }
        Logger.debug("Prepare: app:$app, ucid:$ucid, udid:$udid, usrId:$usrId, region:$region, logBucket:$logBucket.")

        if (logBucket.isNullOrEmpty()) {
            throw UnsupportedOperationException("Failed to upload logs without logBucket!")
        }
        // Objects are keyed as prefix/fileName, e.g. u1/chat/c9/d7 plus log.txt gives
        // u1/chat/c9/d7/log.txt.
        val filePrefix = "${usrId}/${app}/${ucid}/${udid}"
        // Credentials always use us-east-1, temporary credentials and zero retries, whatever the
        // user's region is.
        val creds = CredentialsProviders.createCredentialsProvider(
            CredentialsConfig, region = "us-east-1", mediaType = MediaType.S3,
            fetchTemporary = true, retryTimes = 0, usrId = usrId
        )
        val s3 = S3ClientFactory.createClient(StorageConfig, creds)

        // The factory is passed, not a client, so FileUploader decides when to build the HTTP
        // client.
        logs.forEach { uploadFile(s3, ::createConfig, logBucket, filePrefix, it) }
    }


    /**
     * Upload a file.
     *
     * @param s3            StorageApi.
     * @param configFactory config.
     * @param bucket        name of bucket.
     * @param filePrefix    name prefix of file.
     * @param file          file to upload.
     * @throws UnsupportedOperationException if can't upload this file
     */
    private suspend fun uploadFile(
        s3: StorageApi,
        configFactory: () -> HttpClient,
        bucket: String,
        filePrefix: String,
        file: String,
    ) = withContext(logger) {
        val fileName = FileSystemUtils.getFileName(file)
        val fileId = "$filePrefix/$fileName"
        val filePath = FilePath(file)
        // Only the final path segment is kept in the key, so two paths with the same file name map
        // to the same object.
        val fileLength = filePath.getLength().toInt()
        Logger.debug("Start uploading $file ($fileLength bytes) to '$bucket:$fileId'.")
        // Accepted sizes run from 1 byte to 31457280 bytes (30 MiB), so an empty file aborts the
        // batch.
        if (fileLength <= 0 || fileLength > 30 * 1024 * 1024) {
            throw UnsupportedOperationException("Invalid file length '$fileLength'!")
        }
        val urlStruct = s3.signUrl(bucket, fileId, HttpMethod.PUT)
        // Only the part before '?' is logged, so the query parameters never reach the log.
        Logger.debug("Url: ${urlStruct.substringBefore('?')}")

        val response = FileUploader.upload(
            clientFactory = configFactory,
            filePath = file,
            url = urlStruct,
            configurer = { it.contentType(ContentType.Application.c()) }
        )
        Logger.debug("Response: ${response.status}.")
        // Integer division groups statuses by class, e.g. 204 / 100 == 2. A non-2xx response
        // leaves the file in place without throwing.
        if (response.status.value / 100 == 2) {
            FileSystemUtils.deleteFile(file)
        }
    }

    private fun createConfig() = createHttpClient(::configure)

    /**
     * This configuration is applied to every client that createConfig builds.
     */
    private fun configure(client: HttpClientConfig<*>) {
        client.installThreadAssert()
        client.installTimeouts(null)
        client.installUserAgent()
        client.installLogging()
    }
}
