// Stand-in for the AWS SDK for Android's IoT Data request and result types (AAR-only), the
// members the shadow client sets and reads.
package com.amazonaws.services.iotdata.model

import java.nio.ByteBuffer

class GetThingShadowRequest {
    var thingName: String? = null
}

class GetThingShadowResult(val payload: ByteBuffer)

class UpdateThingShadowRequest {
    var thingName: String? = null
    var payload: ByteBuffer? = null
}

class UpdateThingShadowResult(val payload: ByteBuffer)
