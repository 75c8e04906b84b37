package app.network

import sdk.SdkConfiguration

// The URL bases the request builders join paths to, read from the endpoints set from the manifest.
val SdkConfiguration.baseUrl: String get() = centralEndpoint.orEmpty()
val SdkConfiguration.alternateUrl: String get() = centralEndpointV2.orEmpty()
val SdkConfiguration.regionalUrl: String get() = localEndpoint.orEmpty()
val SdkConfiguration.serviceUrl: String get() = localEndpointV2.orEmpty()
val SdkConfiguration.staticUrl: String get() = centralEndpointV3.orEmpty()
