package lan.discover

fun LanDeviceInfo.describe(): String {
    return "${this.lanIP}:${this.lanPort}"
}
