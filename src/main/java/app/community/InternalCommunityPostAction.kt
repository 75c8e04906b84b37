/*
 * Serializable action record of a name, target ids and optional content and reasons; fromForm
 * builds a "report" action from a report request, leaving content null.
 */
package app.community

import app.value.convert.defaultJson
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

@Serializable
data class InternalCommunityPostAction(
    val action: String,
    val idList: List<String>,
    val content: String? = null,
    val reason: List<String?>? = null,

    ) {
    companion object {
        fun fromForm(form: CommunityPostReportRequest): InternalCommunityPostAction {
            val idList = mutableListOf<String>()
            val reasonList = mutableListOf<String?>()
            for (item in form.items) {
                idList.add(item.id)
                // Reasons from every item go into one flat list: items a:[x,y] and b:[z] yield
                // idList [a,b] and reason [x,y,z].
                reasonList.addAll(item.reasons)
            }
            return InternalCommunityPostAction(
                action = "report",
                idList = idList,
                reason = reasonList
            )
        }
    }

    override fun toString() = defaultJson.encodeToString(this)
}
