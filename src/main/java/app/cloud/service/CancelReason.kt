/*
 * Defines the reasons a subscription can be cancelled, each tied to a lowercase wire code. The
 * companion serializer writes that code as a plain string and reads back either the code or the
 * enum name. Any unmatched input decodes as UNKNOWN rather than failing.
 */
package app.cloud.service

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

@Serializable(with = CancelReason.Serializer::class)
enum class CancelReason(val code: String) {
    /**
     * 未知
     */
    UNKNOWN(code = "unknown"),
    /**
     * 代理商弃用
     */
    AGENT(code = "agent"),
    /**
     * 用户取消
     */
    USER_APP(code = "user_app"),
    /**
     * 第三方应用要求取消
     */
    USER_3RD_PARTY(code = "user_3rd_party"),
    /**
     * 支付失败
     */
    PAY_FAILED(code = "pay_failed"),
    /**
     * 给用户升级服务计划
     */
    UPGRADE(code = "upgrade")
    ;

    companion object Serializer : KSerializer<CancelReason> {
        override val descriptor: SerialDescriptor
            get() = buildClassSerialDescriptor(CancelReason::class.simpleName!!)

        override fun deserialize(decoder: Decoder): CancelReason {
            return fromCodeOrName(decoder.decodeString())
        }

        /**
         * Writing the code rather than the name keeps output in the lowercase form; deserialize
         * still accepts either form, so older name-based data reads back the same.
         */
        override fun serialize(encoder: Encoder, value: CancelReason) {
            encoder.encodeString(value.code)
        }

        /**
         * Matches by code or enum name; anything else maps to UNKNOWN.
         */
        fun fromCodeOrName(s: String?): CancelReason {
            // Tried in declaration order. For example, "upgrade" and "UPGRADE" both give UPGRADE,
            // while null, "" or "Upgrade" give UNKNOWN because matching is case-sensitive.
            return if(s.isNullOrEmpty()) UNKNOWN
            else entries.find { it.code == s || it.name == s } ?: UNKNOWN
        }
    }
}
