/*
 * Request to remove a device, where serialNumber is required and the inherited base fields default
 * to null.
 */
package a4x.http.api

import kotlinx.serialization.Serializable

@Serializable
public class RemoveDeviceRequest(
    override var requestId: String? = null,
    override var language: String? = null,
    override var app: AppInfo? = null,
    public val serialNumber: String
) : A4xBaseRequest()
