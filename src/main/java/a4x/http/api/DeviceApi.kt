/*
 * Wraps device endpoints in suspend functions that share one Ktor HttpClient, the only state the
 * class holds, and the class imposes no order on its calls. Each method builds a new
 * HttpRequestBuilder inside an HttpStatement, sets the URL through setLocalhostUrl, a request
 * object as the body, an explicit body TypeInfo, a JSON content type and POST, then runs
 * execute(). Methods with a result decode the response by TypeInfo into one response type, and
 * most return only its data or data?.list. Methods that return Unit ignore the response.
 * getDeviceAttributes instead goes through makeRequestAndParseResponseToJsonElement and
 * GetDeviceAttributesResponse.fromMap. The file-level opt-in permits Ktor declarations marked
 * InternalAPI wherever the request-building code uses them.
 */
@file:OptIn(io.ktor.utils.io.InternalAPI::class)

package a4x.http.api

import a4x.http.emptyRequest
import a4x.http.setLocalhostUrl
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.client.utils.EmptyContent
import io.ktor.http.contentType
import io.ktor.util.reflect.TypeInfo
import kotlinx.serialization.json.jsonObject
import app.network.makeRequestAndParseResponseToJsonElement
import logging.Logger
import kotlin.reflect.typeOf

/**
 * Every call posts to a path under "device/" through setLocalhostUrl. Only
 * getDeviceAttributes, queryBindCode, queryDeviceBindCodeByte and checkDeviceBindStep accept a
 * null region; every other method requires one. Methods that end in a cast use `as`, which throws
 * ClassCastException if the decoded value is null or of another type, so a mismatched response
 * fails the call rather than yielding null.
 */
class DeviceApi(private val httpClient: HttpClient) {

    /**
     * 获取设备属性
     */
    suspend fun getDeviceAttributes(
        serialNumber: String,
        returnFixedAttributes: Boolean = true,
        returnModifiableAttributes: Boolean = true,
        returnRealTimeAttributes: Boolean = true,
        region: String? = null,
    ) = GetDeviceAttributesResponse.fromMap(
        httpClient.makeRequestAndParseResponseToJsonElement(
            request = { client, configure ->
                HttpStatement(
                    HttpRequestBuilder().apply {
                        // The trailing block below (URL, body, type token and the content type)
                        // is applied first through `configure`, and the method is set after it. This
                        // matches the other methods, where the method is always the last step on the
                        // builder.
                        configure(this)
                        // Because this assignment runs after configure(this), any method chosen
                        // inside the trailing block is overwritten, so this request is always sent
                        // as POST.
                        method = HttpMethod.Post
                    },
                    client,
                ).execute()
            },
        ) {
            // This is the only method built through makeRequestAndParseResponseToJsonElement. If
            // that helper yields null, the `?.let` is skipped and null is what reaches
            // GetDeviceAttributesResponse.fromMap.
            setLocalhostUrl(
                "device/getDeviceAttributes",
                region,
            )
            // The attribute name list is always sent empty, so only the three boolean flags shape the
            // request. By default all three are true.
            val body = A4xGetDeviceAttributesRequest(
                serialNumber = serialNumber,
                returnFixedAttributes = returnFixedAttributes,
                returnModifiableAttributes = returnModifiableAttributes,
                returnRealTimeAttributes = returnRealTimeAttributes,
                list = emptyList(),
            )
            // setBody only stores the request object. The client's own body handling turns it into
            // JSON later, guided by the bodyType and content type set on the next two lines.
            setBody(body)
            // This assignment comes after setBody and replaces whatever type setBody recorded, so
            // it must stay below it. typeOf is wrapped in try/catch so that, if it throws, the
            // TypeInfo still carries the KClass with a null Kotlin type instead of failing while
            // the request is built.
            bodyType = TypeInfo(A4xGetDeviceAttributesRequest::class, try { typeOf<A4xGetDeviceAttributesRequest>() } catch (e: Throwable) { null })
            // When the helper returns a non-null element, `jsonObject` throws
            // IllegalArgumentException if that element is a JSON array or primitive. So fromMap
            // only ever receives a JsonObject or null.
            contentType(ContentType.Application.Json)
        }?.let { it.jsonObject }
    )

