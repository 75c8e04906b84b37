package a4x.http.api

import a4x.http.A4xRequests
import app.network.makeRequestAndParseResponseToJsonElement
import logging.Logger
import kotlin.reflect.typeOf

/**
 * Every call posts to a path under "device/" through A4xRequests.setLocalhostUrl. Only
 * getDeviceAttributes, queryBindCode, queryDeviceBindCodeByte and checkDeviceBindStep accept a
 * null host; every other method requires one. Methods that end in a cast use `as`, which throws
 * ClassCastException if the decoded value is null or of another type, so a mismatched response
 * fails the call rather than yielding null.
 */
class DeviceApi(private val httpClient: uc.c_2) {

    /**
     * 获取设备属性
     */
    suspend fun getDeviceAttributes(
        serialNumber: String,
        returnFixedAttributes: Boolean = true,
        returnModifiableAttributes: Boolean = true,
        returnRealTimeAttributes: Boolean = true,
        host: String? = null,
    ) = GetDeviceAttributesResponse.fromJsonObject(
        httpClient.makeRequestAndParseResponseToJsonElement(
            send = { client, configure ->
                Mc.g_2(
                    Kc.d_2().apply {
                        // The trailing block below (URL, body, type token and the `Pc.B_2.e` call)
                        // is applied first through `configure`, and `o(...)` runs after it. This
                        // matches the other methods, where `o(...)` is always the last step on the
                        // builder.
                        configure(this)
                        o(Pc.C_2.b.e())
                    },
                    client,
                ).b()
            },
        ) {
            // This is the only method built through makeRequestAndParseResponseToJsonElement. If
            // that helper yields null, the `?.let` is skipped and null is what reaches
            // GetDeviceAttributesResponse.fromJsonObject.
            A4xRequests.setLocalhostUrl(
                this,
                "device/getDeviceAttributes",
                host,
            )
            // attributeNames is always sent empty, so only the three boolean flags shape the
            // request. By default all three are true.
            val body = A4xGetDeviceAttributesRequest(
                serialNumber = serialNumber,
                returnFixedAttributes = returnFixedAttributes,
                returnModifiableAttributes = returnModifiableAttributes,
                returnRealTimeAttributes = returnRealTimeAttributes,
                attributeNames = emptyList(),
            )
            j(body)
            // Any Throwable thrown while building the reified type is swallowed, and null is
            // passed in its place. The same guard wraps every typeOf in this class, so a failed
            // type lookup never aborts the request at this step.
            k(kd.a_2(A4xGetDeviceAttributesRequest::class, try { typeOf<A4xGetDeviceAttributesRequest>() } catch (e: Throwable) { null }))
            Pc.B_2.e(this, Pc.h_2.a_2.a.a())
        }?.let { De.m_2.o(it) }
    )

