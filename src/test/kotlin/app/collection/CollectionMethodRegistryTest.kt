/*
 * Calls the nv_sdk_event_collection_manager channel through Host. The first test collects an event
 * and follows it through the user summary, publishing, a like and the community list. The second
 * checks the errors returned for bad or missing arguments. A tag made fresh from the clock limits
 * the queries to the event collected here.
 */
package app.collection

import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CollectionMethodRegistryTest {
    private val host = Host { }.also { it.attach() }

    private fun call(method: String, args: Any? = null) = host.call("nv_sdk_event_collection_manager", method, args)

    @Test
    fun collectedEventIsPublishedAndLiked() {
        val tag = "t${System.nanoTime()}"
        val request = """{"id":"ABCD1234EFGH5678;7","alertTime":1,"files":[{"fileKey":"nvs-b:k/nvc_1_2_1280_720.mp4"}],""" +
            """"tags":[{"level1":"a","level2":"b","tag":"$tag"}]}"""
        // The new collection id is taken as the first quoted text in the reply.
        val id = call("collectEvent", mapOf("request" to request)).substringAfter("\"").substringBefore("\"")
        val summary = call("listUserCollectionsSummary", mapOf("request" to """{"tagKey":"$tag","tagLevel":3}"""))
        // The 1280 by 720 size in the summary matches the numbers in the file key
        // nvc_1_2_1280_720.mp4.
        assertTrue(summary, summary.contains("\\\"width\\\":1280,\\\"height\\\":720}],\\\"collectionCount\\\":1"))
        call("publishCollection", mapOf("collectionId" to id))
        call("likeCommunityCollection", mapOf("collectionId" to id))
        val community = call("listCommunityCollections", mapOf("tag" to tag, "tagLevel" to 3, "limit" to 5))
        // The single like from this account shows up as favoriteNumber 1 with liked true.
        assertTrue(community, community.contains("\\\"id\\\":$id,\\\"favoriteNumber\\\":1") && community.contains("\\\"liked\\\":true"))
    }

    @Test
    fun idsAndPageKeysAreChecked() {
        // A non-numeric collectionId is answered as if it were missing.
        assertEquals("ERROR nv_sdk_event_collection_manager.deleteCollection [\"IllegalArgumentException\",\"Missing collectionId\",null]",
            call("deleteCollection", mapOf("collectionId" to "x")))
        // startKey must come as a Long: a small number arrives as an Int and fails the cast.
        assertTrue(call("listCommunityCollections", mapOf("limit" to 5, "startKey" to 3)).startsWith("ERROR"))
        // listUserCollections without a limit is refused by name.
        assertTrue(call("listUserCollections", mapOf("tag" to "x")).contains("Missing limit"))
    }
}