    /**
     * 获取绑定设备配网码
     */
    suspend fun queryBindCode(region: String? = null) = (HttpStatement(
        HttpRequestBuilder().apply {
            // The body comes from emptyRequest(), which may return null.
            setLocalhostUrl("device/queryBindCode", region)
            val body = emptyRequest()
            // When that body is null, `EmptyContent` is sent instead. Both branches pass the
            // RequestEnvelope type token, so the declared body type does not depend on which branch
            // ran.
            if (body == null) {
                setBody(EmptyContent)
                // Both here and in the else branch, bodyType is assigned after setBody. The
                // RequestEnvelope type therefore wins over anything setBody recorded for
                // EmptyContent or for the envelope.
                bodyType = TypeInfo(RequestEnvelope::class, try { typeOf<RequestEnvelope>() } catch (e: Throwable) { null })
            } else {
                setBody(body)
                bodyType = TypeInfo(RequestEnvelope::class, try { typeOf<RequestEnvelope>() } catch (e: Throwable) { null })
            }
            contentType(ContentType.Application.Json)
            // queryBindCode takes no device argument, so only the envelope from emptyRequest() and
            // the region can change between calls. The decoded QueryBindCodeResponse is cast, and
            // only its data is returned. Any other fields of the response are dropped here.
            method = HttpMethod.Post
        },
        httpClient,
    ).execute().call.body(TypeInfo(QueryBindCodeResponse::class, try { typeOf<QueryBindCodeResponse>() } catch (e: Throwable) { null })) as QueryBindCodeResponse).data

    /**
     * 查询指定设备绑定码图片字节流
     */
    suspend fun queryDeviceBindCodeByte(
        bindCode: String,
        networkName: String,
        password: String,
        width: Int = 400,
        height: Int = 400,
        timeZone: String,
        deviceLanguage: String,
        region: String? = null
    ) = (HttpStatement(
        HttpRequestBuilder().apply {
            setLocalhostUrl("device/queryDeviceBindCodeByte", region)
            // The `language` field maps "cn" to "zh", while `deviceLanguage` is sent unchanged.
            // For example, deviceLanguage "cn" gives language "zh" and deviceLanguage "cn"; "en"
            // gives "en" for both. The bind type is always 0 and the country number empty. width
            // and height default to 400 each.
            setBody(
                QueryDeviceBindCodeRequest(
                    language = if (deviceLanguage == "cn") "zh" else deviceLanguage,
                    networkName = networkName,
                    width = width,
                    height = height,
                    deviceLanguage = deviceLanguage,
                    timeZone = timeZone,
                    password = password,
                    bindCode = bindCode,
                    countryNo = "",
                    type = 0,
                )
            )
            bodyType = TypeInfo(QueryDeviceBindCodeRequest::class, try { typeOf<QueryDeviceBindCodeRequest>() } catch (e: Throwable) { null })
            contentType(ContentType.Application.Json)
            // None of the arguments is checked here. A width or height of zero or below, or empty
            // bindCode, networkName or password strings, are all sent as given.
            method = HttpMethod.Post
        },
        httpClient,
    ).execute().call.body(TypeInfo(QueryDeviceBindCodeResponse::class, try { typeOf<QueryDeviceBindCodeResponse>() } catch (e: Throwable) { null })) as QueryDeviceBindCodeResponse).data

    /**
     * 格式化指定设备sd卡
     */
    suspend fun sdCardFormat(
        serialNumber: String,
        region: String,
    ) = (HttpStatement(
        HttpRequestBuilder().apply {
            // sdCardFormat returns the data of A4xSdCardFormatResponse. querySdCardFormat takes a
            // queueId, but this class does not carry any value from this call to that one, so the
            // caller must supply it.
            setLocalhostUrl("device/sdCardFormat", region)
            setBody(SdCardFormatRequest(serialNumber = serialNumber))
            bodyType = TypeInfo(SdCardFormatRequest::class, try { typeOf<SdCardFormatRequest>() } catch (e: Throwable) { null })
            contentType(ContentType.Application.Json)
            method = HttpMethod.Post
        },
        httpClient,
    ).execute().call.body(TypeInfo(A4xSdCardFormatResponse::class, try { typeOf<A4xSdCardFormatResponse>() } catch (e: Throwable) { null })) as A4xSdCardFormatResponse).data

    /**
     * 查询sd卡格式化进度
     */
    suspend fun querySdCardFormat(
        serialNumber: String,
        queueId: String,
        region: String,
    ) {
        // The HttpResponse from execute() is dropped without reading or decoding its body, so this
        // method returns Unit whatever the server reports.
        HttpStatement(
            HttpRequestBuilder().apply {
                setLocalhostUrl("device/querySdCardFormat", region)
                setBody(A4xQuerySdCardFormatRequest(serialNumber = serialNumber, queueId = queueId))
                bodyType = TypeInfo(A4xQuerySdCardFormatRequest::class, try { typeOf<A4xQuerySdCardFormatRequest>() } catch (e: Throwable) { null })
                contentType(ContentType.Application.Json)
                method = HttpMethod.Post
            },
            httpClient,
        ).execute()
    }

