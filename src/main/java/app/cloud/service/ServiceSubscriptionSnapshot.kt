/*
 * A serializable snapshot of a service's catalogue data: display text, pricing, trial days,
 * priority and version. It holds one plan next to the full list of plans. SerialName fixes the
 * serial name independently of the Kotlin package.
 */
package app.cloud.service

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.http.api.services.models.ServiceSubscriptionSnapshot")
data class ServiceSubscriptionSnapshot(
    val cover: String, // 服务的封面
    val trialDays: Int, // 试用天数.
    val price: Price, // 这是价格
    val minPrice: Int, // 最小的费用.
    val name: String, // 服务名称
    val summarize: String, // 简述
    val supportDevices: List<String>, // 支持的设备列表.
    val priority: Int, // 优先级.
    val introductionPageUrl: String, // 介绍页面
    val version: Int, // 版本
    val plan: CloudServiceDetail, // 套餐详细信息.
    val plans: List<CloudServiceDetail>, // 所有的套餐信息.
    val key: String,
    val needEventRecording: Boolean?
)
