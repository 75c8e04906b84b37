package api.babies

import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Baby Analysis Data Request
 *
 * Baby 分析数据请求
 *
 */
@Serializable
data class BabyAnalysisDataRequest(
    /**
     * Baby ID
     *
     * 宝宝 ID
     */
    val babyId: String,

    /**
     * Data version for query.
     *
     * 查询的数据版本。
     */
    val version: Int = 1,

    /**
     * Date for query.
     *
     * 查询的日期。
     */
    val day: String
) {
    /**
     * Renders every field as JSON, so logs show babyId, version and day together.
     */
    override fun toString(): String {
        return Json.encodeToString(this)
    }
}