    /**
     * Sends only the serial number and returns the data of A4xSelectSingleDeviceResponse. The path
     * is all lower case, unlike "device/getDeviceAttributes" or "device/wakeupDevice", so each
     * literal path has to be kept exactly as written.
     */
    suspend fun selectSingleDevice(
        serialNumber: String,
        region: String,
    ) = (HttpStatement(
        HttpRequestBuilder().apply {
            setLocalhostUrl("device/selectsingledevice", region)
            setBody(A4xSelectSingleDeviceRequest(serialNumber = serialNumber))
            bodyType = TypeInfo(A4xSelectSingleDeviceRequest::class, try { typeOf<A4xSelectSingleDeviceRequest>() } catch (e: Throwable) { null })
            contentType(ContentType.Application.Json)
            method = HttpMethod.Post
        },
        httpClient,
    ).execute().call.body(TypeInfo(A4xSelectSingleDeviceResponse::class, try { typeOf<A4xSelectSingleDeviceResponse>() } catch (e: Throwable) { null })) as A4xSelectSingleDeviceResponse).data

    /**
     * 开启设备ota升级
     */
    suspend fun startOtaUpgrade(
        serialNumber: String,
        voiceReminder: Boolean,
        region: String,
    ) = (HttpStatement(
        HttpRequestBuilder().apply {
            setLocalhostUrl("device/otastart", region)
            // voiceReminder goes into the body as a Boolean unchanged. It is not turned into 1 or
            // 0 the way switchDormancyTimer handles its flag.
            setBody(StartOtaUpgradeRequest(serialNumber = serialNumber, voiceReminder = voiceReminder))
            bodyType = TypeInfo(StartOtaUpgradeRequest::class, try { typeOf<StartOtaUpgradeRequest>() } catch (e: Throwable) { null })
            contentType(ContentType.Application.Json)
            method = HttpMethod.Post
        },
        httpClient,
    ).execute().call.body(TypeInfo(A4xStartOtaUpgradeResponse::class, try { typeOf<A4xStartOtaUpgradeResponse>() } catch (e: Throwable) { null })) as A4xStartOtaUpgradeResponse).data

    /**
     * 修改默认视频格式
     */
    suspend fun updateDefaultCodec(
        serialNumber: String,
        codec: String,
        region: String,
    ) = (HttpStatement(
        HttpRequestBuilder().apply {
            setLocalhostUrl("device/config/updatedefaultcodec", region)
            // codec passes through Kotlin's locale-independent lowercase(), so "H265" is sent as
            // "h265". The value is not checked against any list of known codecs.
            setBody(A4xUpdateDefaultCodecRequest(serialNumber = serialNumber, defaultCodec = codec.lowercase()))
            bodyType = TypeInfo(A4xUpdateDefaultCodecRequest::class, try { typeOf<A4xUpdateDefaultCodecRequest>() } catch (e: Throwable) { null })
            contentType(ContentType.Application.Json)
            method = HttpMethod.Post
        },
        httpClient,
    ).execute().call.body(TypeInfo(A4xUpdateDefaultCodecResponse::class, try { typeOf<A4xUpdateDefaultCodecResponse>() } catch (e: Throwable) { null })) as A4xUpdateDefaultCodecResponse).data

