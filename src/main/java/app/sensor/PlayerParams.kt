package app.sensor

import app.device7.DeviceModel2
import app.live2.Renderer
import app.permission3.PermissionManager
import player.MultiLiveManager
import streaming.ChannelConnectionEvent

/**
 * 播放器构造参数
 * @param deviceNode 设备节点实体模型
 * @param primaryRenderer 主画面渲染器
 * @param secondaryRenderer 次画面渲染器
 * @param dispatcher 用于启动协程
 */
class PlayerParams(
    val deviceNode: DeviceModel2,
    val primaryRenderer: Renderer,
    val secondaryRenderer: Renderer,
    val dispatcher: MultiLiveManager,
    val telemetry: PermissionManager?,
    val config: ((ChannelConnectionEvent) -> Unit)?,
    val callbacks: CodecCallback?,
) {
    /**
     * 设备名
     */
    val deviceName: String
        get() = deviceNode.serialNumber
}
