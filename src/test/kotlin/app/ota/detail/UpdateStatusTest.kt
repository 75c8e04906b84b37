/*
 * Checks the OTA steps and progress chosen for a 4th generation device. With the battery ability
 * bit set, the upgrade is Download, Install, Reboot; without it there are six steps.
 */
package app.ota.detail

import app.device7.Ability
import app.device7.DeviceOtaStatus
import app.device7.NetvueGeneration
import org.junit.Assert.assertEquals
import org.junit.Test

class UpdateStatusTest {
    @Test
    fun batteryAbilityGivesTheThreeStepUpgrade() {
        // A Vigil 2, no battery camera model; DeviceCapability.BATTERY is 1 shl 30 in CN.
        val serial = "4053AA0000000001"
        // Only the first argument carries the battery bit; the rest are zero or false.
        val battery = Ability.create(1 shl 30, 0, 0, false)
        assertEquals(listOf(DeviceOtaStatus.Download, DeviceOtaStatus.Install, DeviceOtaStatus.Reboot),
            stepsFor(NetvueGeneration.Netvue4thGen, serial, battery))
        // In the three-step upgrade, Install at 10 gives 31 as overall progress.
        assertEquals(31, progressOf(DeviceOtaStatus.Install, 10, serial, battery))
        assertEquals(6, stepsFor(NetvueGeneration.Netvue4thGen, serial, Ability.create(0, 0, 0, false)).size)
    }
}