    /**
     * 接口描述: 更新设备配置. 仅更新设备配置, 不更新本地的 A4xDeviceInfo 数据.
     *
     * A4xDeviceConfig#deviceSupportLanguage 是只读属性, 传入后会抛出 IllegalArgumentException
     */
    suspend fun updateUserConfig(
        config: A4xDeviceConfig,
        region: String,
    ) {
        // This check runs before any builder is created. A config with deviceSupportLanguage set
        // therefore sends no request at all.
        require(config.deviceSupportLanguage == null) {
            "A4xDeviceConfig.deviceSupportLanguage is read-only!"
        }
        HttpStatement(
            HttpRequestBuilder().apply {
                setLocalhostUrl("device/updateuserconfig", region)
                // Twenty-six values are copied one by one from the config. deviceSupportLanguage
                // is not among them. A property added to A4xDeviceConfig is not sent unless it is
                // also mapped here, and every copied value is passed through unchanged.
                setBody(
                    A4xUpdateDeviceConfigRequest(
                        serialNumber = config.serialNumber,
                        needMotion = config.needMotion,
                        motionSensitivity = config.motionSensitivity,
                        needNightVision = config.needNightVision,
                        nightVisionSensitivity = config.nightVisionSensitivity,
                        nightThresholdLevel = config.nightThresholdLevel,
                        needAlarm = config.needAlarm,
                        alarmSeconds = config.alarmSeconds,
                        needVideo = config.needVideo,
                        videoSeconds = config.videoSeconds,
                        deviceLanguage = config.deviceLanguage,
                        timeZone = config.timeZone,
                        nightVisionMode = config.nightVisionMode,
                        whiteLightScintillation = config.whiteLightScintillation,
                        devicePersonDetect = config.devicePersonDetect,
                        motionTrack = config.motionTrack,
                        motionTrackMode = config.motionTrackMode,
                        antiflickerSwitch = config.antiflickerSwitch,
                        antiflicker = config.antiflicker,
                        mirrorFlip = config.mirrorFlip,
                        recLamp = config.recLamp,
                        voiceVolumeSwitch = config.voiceVolumeSwitch,
                        voiceVolume = config.voiceVolume,
                        alarmVolume = config.alarmVolume,
                        cryDetect = config.cryDetect,
                        cryDetectLevel = config.cryDetectLevel,
                    )
                )
                bodyType = TypeInfo(A4xUpdateDeviceConfigRequest::class, try { typeOf<A4xUpdateDeviceConfigRequest>() } catch (e: Throwable) { null })
                contentType(ContentType.Application.Json)
                method = HttpMethod.Post
            },
            httpClient,
        ).execute()
    }

    /**
     * 获取指定设备的配置项
     */
    suspend fun getUserConfig(
        serialNumber: String,
        region: String,
    ) = (HttpStatement(
        HttpRequestBuilder().apply {
            setLocalhostUrl("device/getuserconfig", region)
            // Returns the data of GetDeviceConfigResponse as decoded. Nothing here converts it
            // into an A4xDeviceConfig, so feeding the result back into updateUserConfig is up to
            // the caller.
            setBody(GetDeviceConfigRequest(serialNumber = serialNumber))
            bodyType = TypeInfo(GetDeviceConfigRequest::class, try { typeOf<GetDeviceConfigRequest>() } catch (e: Throwable) { null })
            contentType(ContentType.Application.Json)
            method = HttpMethod.Post
        },
        httpClient,
    ).execute().call.body(TypeInfo(GetDeviceConfigResponse::class, try { typeOf<GetDeviceConfigResponse>() } catch (e: Throwable) { null })) as GetDeviceConfigResponse).data

    /**
     * 获取指定设备OTA详情
     */
    suspend fun getOtaDetail(
        serialNumber: String,
        region: String,
    ) = (HttpStatement(
        HttpRequestBuilder().apply {
            setLocalhostUrl("device/otadetail", region)
            setBody(OtaDetailRequest(serialNumber = serialNumber))
            bodyType = TypeInfo(OtaDetailRequest::class, try { typeOf<OtaDetailRequest>() } catch (e: Throwable) { null })
            contentType(ContentType.Application.Json)
            // The call returns data?.list, so the result is null both when data is null and when
            // list is null. Callers cannot tell these two cases apart.
            method = HttpMethod.Post
        },
        httpClient,
    ).execute().call.body(TypeInfo(OtaDetailResponse::class, try { typeOf<OtaDetailResponse>() } catch (e: Throwable) { null })) as OtaDetailResponse).data?.list

    /**
     * 获取指定设备OTA状态
     */
    suspend fun getOtaStatus(
        serialNumber: String,
        region: String,
    ) = (HttpStatement(
        HttpRequestBuilder().apply {
            setLocalhostUrl("device/otastatus", region)
            // Unlike getOtaDetail, this method returns the whole data object of
            // A4xGetOtaStatusResponse rather than a list inside it.
            setBody(A4xGetOtaStatusRequest(serialNumber = serialNumber))
            bodyType = TypeInfo(A4xGetOtaStatusRequest::class, try { typeOf<A4xGetOtaStatusRequest>() } catch (e: Throwable) { null })
            contentType(ContentType.Application.Json)
            method = HttpMethod.Post
        },
        httpClient,
    ).execute().call.body(TypeInfo(A4xGetOtaStatusResponse::class, try { typeOf<A4xGetOtaStatusResponse>() } catch (e: Throwable) { null })) as A4xGetOtaStatusResponse).data

