/*
 * Checks how media names and object keys are parsed: width and height come from the trailing
 * underscore fields of an nvc name, with an optional third number, and keys split on a colon or
 * are rebuilt from a URL.
 */
package event

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class FileNameParserTest {
    @Test
    fun sizeComesFromTheLastNameFields() {
        assertEquals(MediaResolution(1280, 720), FileNameParser.parseResolutionFromName("https://h/a/nvc_1_2_1280_720.mp4?x"))
        assertEquals(MediaResolution(1280, 720, 1), FileNameParser.parseResolutionFromName("nvc_1_2_1280_720_1.mp4"))
        assertNull(FileNameParser.parseResolutionFromName("clip.mp4"))
        assertEquals(MediaResolution.default, FileNameParser.resolveResolution("clip.mp4"))
        // The same fields that parseResolutionFromName reads from an mp4 name give null from this
        // ts name.
        assertNull(FileNameParser.resolutionFromFileName("a/nvc_1_2_1280_720.ts"))
        // The Nest Duo records portrait; no model stands for the VGA size.
        assertEquals(MediaResolution(1080, 1920), FileNameParser.resolutionFromQuality("4371AB0000000001"))
        assertNull(FileNameParser.resolutionFromQuality("4372AB0000000001"))
    }

    @Test
    fun keysSplitAndNormalize() {
        assertEquals(BucketKey("nvs-b", "k/x.mp4"), FileNameParser.splitBucketKey("nvs-b:k/x.mp4"))
        assertNull(FileNameParser.splitBucketKey("no-colon"))
        // The bucket comes from the host's first label and only the last path segment is kept; the
        // query is dropped.
        assertEquals("nvs-b:x.jpg", FileNameParser.normalizeKey("https://nvs-b.host/k/x.jpg?sig=1"))
    }
}
