// Stand-in for the AWS SDK for Android's com.amazonaws.HttpMethod (AAR-only).
package com.amazonaws

enum class HttpMethod { GET, POST, PUT, DELETE, HEAD, PATCH }