    /**
     * 智能提醒开关设置，总开关
     */
    suspend fun switchDormancyTimer(
        serialNumber: String,
        enabled: Boolean,
        region: String,
    ) {
        HttpStatement(
            HttpRequestBuilder().apply {
                setLocalhostUrl("device/dormancy/switch", region)
                // enabled is sent as an Int: true becomes 1 and false becomes 0. For example,
                // switchDormancyTimer(sn, false, region) posts dormancySwitch 0.
                setBody(A4xDeviceDormancyEnableRequest(serialNumber = serialNumber, dormancySwitch = if (enabled) 1 else 0))
                bodyType = TypeInfo(A4xDeviceDormancyEnableRequest::class, try { typeOf<A4xDeviceDormancyEnableRequest>() } catch (e: Throwable) { null })
                contentType(ContentType.Application.Json)
                method = HttpMethod.Post
            },
            httpClient,
        ).execute()
    }

    /**
     * 新增智能提醒
     */
    suspend fun createDormancyTimer(
        serialNumber: String,
        timer: A4xDormancyTimerCreated,
        region: String,
    ) {
        // When hasValue() is false, a warning naming the serial number and the timer is logged and
        // the method returns normally. The caller gets no exception and cannot tell from the
        // return value that nothing was sent.
        if (!timer.hasValue()) {
            Logger.warning("$serialNumber create DormancyTimer failed, timer is not valid: $timer.")
            return
        }

        HttpStatement(
            HttpRequestBuilder().apply {
                setLocalhostUrl("device/dormancy/create", region)
                // Only startHour, endHour, startMinute, endMinute and planStartDay are read from
                // the timer. They are copied without any range check on hours or minutes.
                setBody(
                    A4xCreateDormancyTimerRequest(
                        serialNumber = serialNumber,
                        startHour = timer.startHour,
                        endHour = timer.endHour,
                        startMinute = timer.startMinute,
                        endMinute = timer.endMinute,
                        planStartDay = timer.planStartDay
                    )
                )
                bodyType = TypeInfo(A4xCreateDormancyTimerRequest::class, try { typeOf<A4xCreateDormancyTimerRequest>() } catch (e: Throwable) { null })
                contentType(ContentType.Application.Json)
                method = HttpMethod.Post
            },
            httpClient,
        ).execute()
    }

    /**
     * 删除智能提醒
     */
    suspend fun deleteDormancyTimer(
        serialNumber: String,
        period: Int,
        region: String,
    ) {
        HttpStatement(
            HttpRequestBuilder().apply {
                setLocalhostUrl("device/dormancy/delete", region)
                // period alone, together with the serial number, tells the server which entry to
                // remove. It is sent as given, with no check that it appears in a list from
                // listDormancyTimers.
                setBody(DeleteDormancyTimePeriodRequest(serialNumber = serialNumber, period = period))
                bodyType = TypeInfo(DeleteDormancyTimePeriodRequest::class, try { typeOf<DeleteDormancyTimePeriodRequest>() } catch (e: Throwable) { null })
                contentType(ContentType.Application.Json)
                method = HttpMethod.Post
            },
            httpClient,
        ).execute()
    }

    /**
     * 查询指定设备的智能提醒列表
     */
    suspend fun listDormancyTimers(
        serialNumber: String,
        region: String,
    ) = (HttpStatement(
        HttpRequestBuilder().apply {
            setLocalhostUrl("device/dormancy/list", region)
            // Returns the data of ListDormancyTimersResponse, not a nested list. This differs from
            // getOtaDetail and listDeviceShareStatus, which unwrap data?.list.
            setBody(A4xListDormancyTimersRequest(serialNumber = serialNumber))
            bodyType = TypeInfo(A4xListDormancyTimersRequest::class, try { typeOf<A4xListDormancyTimersRequest>() } catch (e: Throwable) { null })
            contentType(ContentType.Application.Json)
            method = HttpMethod.Post
        },
        httpClient,
    ).execute().call.body(TypeInfo(ListDormancyTimersResponse::class, try { typeOf<ListDormancyTimersResponse>() } catch (e: Throwable) { null })) as ListDormancyTimersResponse).data

