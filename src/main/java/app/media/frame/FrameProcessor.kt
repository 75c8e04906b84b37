package app.media.frame

import logging.Logger

/**
 * 帧处理器抽象基类，负责统一处理音频和视频帧（Frame），支持按比例缩放 PTS。
 *
 * @property config 配置项，包含缩放比例（scale）、跳转偏移（skipMs）、持续时间（durationMs）
 *
 * 子类实现应定义：
 * - processFrame() 实际处理帧
 * - resetTimebase() 用于重置时间基准
 */
abstract class FrameProcessor(
    protected val config: ResamplerConfig,
) {

    /** 重置时间起点 */
    abstract fun resetTimebase(firstPtsInMs: Long, firstDtsInMs: Long?)

    /** 执行帧处理的核心逻辑，子类实现 */
    abstract fun processFrame(frame: Frame): Frame

    /**
     * 顶层处理入口，根据缩放比例决定直接转发还是交给子类处理。
     *
     * @param frame 原始音视频帧
     * @return 处理后的新帧或原帧（若不需要处理）
     */
    fun process(
        frame: Frame,
    ): Frame {
        val scale = config.scale
        // Zero or negative scale returns the frame unchanged. NaN fails every comparison here and
        // reaches processFrame.
        if (scale <= 0.0) {
            Logger.warning("不支持的参数: scale:${scale}")
            return frame
        }
        when {
            // Exactly 1.0 bypasses the subclass, so its corrector never sees these frames.
            scale == 1.0 -> return frame   // 不需要处理
            scale < 1.0 -> return processFrame(frame)
            else -> return processFrame(frame)
        }
    }
}
