package app.community

import org.junit.Assert.assertEquals
import org.junit.Test

class CommunityPostTest {
    // Videos come first, each file's size is read from its resource name, unknown names take the default.
    @Test
    fun postPutsVideosFirstAndReadsSizesFromNames() {
        val post = CommunityPost.create(HttpCommunityPost(id = "p1", createTime = 1, status = "ok", owner = "o",
            fileList = listOf("https://h/a/nvc_1_2_1280_720.jpg?x=1", "https://h/b/nvc_1_2_640_480_800.MP4?sig=1", "plain.png")))
        assertEquals(listOf("https://h/b/nvc_1_2_640_480_800.MP4?sig=1", "https://h/a/nvc_1_2_1280_720.jpg?x=1", "plain.png"),
            post.fileList.map { it.fileKey })
        assertEquals(listOf(640 to 480, 1280 to 720, 640 to 360), post.fileList.map { it.width to it.height })
        assertEquals(MediaResolution(640, 480, bitrate = 800), resolveOrDefault("nvc_1_2_640_480_800.mp4"))
    }
}
