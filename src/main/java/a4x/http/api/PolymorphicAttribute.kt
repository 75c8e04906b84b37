package a4x.http.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// Sealed, so subclasses are (de)serialized through a sealed-class serializer; the type argument is not used for that.
@Serializable
@SerialName("com.melsatra.sdk.a4x.http.api.A4xDeviceObjectEnumAttribute")
sealed class PolymorphicAttribute<T> : DeviceAttribute()
