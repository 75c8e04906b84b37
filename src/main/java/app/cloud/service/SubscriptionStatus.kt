/*
 * Lists the subscription lifecycle states and serializes each one as its code string. Decoding
 * goes through fromCode, which matches either the code or the entry name. So "reEnabling" and
 * "REENABLING" both resolve to REENABLING. Null, empty or unknown strings become UNKNOWN instead
 * of throwing.
 */
package app.cloud.service

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

// 订阅状态
@Serializable(with = SubscriptionStatus.Serializer::class)
enum class SubscriptionStatus(val code: String) {
    // 用于表示异常的类型
    UNKNOWN("unknown"),

    // 创建中
    CREATING("creating"),

    // 正常服务中.
    NORMAL("normal"),

    // 暂停.
    PAUSED("paused"),

    // 取消中.
    CANCELING("canceling"),

    // 意为重新激活.
    REENABLING("reEnabling"),

    UPGRADING("upgrading"),

    // 这是取消订阅的意思.
    CANCELED("canceled"),

    IN_TRIAL("in_trial"),

    MANUAL_STOPPED("manual_stopped"),
    /**
     * The semicolon ends the entry list so that the companion serializer can follow.
     */
    ;

    companion object Serializer : KSerializer<SubscriptionStatus> {
        override val descriptor: SerialDescriptor
            get() = buildClassSerialDescriptor(
                SubscriptionStatus::class.qualifiedName!!
            )

        override fun serialize(encoder: Encoder, value: SubscriptionStatus) {
            encoder.encodeString(value.code)
        }

        override fun deserialize(decoder: Decoder): SubscriptionStatus {
            val string = decoder.decodeString()
            return fromCode(string)
        }

        // 按 code 或枚举名匹配, 匹配不到时返回 UNKNOWN
        fun fromCode(code: String?): SubscriptionStatus {
            // Matching is case-sensitive: "reenabling" matches neither the code "reEnabling" nor
            // the name, so it yields UNKNOWN.
            return if (code.isNullOrEmpty()) {
                UNKNOWN
            } else entries.find { it.code == code || it.name == code } ?: UNKNOWN
        }
    }
}
