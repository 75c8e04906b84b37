/*
 * Rejects motor control by always throwing UnsupportedOperationException from runOnce.
 */
package app.cloud.device

class MotorControlUnsupportedLambda {
    suspend fun runOnce(): Nothing = throw UnsupportedOperationException("不支持电机控制")
}
