package app.device2

import app.network.ApiException
import client.config.HttpClientConfig
import logging.Logger

/**
 * Request bind code from server, then request QR code for binding.
 *
 * @param preferredLanguage Server binding lang.
 * @param userTimezoneId Server binding utm.
 * @param deviceName Device name set by user.
 * @param ssid Wi-Fi name used for binding.
 * @param deviceKey Device key. (password)
 */
internal suspend fun requestBindCode(
    ssid: String,
    deviceName: String,
    deviceKey: String,
    preferredLanguage: String,
    userTimezoneId: String,
): StartBindingResponse {
    val client = HttpClientConfig.client
    val bindCode = client.queryBindCode()
    // The server takes "cn" for Chinese. Every other language code is passed through unchanged.
    val lang = if (preferredLanguage == "zh") "cn" else preferredLanguage
    Logger.debug("Got bind code $bindCode, lang:$lang, utm:$userTimezoneId")
    val response = bindCode?.let { HttpClientConfig.client.queryDeviceBindCodeByte(bindCode, ssid, deviceName, timeZone = deviceKey, deviceLanguage = lang) }
    val operationId = response?.operationId
    val base64QRCode = response?.image
    // A missing bind code, a missing response, or a missing operation id or image all end in
    // ApiException -2005.
    if (operationId == null || base64QRCode == null) {
        throw ApiException(-2005, "No A4xRawDeviceNode response for ssid:$ssid, utm:$userTimezoneId!")
    } else {
        // The device key is kept under its operation id so later binding steps can look it up.
        BindingManager.pairKeys[operationId] = deviceKey
        return StartBindingResponse(operationId, base64Content = base64QRCode)
    }
}