    /**
     * 触发一次指定设备的警报
     */
    suspend fun doAlarm(
        serialNumber: String,
        region: String,
    ) {
        HttpStatement(
            HttpRequestBuilder().apply {
                // Nothing here limits how often this is called. Each call builds and sends its own
                // request, and the response is ignored.
                setLocalhostUrl("device/doalarm", region)
                setBody(A4xDoAlarmRequest(serialNumber = serialNumber))
                bodyType = TypeInfo(A4xDoAlarmRequest::class, try { typeOf<A4xDoAlarmRequest>() } catch (e: Throwable) { null })
                contentType(ContentType.Application.Json)
                method = HttpMethod.Post
            },
            httpClient,
        ).execute()
    }

    /**
     * 查看指定设备的绑定状态
     */
    suspend fun checkDeviceBindStep(
        operationId: String,
        region: String? = null,
    ) = (HttpStatement(
        HttpRequestBuilder().apply {
            // This is one of the few methods where region may be null; the null is passed straight
            // to setLocalhostUrl.
            setLocalhostUrl("device/bindcheck/step", region)
            // The body carries only operationId and no serial number. The same operationId can be
            // polled repeatedly, since each call builds a fresh statement.
            setBody(CheckDeviceBindStepRequest(operationId = operationId))
            bodyType = TypeInfo(CheckDeviceBindStepRequest::class, try { typeOf<CheckDeviceBindStepRequest>() } catch (e: Throwable) { null })
            contentType(ContentType.Application.Json)
            method = HttpMethod.Post
        },
        httpClient,
    ).execute().call.body(TypeInfo(A4xCheckDeviceBindStepResponse::class, try { typeOf<A4xCheckDeviceBindStepResponse>() } catch (e: Throwable) { null })) as A4xCheckDeviceBindStepResponse).data

    /**
     * 修改设备名称
     */
    suspend fun updateDeviceName(
        serialNumber: String,
        deviceName: String,
        region: String,
    ) {
        HttpStatement(
            HttpRequestBuilder().apply {
                setLocalhostUrl("device/updatedevicename", region)
                // deviceName is trimmed before sending. For example, "  Front door " goes out as
                // "Front door", and a name made only of spaces goes out as an empty string.
                setBody(UpdateDeviceNameRequest(serialNumber = serialNumber, deviceName = deviceName.trim()))
                bodyType = TypeInfo(UpdateDeviceNameRequest::class, try { typeOf<UpdateDeviceNameRequest>() } catch (e: Throwable) { null })
                contentType(ContentType.Application.Json)
                method = HttpMethod.Post
            },
            httpClient,
        ).execute()
    }

    /**
     * 唤醒指定设备
     */
    suspend fun wakeupDevice(
        serialNumber: String,
        region: String,
    ) {
        HttpStatement(
            HttpRequestBuilder().apply {
                setLocalhostUrl("device/wakeupDevice", region)
                setBody(A4xWakeupDeviceRequest(serialNumber = serialNumber))
                bodyType = TypeInfo(A4xWakeupDeviceRequest::class, try { typeOf<A4xWakeupDeviceRequest>() } catch (e: Throwable) { null })
                contentType(ContentType.Application.Json)
                method = HttpMethod.Post
            },
            httpClient,
        ).execute()
    }

    /**
     * 获取指定设备的分享ID
     */
    suspend fun getShareId(
        serialNumber: String,
        region: String,
    ) = (HttpStatement(
        HttpRequestBuilder().apply {
            setLocalhostUrl("device/getshareid", region)
            // Returns the data of A4xGetShareIdResponse. requireShare takes a shareId string, but
            // this class does not pass one call's result to the other.
            setBody(A4xGetShareIdRequest(serialNumber = serialNumber))
            bodyType = TypeInfo(A4xGetShareIdRequest::class, try { typeOf<A4xGetShareIdRequest>() } catch (e: Throwable) { null })
            contentType(ContentType.Application.Json)
            method = HttpMethod.Post
        },
        httpClient,
    ).execute().call.body(TypeInfo(A4xGetShareIdResponse::class, try { typeOf<A4xGetShareIdResponse>() } catch (e: Throwable) { null })) as A4xGetShareIdResponse).data

    /**
     * 获取指定设备的 WebRtcTicket.
     */
    suspend fun getWebRtcTicket(
        serialNumber: String,
        region: String,
    ) = (HttpStatement(
        HttpRequestBuilder().apply {
            setLocalhostUrl("device/getWebrtcTicket", region)
            // verifyDormancyStatus is always sent as true. Callers cannot ask for a ticket without
            // that flag through this method.
            setBody(GetWebRtcTicketRequest(serialNumber = serialNumber, verifyDormancyStatus = true))
            bodyType = TypeInfo(GetWebRtcTicketRequest::class, try { typeOf<GetWebRtcTicketRequest>() } catch (e: Throwable) { null })
            contentType(ContentType.Application.Json)
            method = HttpMethod.Post
        },
        httpClient,
    ).execute().call.body(TypeInfo(GetWebRtcTicketResponse::class, try { typeOf<GetWebRtcTicketResponse>() } catch (e: Throwable) { null })) as GetWebRtcTicketResponse).data

