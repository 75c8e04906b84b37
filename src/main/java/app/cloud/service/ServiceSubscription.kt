/*
 * Holds one service subscription as decoded from or encoded to a serialized form. Every property
 * has a default: "-" for text, 0L for times, an empty list for devices, UNKNOWN for the two status
 * enums and null for the rest. A payload missing any key therefore still decodes into a complete
 * object. Readers cannot tell a default from a real value of "-" or 0L.
 */
package app.cloud.service

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The fixed serial name, not the Kotlin class path, is what formats record as this type's name, so
 * it must stay stable for stored or exchanged data. cancelReason decodes through CancelReason's
 * own serializer: "pay_failed" gives PAY_FAILED, an unmatched string gives UNKNOWN, and only a
 * missing key or an explicit null leaves it null.
 */
@Serializable
@SerialName("com.melsatra.sdk.http.api.services.models.ServiceSubscription")
public data class ServiceSubscription(
    /**
     * 服务名
     */
    val serviceName:             String                           = "-",
    /**
     * 服务创建时间
     */
    val createAt:                Long                             = 0L,
    /**
     * 订阅id
     */
    val subscriptionId:          String                           = "-",
    /**
     * 服务状态
     */
    val status:                  SubscriptionStatus               = SubscriptionStatus.UNKNOWN,
    /**
     * 合约状态（apple、google）
     */
    val status2:                 ContractSignStatus               = ContractSignStatus.UNKNOWN,
    /**
     * 取消原因
     */
    val cancelReason:            CancelReason?                    = null,
    /**
     * 付费方式
     */
    val paymentMethod:           ServiceSubscriptionPayMethod?    = null,
    /**
     * 用户名
     */
    val username:                String                           = "-",
    /**
     * 服务细节
     */
    val plan:                    CloudServiceDetail?              = null,
    /**
     * 购买时所用价格
     */
    val price:                   Price?                           = null,
    /**
     * appleTransactionId
     */
    val appleTransactionId:      String?                          = null,
    /**
     * 服务key
     */
    val serviceKey:              String                           = "-",
    /**
     * 下一次收费时间
     */
    val nextCharge:              Long                             = 0L,
    /**
     * 绑定的设备
     */
    val devices:                 List<String>                     = emptyList(),
    /**
     * 服务快照
     */
    val snapshot:                ServiceSubscriptionSnapshot?     = null,
    /**
     * 服务是否需要事件录制
     */
    val needEventRecording:      Boolean?                         = null,
    /**
     * 服务是否只读
     */
    val readOnly:                Boolean?                         = null
    )