    /**
     * 获取绑定设备配网码
     */
    suspend fun queryBindCode(host: String? = null) = (Mc.g_2(
        Kc.d_2().apply {
            // The body comes from A4xRequests.emptyRequest(), which may return null.
            A4xRequests.setLocalhostUrl(this, "device/queryBindCode", host)
            val body = A4xRequests.emptyRequest()
            // When that body is null, `Sc.k_2.a` is sent instead. Both branches pass the
            // EmptyRequest type token, so the declared body type does not depend on which branch
            // ran.
            if (body == null) {
                j(Sc.k_2.a)
                k(kd.a_2(EmptyRequest::class, try { typeOf<EmptyRequest>() } catch (e: Throwable) { null }))
            } else {
                j(body)
                k(kd.a_2(EmptyRequest::class, try { typeOf<EmptyRequest>() } catch (e: Throwable) { null }))
            }
            Pc.B_2.e(this, Pc.h_2.a_2.a.a())
            o(Pc.C_2.b.e())
        },
        httpClient,
    ).b().J0().a(kd.a_2(A4xQueryBindCodeResponse::class, try { typeOf<A4xQueryBindCodeResponse>() } catch (e: Throwable) { null })) as A4xQueryBindCodeResponse).data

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
        host: String? = null
    ) = (Mc.g_2(
        Kc.d_2().apply {
            A4xRequests.setLocalhostUrl(this, "device/queryDeviceBindCodeByte", host)
            // The `language` field maps "cn" to "zh", while `deviceLanguage` is sent unchanged.
            // For example, deviceLanguage "cn" gives language "zh" and deviceLanguage "cn"; "en"
            // gives "en" for both. margin is always 0, remark is always "" and bindType is always
            // 0. width and height default to 400 each.
            j(
                QueryDeviceBindCodeRequest(
                    language = if (deviceLanguage == "cn") "zh" else deviceLanguage,
                    networkName = networkName,
                    width = width,
                    margin = 0,
                    height = height,
                    deviceLanguage = deviceLanguage,
                    timeZone = timeZone,
                    password = password,
                    bindCode = bindCode,
                    remark = "",
                    bindType = 0,
                )
            )
            k(kd.a_2(QueryDeviceBindCodeRequest::class, try { typeOf<QueryDeviceBindCodeRequest>() } catch (e: Throwable) { null }))
            Pc.B_2.e(this, Pc.h_2.a_2.a.a())
            o(Pc.C_2.b.e())
        },
        httpClient,
    ).b().J0().a(kd.a_2(A4xQueryDeviceBindCodeResponse::class, try { typeOf<A4xQueryDeviceBindCodeResponse>() } catch (e: Throwable) { null })) as A4xQueryDeviceBindCodeResponse).data

    /**
     * 格式化指定设备sd卡
     */
    suspend fun sdCardFormat(
        serialNumber: String,
        host: String,
    ) = (Mc.g_2(
        Kc.d_2().apply {
            A4xRequests.setLocalhostUrl(this, "device/sdCardFormat", host)
            // The result is the `data` field of the decoded A4xSdCardFormatResponse.
            j(SdCardFormatRequest(serialNumber))
            k(kd.a_2(SdCardFormatRequest::class, try { typeOf<SdCardFormatRequest>() } catch (e: Throwable) { null }))
            Pc.B_2.e(this, Pc.h_2.a_2.a.a())
            o(Pc.C_2.b.e())
        },
        httpClient,
    ).b().J0().a(kd.a_2(A4xSdCardFormatResponse::class, try { typeOf<A4xSdCardFormatResponse>() } catch (e: Throwable) { null })) as A4xSdCardFormatResponse).data

    /**
     * 查询sd卡格式化进度
     */
    suspend fun querySdCardFormat(
        serialNumber: String,
        queueId: String,
        host: String,
    ) {
        // The response is not decoded here, and the method returns Unit.
        Mc.g_2(
            Kc.d_2().apply {
                A4xRequests.setLocalhostUrl(this, "device/querySdCardFormat", host)
                j(QuerySdCardFormatRequest(serialNumber, queueId))
                k(kd.a_2(QuerySdCardFormatRequest::class, try { typeOf<QuerySdCardFormatRequest>() } catch (e: Throwable) { null }))
                Pc.B_2.e(this, Pc.h_2.a_2.a.a())
                o(Pc.C_2.b.e())
            },
            httpClient,
        ).b()
    }

    /**
     * Returns the `data` field of the decoded A4xSelectSingleDeviceResponse for the given serial
     * number.
     */
    suspend fun selectSingleDevice(
        serialNumber: String,
        host: String,
    ) = (Mc.g_2(
        Kc.d_2().apply {
            A4xRequests.setLocalhostUrl(this, "device/selectsingledevice", host)
            j(A4xSelectSingleDeviceRequest(serialNumber))
            k(kd.a_2(A4xSelectSingleDeviceRequest::class, try { typeOf<A4xSelectSingleDeviceRequest>() } catch (e: Throwable) { null }))
            Pc.B_2.e(this, Pc.h_2.a_2.a.a())
            o(Pc.C_2.b.e())
        },
        httpClient,
    ).b().J0().a(kd.a_2(A4xSelectSingleDeviceResponse::class, try { typeOf<A4xSelectSingleDeviceResponse>() } catch (e: Throwable) { null })) as A4xSelectSingleDeviceResponse).data

    /**
     * 开启设备ota升级
     */
    suspend fun startOtaUpgrade(
        serialNumber: String,
        voiceReminder: Boolean,
        host: String,
    ) = (Mc.g_2(
        Kc.d_2().apply {
            A4xRequests.setLocalhostUrl(this, "device/otastart", host)
            // voiceReminder is passed through unchanged with the serial number.
            j(StartOtaUpgradeRequest(serialNumber, voiceReminder))
            k(kd.a_2(StartOtaUpgradeRequest::class, try { typeOf<StartOtaUpgradeRequest>() } catch (e: Throwable) { null }))
            Pc.B_2.e(this, Pc.h_2.a_2.a.a())
            o(Pc.C_2.b.e())
        },
        httpClient,
    ).b().J0().a(kd.a_2(A4xStartOtaUpgradeResponse::class, try { typeOf<A4xStartOtaUpgradeResponse>() } catch (e: Throwable) { null })) as A4xStartOtaUpgradeResponse).data

    /**
     * 修改默认视频格式
     */
    suspend fun updateDefaultCodec(
        serialNumber: String,
        codec: String,
        host: String,
    ) = (Mc.g_2(
        Kc.d_2().apply {
            A4xRequests.setLocalhostUrl(this, "device/config/updatedefaultcodec", host)
            // The codec is lowercased before sending, so "H265" and "h265" produce the same
            // request body.
            j(A4xUpdateDefaultCodecRequest(serialNumber, codec.lowercase()))
            k(kd.a_2(A4xUpdateDefaultCodecRequest::class, try { typeOf<A4xUpdateDefaultCodecRequest>() } catch (e: Throwable) { null }))
            Pc.B_2.e(this, Pc.h_2.a_2.a.a())
            o(Pc.C_2.b.e())
        },
        httpClient,
    ).b().J0().a(kd.a_2(A4xUpdateDefaultCodecResponse::class, try { typeOf<A4xUpdateDefaultCodecResponse>() } catch (e: Throwable) { null })) as A4xUpdateDefaultCodecResponse).data

    /**
     * 接口描述: 更新设备配置. 仅更新设备配置, 不更新本地的 A4xDeviceInfo 数据.
     *
     * A4xDeviceConfig#deviceSupportLanguage 是只读属性, 传入后会抛出 IllegalArgumentException
     */
    suspend fun updateUserConfig(
        config: A4xDeviceConfig,
        host: String,
    ) {
        // The check runs before any request is built, so a config with deviceSupportLanguage set
        // throws IllegalArgumentException and nothing is sent. The request below does not copy
        // that field either.
        require(config.deviceSupportLanguage == null) {
            "A4xDeviceConfig.deviceSupportLanguage is read-only!"
        }
        Mc.g_2(
            Kc.d_2().apply {
                A4xRequests.setLocalhostUrl(this, "device/updateuserconfig", host)
                // Every other config field is copied one for one, including null values. Whatever
                // is null in `config` is passed as null here.
                j(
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
                k(kd.a_2(A4xUpdateDeviceConfigRequest::class, try { typeOf<A4xUpdateDeviceConfigRequest>() } catch (e: Throwable) { null }))
                Pc.B_2.e(this, Pc.h_2.a_2.a.a())
                o(Pc.C_2.b.e())
            },
            httpClient,
        ).b()
    }

    /**
     * 获取指定设备的配置项
     */
    suspend fun getUserConfig(
        serialNumber: String,
        host: String,
    ) = (Mc.g_2(
        Kc.d_2().apply {
            A4xRequests.setLocalhostUrl(this, "device/getuserconfig", host)
            j(GetDeviceConfigRequest(serialNumber))
            k(kd.a_2(GetDeviceConfigRequest::class, try { typeOf<GetDeviceConfigRequest>() } catch (e: Throwable) { null }))
            Pc.B_2.e(this, Pc.h_2.a_2.a.a())
            o(Pc.C_2.b.e())
        },
        httpClient,
    ).b().J0().a(kd.a_2(A4xGetDeviceConfigResponse::class, try { typeOf<A4xGetDeviceConfigResponse>() } catch (e: Throwable) { null })) as A4xGetDeviceConfigResponse).data

    /**
     * 获取指定设备OTA详情
     */
    suspend fun getOtaDetail(
        serialNumber: String,
        host: String,
    ) = (Mc.g_2(
        Kc.d_2().apply {
            // Returns `data?.list`, so the result is null when the response carries no data.
            A4xRequests.setLocalhostUrl(this, "device/otadetail", host)
            j(OtaDetailRequest(serialNumber))
            k(kd.a_2(OtaDetailRequest::class, try { typeOf<OtaDetailRequest>() } catch (e: Throwable) { null }))
            Pc.B_2.e(this, Pc.h_2.a_2.a.a())
            o(Pc.C_2.b.e())
        },
        httpClient,
    ).b().J0().a(kd.a_2(A4xOtaDetailResponse::class, try { typeOf<A4xOtaDetailResponse>() } catch (e: Throwable) { null })) as A4xOtaDetailResponse).data?.list

    /**
     * 获取指定设备OTA状态
     */
    suspend fun getOtaStatus(
        serialNumber: String,
        host: String,
    ) = (Mc.g_2(
        Kc.d_2().apply {
            A4xRequests.setLocalhostUrl(this, "device/otastatus", host)
            j(OtaStatusRequest(serialNumber))
            k(kd.a_2(OtaStatusRequest::class, try { typeOf<OtaStatusRequest>() } catch (e: Throwable) { null }))
            Pc.B_2.e(this, Pc.h_2.a_2.a.a())
            o(Pc.C_2.b.e())
        },
        httpClient,
    ).b().J0().a(kd.a_2(A4xGetOtaStatusResponse::class, try { typeOf<A4xGetOtaStatusResponse>() } catch (e: Throwable) { null })) as A4xGetOtaStatusResponse).data

    /**
     * 智能提醒开关设置，总开关
     */
    suspend fun switchDormancyTimer(
        serialNumber: String,
        enabled: Boolean,
        host: String,
    ) {
        // The response is not decoded, and the method returns Unit.
        Mc.g_2(
            Kc.d_2().apply {
                A4xRequests.setLocalhostUrl(this, "device/dormancy/switch", host)
                // The flag is sent as an Int: true becomes 1 and false becomes 0.
                j(DeviceDormancyEnableRequest(serialNumber, if (enabled) 1 else 0))
                k(kd.a_2(DeviceDormancyEnableRequest::class, try { typeOf<DeviceDormancyEnableRequest>() } catch (e: Throwable) { null }))
                Pc.B_2.e(this, Pc.h_2.a_2.a.a())
                o(Pc.C_2.b.e())
            },
            httpClient,
        ).b()
    }

    /**
     * 新增智能提醒
     */
    suspend fun createDormancyTimer(
        serialNumber: String,
        timer: DormancyTimerCreated,
        host: String,
    ) {
        // A timer for which hasValue() is false is only logged as a warning. The method then
        // returns without sending anything and without throwing, so callers cannot tell this case
        // from success.
        if (!timer.hasValue()) {
            Logger.warning("$serialNumber create DormancyTimer failed, timer is not valid: $timer.")
            return
        }

        Mc.g_2(
            Kc.d_2().apply {
                A4xRequests.setLocalhostUrl(this, "device/dormancy/create", host)
                // The hours, minutes and planStartDay are copied from `timer` as they are, with no
                // range check here.
                j(
                    A4xCreateDormancyTimerRequest(
                        serialNumber = serialNumber,
                        startHour = timer.startHour,
                        endHour = timer.endHour,
                        startMinute = timer.startMinute,
                        endMinute = timer.endMinute,
                        planStartDay = timer.planStartDay
                    )
                )
                k(kd.a_2(A4xCreateDormancyTimerRequest::class, try { typeOf<A4xCreateDormancyTimerRequest>() } catch (e: Throwable) { null }))
                Pc.B_2.e(this, Pc.h_2.a_2.a.a())
                o(Pc.C_2.b.e())
            },
            httpClient,
        ).b()
    }

    /**
     * 删除智能提醒
     */
    suspend fun deleteDormancyTimer(
        serialNumber: String,
        period: Int,
        host: String,
    ) {
        Mc.g_2(
            Kc.d_2().apply {
                A4xRequests.setLocalhostUrl(this, "device/dormancy/delete", host)
                // `period` is passed through as given to identify the period to delete.
                j(DeleteDormancyTimePeriodRequest(serialNumber, period))
                k(kd.a_2(DeleteDormancyTimePeriodRequest::class, try { typeOf<DeleteDormancyTimePeriodRequest>() } catch (e: Throwable) { null }))
                Pc.B_2.e(this, Pc.h_2.a_2.a.a())
                o(Pc.C_2.b.e())
            },
            httpClient,
        ).b()
    }

    /**
     * 查询指定设备的智能提醒列表
     */
    suspend fun listDormancyTimers(
        serialNumber: String,
        host: String,
    ) = (Mc.g_2(
        Kc.d_2().apply {
            A4xRequests.setLocalhostUrl(this, "device/dormancy/list", host)
            j(A4xListDormancyTimersRequest(serialNumber))
            k(kd.a_2(A4xListDormancyTimersRequest::class, try { typeOf<A4xListDormancyTimersRequest>() } catch (e: Throwable) { null }))
            Pc.B_2.e(this, Pc.h_2.a_2.a.a())
            o(Pc.C_2.b.e())
        },
        httpClient,
    ).b().J0().a(kd.a_2(A4xListDormancyTimersResponse::class, try { typeOf<A4xListDormancyTimersResponse>() } catch (e: Throwable) { null })) as A4xListDormancyTimersResponse).data

    /**
     * 触发一次指定设备的警报
     */
    suspend fun doAlarm(
        serialNumber: String,
        host: String,
    ) {
        Mc.g_2(
            Kc.d_2().apply {
                A4xRequests.setLocalhostUrl(this, "device/doalarm", host)
                j(DoAlarmRequest(serialNumber))
                k(kd.a_2(DoAlarmRequest::class, try { typeOf<DoAlarmRequest>() } catch (e: Throwable) { null }))
                Pc.B_2.e(this, Pc.h_2.a_2.a.a())
                o(Pc.C_2.b.e())
            },
            httpClient,
        ).b()
    }

    /**
     * 查看指定设备的绑定状态
     */
    suspend fun checkDeviceBindStep(
        operationId: String,
        host: String? = null,
    ) = (Mc.g_2(
        Kc.d_2().apply {
            // This is one of the few methods where host may be null; the null is passed straight
            // to setLocalhostUrl.
            A4xRequests.setLocalhostUrl(this, "device/bindcheck/step", host)
            j(CheckDeviceBindStepRequest(operationId))
            k(kd.a_2(CheckDeviceBindStepRequest::class, try { typeOf<CheckDeviceBindStepRequest>() } catch (e: Throwable) { null }))
            Pc.B_2.e(this, Pc.h_2.a_2.a.a())
            o(Pc.C_2.b.e())
        },
        httpClient,
    ).b().J0().a(kd.a_2(A4xCheckDeviceBindStepResponse::class, try { typeOf<A4xCheckDeviceBindStepResponse>() } catch (e: Throwable) { null })) as A4xCheckDeviceBindStepResponse).data

    /**
     * 修改设备名称
     */
    suspend fun updateDeviceName(
        serialNumber: String,
        deviceName: String,
        host: String,
    ) {
        Mc.g_2(
            Kc.d_2().apply {
                A4xRequests.setLocalhostUrl(this, "device/updatedevicename", host)
                // The name is trimmed before sending. For example, "  Garage  " is sent as
                // "Garage", and a name of only spaces is sent as "".
                j(UpdateDeviceNameRequest(serialNumber, deviceName.trim()))
                k(kd.a_2(UpdateDeviceNameRequest::class, try { typeOf<UpdateDeviceNameRequest>() } catch (e: Throwable) { null }))
                Pc.B_2.e(this, Pc.h_2.a_2.a.a())
                o(Pc.C_2.b.e())
            },
            httpClient,
        ).b()
    }

    /**
     * 唤醒指定设备
     */
    suspend fun wakeupDevice(
        serialNumber: String,
        host: String,
    ) {
        Mc.g_2(
            Kc.d_2().apply {
                A4xRequests.setLocalhostUrl(this, "device/wakeupDevice", host)
                j(A4xWakeupDeviceRequest(serialNumber))
                k(kd.a_2(A4xWakeupDeviceRequest::class, try { typeOf<A4xWakeupDeviceRequest>() } catch (e: Throwable) { null }))
                Pc.B_2.e(this, Pc.h_2.a_2.a.a())
                o(Pc.C_2.b.e())
            },
            httpClient,
        ).b()
    }

    /**
     * 获取指定设备的分享ID
     */
    suspend fun getShareId(
        serialNumber: String,
        host: String,
    ) = (Mc.g_2(
        Kc.d_2().apply {
            A4xRequests.setLocalhostUrl(this, "device/getshareid", host)
            j(A4xGetShareIdRequest(serialNumber))
            k(kd.a_2(A4xGetShareIdRequest::class, try { typeOf<A4xGetShareIdRequest>() } catch (e: Throwable) { null }))
            Pc.B_2.e(this, Pc.h_2.a_2.a.a())
            o(Pc.C_2.b.e())
        },
        httpClient,
    ).b().J0().a(kd.a_2(A4xGetShareIdResponse::class, try { typeOf<A4xGetShareIdResponse>() } catch (e: Throwable) { null })) as A4xGetShareIdResponse).data

    /**
     * 获取指定设备的 WebRtcTicket.
     */
    suspend fun getWebRtcTicket(
        serialNumber: String,
        host: String,
    ) = (Mc.g_2(
        Kc.d_2().apply {
            A4xRequests.setLocalhostUrl(this, "device/getWebrtcTicket", host)
            // The second argument is always true, whatever the caller wants.
            j(GetWebRtcTicketRequest(serialNumber, true))
            k(kd.a_2(GetWebRtcTicketRequest::class, try { typeOf<GetWebRtcTicketRequest>() } catch (e: Throwable) { null }))
            Pc.B_2.e(this, Pc.h_2.a_2.a.a())
            o(Pc.C_2.b.e())
        },
        httpClient,
    ).b().J0().a(kd.a_2(A4xGetWebRtcTicketResponse::class, try { typeOf<A4xGetWebRtcTicketResponse>() } catch (e: Throwable) { null })) as A4xGetWebRtcTicketResponse).data

    /**
     * 更新设备位置
     */
    suspend fun updateDeviceLocation(
        serialNumber: String,
        locationId: Int,
        host: String,
    ) {
        Mc.g_2(
            Kc.d_2().apply {
                A4xRequests.setLocalhostUrl(this, "device/updatedevicelocation", host)
                j(
                    UpdateDeviceLocationRequest(
                        serialNumber = serialNumber,
                        locationId = locationId,
                    )
                )
                k(kd.a_2(UpdateDeviceLocationRequest::class, try { typeOf<UpdateDeviceLocationRequest>() } catch (e: Throwable) { null }))
                Pc.B_2.e(this, Pc.h_2.a_2.a.a())
                o(Pc.C_2.b.e())
            },
            httpClient,
        ).b()
    }

    /**
     * 通过指定设备属性分享码接受分享
     */
    suspend fun requireShare(
        shareId: String,
        host: String,
    ) {
        Mc.g_2(
            Kc.d_2().apply {
                A4xRequests.setLocalhostUrl(this, "device/requireshare", host)
                j(ShareRequest(shareId))
                k(kd.a_2(ShareRequest::class, try { typeOf<ShareRequest>() } catch (e: Throwable) { null }))
                Pc.B_2.e(this, Pc.h_2.a_2.a.a())
                o(Pc.C_2.b.e())
            },
            httpClient,
        ).b()
    }

    /**
     * 处理审批分享
     */
    suspend fun handleShareApproval(
        approval: ProcessShareDeviceRequest,
        host: String,
    ) {
        // Unlike createDormancyTimer, this check only logs. The request below is still sent even
        // when hasNonNullField() is false.
        if (!approval.hasNonNullField())
            Logger.warning("${approval.id} failed to processShareDeviceRequest")

        Mc.g_2(
            Kc.d_2().apply {
                A4xRequests.setLocalhostUrl(this, "device/handleapproval", host)
                // status is 0 only when isAccept is exactly true. Both false and null map to -1,
                // so a missing decision is sent as a rejection.
                j(
                    ProcessShareDeviceRequestInternal(
                        id = approval.id,
                        targetId = approval.targetId,
                        shareId = approval.shareId,
                        status = if (approval.isAccept == true) 0 else -1,
                    )
                )
                k(kd.a_2(ProcessShareDeviceRequestInternal::class, try { typeOf<ProcessShareDeviceRequestInternal>() } catch (e: Throwable) { null }))
                Pc.B_2.e(this, Pc.h_2.a_2.a.a())
                o(Pc.C_2.b.e())
            },
            httpClient,
        ).b()
    }

    /**
     * Takes no serial number and sends the same empty-or-fallback body as queryBindCode. Returns
     * `data?.list`, which is null when the response has no data.
     */
    suspend fun listRecentApprovals(
        host: String,
    ) = (Mc.g_2(
        Kc.d_2().apply {
            A4xRequests.setLocalhostUrl(this, "device/recentapprovals", host)
            // The body may be null here as well; the fallback below works the same way as in
            // queryBindCode.
            val body = A4xRequests.emptyRequest()
            if (body == null) {
                j(Sc.k_2.a)
                k(kd.a_2(EmptyRequest::class, try { typeOf<EmptyRequest>() } catch (e: Throwable) { null }))
            } else {
                j(body)
                k(kd.a_2(EmptyRequest::class, try { typeOf<EmptyRequest>() } catch (e: Throwable) { null }))
            }
            Pc.B_2.e(this, Pc.h_2.a_2.a.a())
            o(Pc.C_2.b.e())
        },
        httpClient,
    ).b().J0().a(kd.a_2(A4xListDeviceShareRequestsResponse::class, try { typeOf<A4xListDeviceShareRequestsResponse>() } catch (e: Throwable) { null })) as A4xListDeviceShareRequestsResponse).data?.list

    /**
     * 查看指定设备的share状态
     */
    suspend fun listDeviceShareStatus(
        serialNumber: String,
        host: String,
    ) = (Mc.g_2(
        Kc.d_2().apply {
            // Returns `data?.list` for the given serial number, which is null when the response
            // has no data.
            A4xRequests.setLocalhostUrl(this, "device/sharestatus", host)
            j(ListDeviceShareStatusRequest(serialNumber))
            k(kd.a_2(ListDeviceShareStatusRequest::class, try { typeOf<ListDeviceShareStatusRequest>() } catch (e: Throwable) { null }))
            Pc.B_2.e(this, Pc.h_2.a_2.a.a())
            o(Pc.C_2.b.e())
        },
        httpClient,
    ).b().J0().a(kd.a_2(A4xListDeviceShareStatusResponse::class, try { typeOf<A4xListDeviceShareStatusResponse>() } catch (e: Throwable) { null })) as A4xListDeviceShareStatusResponse).data?.list

    /**
     * 删除分享的设备
     */
    suspend fun undoShare(
        serialNumber: String,
        targetId: Int,
        host: String,
    ) {
        Mc.g_2(
            Kc.d_2().apply {
                A4xRequests.setLocalhostUrl(this, "device/undoshare", host)
                // Removes the share with targetId for this device, as opposed to undoShareSelf,
                // which sends only the serial number.
                j(
                    A4xRemoveShareByOwnerUserRequest(
                        serialNumber = serialNumber,
                        targetId = targetId
                    )
                )
                k(kd.a_2(A4xRemoveShareByOwnerUserRequest::class, try { typeOf<A4xRemoveShareByOwnerUserRequest>() } catch (e: Throwable) { null }))
                Pc.B_2.e(this, Pc.h_2.a_2.a.a())
                o(Pc.C_2.b.e())
            },
            httpClient,
        ).b()
    }

    /**
     * 删除分享设备(接收者接触拥有者)
     */
    suspend fun undoShareSelf(
        serialNumber: String,
        host: String,
    ) {
        Mc.g_2(
            Kc.d_2().apply {
                A4xRequests.setLocalhostUrl(this, "device/undoshareself", host)
                j(A4xRemoveShareBySharedUserRequest(serialNumber))
                k(kd.a_2(A4xRemoveShareBySharedUserRequest::class, try { typeOf<A4xRemoveShareBySharedUserRequest>() } catch (e: Throwable) { null }))
                Pc.B_2.e(this, Pc.h_2.a_2.a.a())
                o(Pc.C_2.b.e())
            },
            httpClient,
        ).b()
    }

    /**
     * 解绑设备
     */
    suspend fun deactivateDevice(
        serialNumber: String,
        host: String,
    ) {
        Mc.g_2(
            Kc.d_2().apply {
                A4xRequests.setLocalhostUrl(this, "device/deactivatedevice", host)
                j(RemoveDeviceRequest(serialNumber))
                k(kd.a_2(RemoveDeviceRequest::class, try { typeOf<RemoveDeviceRequest>() } catch (e: Throwable) { null }))
                Pc.B_2.e(this, Pc.h_2.a_2.a.a())
                o(Pc.C_2.b.e())
            },
            httpClient,
        ).b()
    }

    /**
     * 修改设备本地属性
     */
    suspend fun modifyDeviceAttributes(
        serialNumber: String,
        attributes: List<String>,
        host: String,
    ): A4xModifyDeviceAttributesResponse {
        // This method returns the whole decoded A4xModifyDeviceAttributesResponse, not its `data`,
        // so callers see the full response object. The attribute list is sent as given; an empty
        // list is not rejected here.
        return Mc.g_2(
            Kc.d_2().apply {
                A4xRequests.setLocalhostUrl(this, "device/modifyDeviceAttributes", host)
                j(
                    ModifyDeviceAttributesRequest(
                        serialNumber = serialNumber,
                        modifiableAttributes = attributes
                    )
                )
                k(kd.a_2(ModifyDeviceAttributesRequest::class, try { typeOf<ModifyDeviceAttributesRequest>() } catch (e: Throwable) { null }))
                Pc.B_2.e(this, Pc.h_2.a_2.a.a())
                o(Pc.C_2.b.e())
            },
            httpClient,
        ).b().J0().a(kd.a_2(A4xModifyDeviceAttributesResponse::class, try { typeOf<A4xModifyDeviceAttributesResponse>() } catch (e: Throwable) { null })) as A4xModifyDeviceAttributesResponse
    }
}