    /**
     * 更新设备位置
     */
    suspend fun updateDeviceLocation(
        serialNumber: String,
        locationId: Int,
        region: String,
    ) {
        HttpStatement(
            HttpRequestBuilder().apply {
                setLocalhostUrl("device/updatedevicelocation", region)
                // locationId is sent as the Int given, with no check that it refers to an existing
                // location.
                setBody(
                    UpdateDeviceLocationRequest(
                        serialNumber = serialNumber,
                        locationId = locationId,
                    )
                )
                bodyType = TypeInfo(UpdateDeviceLocationRequest::class, try { typeOf<UpdateDeviceLocationRequest>() } catch (e: Throwable) { null })
                contentType(ContentType.Application.Json)
                method = HttpMethod.Post
            },
            httpClient,
        ).execute()
    }

    /**
     * 通过指定设备属性分享码接受分享
     */
    suspend fun requireShare(
        shareId: String,
        region: String,
    ) {
        HttpStatement(
            HttpRequestBuilder().apply {
                setLocalhostUrl("device/requireshare", region)
                // Only shareId is sent, with no serial number. An empty string is not rejected
                // here.
                setBody(ShareRequest(shareId = shareId))
                bodyType = TypeInfo(ShareRequest::class, try { typeOf<ShareRequest>() } catch (e: Throwable) { null })
                contentType(ContentType.Application.Json)
                method = HttpMethod.Post
            },
            httpClient,
        ).execute()
    }

    /**
     * 处理审批分享
     */
    suspend fun handleShareApproval(
        approval: ProcessShareDeviceRequest,
        region: String,
    ) {
        // As in createDormancyTimer, this check logs and returns without sending anything when
        // hasNonNullField() is false.
        if (!approval.hasNonNullField()) {
            Logger.warning("${approval.id} failed to processShareDeviceRequest")
            return
        }

        HttpStatement(
            HttpRequestBuilder().apply {
                setLocalhostUrl("device/handleapproval", region)
                // id, targetId and shareId are copied unchanged. status is 0 only when isAccept is
                // exactly true. Both false and null give -1, so an approval whose isAccept was
                // never set is sent as a rejection.
                setBody(
                    ProcessShareDeviceRequestInternal(
                        id = approval.id,
                        targetId = approval.targetId,
                        shareId = approval.shareId,
                        status = if (approval.isAccept == true) 0 else -1,
                    )
                )
                bodyType = TypeInfo(ProcessShareDeviceRequestInternal::class, try { typeOf<ProcessShareDeviceRequestInternal>() } catch (e: Throwable) { null })
                contentType(ContentType.Application.Json)
                method = HttpMethod.Post
            },
            httpClient,
        ).execute()
    }

    /**
     * Like queryBindCode, this posts the emptyRequest() envelope, or EmptyContent when that is
     * null, but here region is required. It returns data?.list of ListDeviceShareRequestsResponse,
     * which is null when either data or list is null.
     */
    suspend fun listRecentApprovals(
        region: String,
    ) = (HttpStatement(
        HttpRequestBuilder().apply {
            setLocalhostUrl("device/recentapprovals", region)
            val body = emptyRequest()
            if (body == null) {
                setBody(EmptyContent)
                bodyType = TypeInfo(RequestEnvelope::class, try { typeOf<RequestEnvelope>() } catch (e: Throwable) { null })
            } else {
                setBody(body)
                bodyType = TypeInfo(RequestEnvelope::class, try { typeOf<RequestEnvelope>() } catch (e: Throwable) { null })
            }
            contentType(ContentType.Application.Json)
            method = HttpMethod.Post
        },
        httpClient,
    ).execute().call.body(TypeInfo(ListDeviceShareRequestsResponse::class, try { typeOf<ListDeviceShareRequestsResponse>() } catch (e: Throwable) { null })) as ListDeviceShareRequestsResponse).data?.list

