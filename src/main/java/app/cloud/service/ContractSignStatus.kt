/*
 * Lists the contract signing states and serializes each one as its code string instead of its
 * entry name. Decoding reads a string and passes it to fromCode. fromCode also accepts the entry
 * name. Null, empty or unrecognised input becomes UNKNOWN instead of failing.
 */
package app.cloud.service

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

// 签署状态
// 签订合同状态
@Serializable(with = ContractSignStatus.Serializer::class)
enum class ContractSignStatus(val code: String) {
    /**
     * This is the fallback for unmatched input. It is separate from NONE, which is an ordinary
     * wire value.
     */
    UNKNOWN("unknown"),
    WAIT_FOR_SIGN("wait_for_sign"),
    SIGN_FAILED("sign_failed"),
    WAIT_FOR_SCHEDULE_CHARGE("wait_for_schedule_charge"),
    WAIT_FOR_UNSIGN("wait_for_unsign"),
    WAIT_FOR_DELETE_CHARGE_SCHEDULE("wait_for_delete_charge_schedule"),
    NONE("none");

    companion object Serializer : KSerializer<ContractSignStatus> {
        override val descriptor: SerialDescriptor
            get() = buildClassSerialDescriptor(
                ContractSignStatus::class.qualifiedName!!
            )

        override fun serialize(encoder: Encoder, value: ContractSignStatus) {
            encoder.encodeString(value.code)
        }

        override fun deserialize(decoder: Decoder): ContractSignStatus {
            val string = decoder.decodeString()
            return fromCode(string)
        }

        // 按 code 或枚举名匹配, 匹配不到时返回 UNKNOWN
        fun fromCode(code: String?): ContractSignStatus {
            // For example, "sign_failed" and "SIGN_FAILED" both give SIGN_FAILED, while "signed"
            // gives UNKNOWN.
            return if (code.isNullOrEmpty()) {
                UNKNOWN
            } else entries.find { it.code == code || it.name == code } ?: UNKNOWN
        }
    }
}
