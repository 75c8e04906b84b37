/*
 * Builds a fresh Ability from a raw device node and the previously known Ability. Most flags carry
 * over from the old Ability and fall back to a fixed default only when old is null. A handful of
 * flags are recomputed from the node's support and model data on every merge, whatever old held. A
 * few others are hard-set to false.
 */
package app.device

import a4x.http.api.A4xRawDeviceNode
import app.device7.Ability

object DeviceSettingsMerger {

    /**
     * 根据已有能力与设备支持信息构建新的 [Ability]。
     */
    fun mergeSettings(
        serialNumber: String,
        data: A4xRawDeviceNode,
        old: Ability?,
    ): Ability {
        // deviceSupport may be null. Integer-coded fields are compared to 1, so null or any other
        // value yields false; for example, supportRecLamp = 2 gives flag48 = false. Boolean fields
        // fall back to false on null.
        val ability = data.deviceSupport

        // The model supplies whiteLight, which feeds both flag77 and flag80, and
        // supportMotionTrack, which feeds flag78; a null model clears all three.
        val model = data.deviceModel

        // Old-backed flags default to true only for flag01–03, flag14 and flag31, and to false for
        // the rest. Flags 44, 48, 63, 70, 74–78 and 80 ignore old entirely, so a previously stored
        // value is replaced on each merge. Flags 69, 81 and 90–92 are always false.
        return Ability(
            flag01 = old?.flag01 ?: true,
            flag02 = old?.flag02 ?: true,
            flag03 = old?.flag03 ?: true,
            flag04 = old?.flag04 ?: false,
            flag05 = old?.flag05 ?: false,
            flag06 = old?.flag06 ?: false,
            flag07 = old?.flag07 ?: false,
            flag08 = old?.flag08 ?: false,
            flag09 = old?.flag09 ?: false,
            flag10 = old?.flag10 ?: false,
            flag11 = old?.flag11 ?: false,
            flag12 = old?.flag12 ?: false,
            flag13 = old?.flag13 ?: false,
            flag14 = old?.flag14 ?: true,
            flag15 = old?.flag15 ?: false,
            flag16 = old?.flag16 ?: false,
            flag17 = old?.flag17 ?: false,
            flag18 = old?.flag18 ?: false,
            flag19 = old?.flag19 ?: false,
            flag20 = old?.flag20 ?: false,
            flag21 = old?.flag21 ?: false,
            flag22 = old?.flag22 ?: false,
            flag23 = old?.flag23 ?: false,
            flag24 = old?.flag24 ?: false,
            flag25 = old?.flag25 ?: false,
            flag26 = old?.flag26 ?: false,
            flag27 = old?.flag27 ?: false,
            flag28 = old?.flag28 ?: false,
            flag29 = old?.flag29 ?: false,
            flag30 = old?.flag30 ?: false,
            flag31 = old?.flag31 ?: true,
            flag32 = old?.flag32 ?: false,
            flag33 = old?.flag33 ?: false,
            flag34 = old?.flag34 ?: false,
            flag35 = old?.flag35 ?: false,
            flag36 = old?.flag36 ?: false,
            flag37 = old?.flag37 ?: false,
            flag38 = old?.flag38 ?: false,
            flag39 = old?.flag39 ?: false,
            flag40 = old?.flag40 ?: false,
            flag41 = old?.flag41 ?: false,
            flag42 = old?.flag42 ?: false,
            flag43 = old?.flag43 ?: false,
            flag44 = ability?.deviceDormancySupport == 1,
            flag45 = old?.flag45 ?: false,
            flag46 = old?.flag46 ?: false,
            flag47 = old?.flag47 ?: false,
            flag48 = ability?.supportRecLamp == 1,
            flag49 = old?.flag49 ?: false,
            flag50 = old?.flag50 ?: false,
            flag51 = old?.flag51 ?: false,
            flag52 = old?.flag52 ?: false,
            flag53 = old?.flag53 ?: false,
            flag54 = old?.flag54 ?: false,
            flag55 = old?.flag55 ?: false,
            flag56 = old?.flag56 ?: false,
            flag57 = old?.flag57 ?: false,
            flag58 = old?.flag58 ?: false,
            flag59 = old?.flag59 ?: false,
            flag60 = old?.flag60 ?: false,
            flag61 = old?.flag61 ?: false,
            flag62 = old?.flag62 ?: false,
            flag63 = ability?.deviceSupportAlarm ?: false,
            flag64 = old?.flag64 ?: false,
            flag65 = old?.flag65 ?: false,
            flag66 = old?.flag66 ?: false,
            flag67 = old?.flag67 ?: false,
            flag68 = old?.flag68 ?: false,
            flag69 = false,
            flag70 = ability?.deviceSupportMirrorFlip ?: false,
            flag71 = old?.flag71 ?: false,
            flag72 = old?.flag72 ?: false,
            flag73 = old?.flag73 ?: false,
            flag74 = ability?.supportAlarmVolume == 1,
            flag75 = ability?.supportCryDetect == 1,
            flag76 = ability?.supportChangeCodec == 1,
            flag77 = model?.whiteLight ?: false,
            flag78 = model?.supportMotionTrack ?: false,
            flag79 = old?.flag79 ?: false,
            flag80 = model?.whiteLight ?: false,
            flag81 = false,
            flag90 = false,
            flag91 = false,
            flag92 = false,
        )
    }
}