    /**
     * 查看指定设备的share状态
     */
    suspend fun listDeviceShareStatus(
        serialNumber: String,
        region: String,
    ) = (HttpStatement(
        HttpRequestBuilder().apply {
            setLocalhostUrl("device/sharestatus", region)
            // Only the serial number is sent. The result is data?.list of
            // A4xListDeviceShareStatusResponse, so a missing data and a missing list both give
            // null.
            setBody(ListDeviceShareStatusRequest(serialNumber = serialNumber))
            bodyType = TypeInfo(ListDeviceShareStatusRequest::class, try { typeOf<ListDeviceShareStatusRequest>() } catch (e: Throwable) { null })
            contentType(ContentType.Application.Json)
            method = HttpMethod.Post
        },
        httpClient,
    ).execute().call.body(TypeInfo(A4xListDeviceShareStatusResponse::class, try { typeOf<A4xListDeviceShareStatusResponse>() } catch (e: Throwable) { null })) as A4xListDeviceShareStatusResponse).data?.list

    /**
     * 删除分享的设备
     */
    suspend fun undoShare(
        serialNumber: String,
        targetId: Int,
        region: String,
    ) {
        HttpStatement(
            HttpRequestBuilder().apply {
                setLocalhostUrl("device/undoshare", region)
                // undoShare identifies the removed party by targetId together with the serial
                // number. undoShareSelf below sends only the serial number.
                setBody(
                    A4xRemoveShareByOwnerUserRequest(
                        serialNumber = serialNumber,
                        targetId = targetId
                    )
                )
                bodyType = TypeInfo(A4xRemoveShareByOwnerUserRequest::class, try { typeOf<A4xRemoveShareByOwnerUserRequest>() } catch (e: Throwable) { null })
                contentType(ContentType.Application.Json)
                method = HttpMethod.Post
            },
            httpClient,
        ).execute()
    }

    /**
     * 删除分享设备(接收者接触拥有者)
     */
    suspend fun undoShareSelf(
        serialNumber: String,
        region: String,
    ) {
        HttpStatement(
            HttpRequestBuilder().apply {
                setLocalhostUrl("device/undoshareself", region)
                // Only the serial number is sent here. Unlike undoShare, there is no targetId to
                // pick which share is removed.
                setBody(A4xRemoveShareBySharedUserRequest(serialNumber = serialNumber))
                bodyType = TypeInfo(A4xRemoveShareBySharedUserRequest::class, try { typeOf<A4xRemoveShareBySharedUserRequest>() } catch (e: Throwable) { null })
                contentType(ContentType.Application.Json)
                method = HttpMethod.Post
            },
            httpClient,
        ).execute()
    }

    /**
     * 解绑设备
     */
    suspend fun deactivateDevice(
        serialNumber: String,
        region: String,
    ) {
        HttpStatement(
            HttpRequestBuilder().apply {
                setLocalhostUrl("device/deactivatedevice", region)
                // Only the serial number goes into RemoveDeviceRequest. The response is ignored,
                // so this method gives no sign of whether the device was actually unbound.
                setBody(RemoveDeviceRequest(serialNumber = serialNumber))
                bodyType = TypeInfo(RemoveDeviceRequest::class, try { typeOf<RemoveDeviceRequest>() } catch (e: Throwable) { null })
                contentType(ContentType.Application.Json)
                method = HttpMethod.Post
            },
            httpClient,
        ).execute()
    }

    /**
     * 修改设备本地属性
     */
    suspend fun modifyDeviceAttributes(
        serialNumber: String,
        attributes: List<DeviceAttribute>,
        region: String,
    ): ModifyDeviceAttributesResponse {
        // This method returns the whole decoded ModifyDeviceAttributesResponse, not its `data`,
        // so callers see the full response object. The attribute list is sent as given; an empty
        // list is not rejected here.
        return HttpStatement(
            HttpRequestBuilder().apply {
                setLocalhostUrl("device/modifyDeviceAttributes", region)
                setBody(
                    ModifyDeviceAttributesRequest(
                        serialNumber = serialNumber,
                        modifiableAttributes = attributes
                    )
                )
                bodyType = TypeInfo(ModifyDeviceAttributesRequest::class, try { typeOf<ModifyDeviceAttributesRequest>() } catch (e: Throwable) { null })
                contentType(ContentType.Application.Json)
                // The cast on the decoded response is the only check made on the result. No field
                // of ModifyDeviceAttributesResponse is read before it is returned.
                method = HttpMethod.Post
            },
            httpClient,
        ).execute().call.body(TypeInfo(ModifyDeviceAttributesResponse::class, try { typeOf<ModifyDeviceAttributesResponse>() } catch (e: Throwable) { null })) as ModifyDeviceAttributesResponse
    }
}
