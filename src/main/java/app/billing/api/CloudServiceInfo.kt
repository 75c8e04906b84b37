package app.billing.api

import app.cloud.service.CloudServiceDetail
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One cloud service on offer. key, cover, the two URLs, both booleans and priority must be
 * present; the rest default to null.
 */
@Serializable
@SerialName("com.melsatra.sdk.http.api.services.models.CloudServiceInfo")
data class CloudServiceInfo(
    val key: String,
    val name: String? = null,
    val cover: String,
    val trialDays: Int? = null,
    val minPrice: Int? = null,
    val summarize: String? = null,
    val introductionPageUrl: String,
    val developerInfoUrl: String,
    val supportDevices: List<String>? = null,
    val plans: List<CloudServiceDetail>? = null,
    val isInAiSkillMarket: Boolean,
    val needEventRecording: Boolean,
    val version: Int? = null,
    val priority: Int,
    val iapGroupId: Map<String, IapGroupId>? = null,
)
