/*
 * Covers Nvt4FileReader and some helpers tested alongside it. The reader is opened, asked once for
 * the text description, then asked for frames one at a time until it returns null. The per-second
 * timing filters on lists of H26xTimeRecordsPerSecond change the list in place, so the second
 * filter works on what the first one left. MessageParser decodes an IoT reply into the class it is
 * given by name only when the topic matches, and throws ParseException when the payload lacks
 * fields the class needs.
 */
package nvt4

import app.codec.util.eliminateGapsGreaterThan
import app.codec.util.trimToLowest
import decode.timing.H26xTimeRecordsPerSecond
import iot.packets.IoTMessage
import iot.packets.ParseException
import kotlinx.serialization.json.Json
import lullaby.music.AddMusicResponse
import lullaby.music.MessageParser
import nvt4.reader.Nvt4FileReader
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class Nvt4ReaderTest {
    /**
     * Each call writes the bytes to a new temporary file and returns that file's path.
     */
    private fun file(bytes: ByteArray) = File.createTempFile("rec", ".nvt4").apply { writeBytes(bytes) }.path

    @Test
    fun readsTheDescriptionThenFramesWithVarIntLengths() {
        // The description is newline-separated text beginning with the magic and closed by blank
        // lines; its full byte count must come back as fileDescriptionByteLength.
        val desc = "NVT4\nPts=1000\nVideo\n\ncodec=h264\nfps=15\nVideo\n\n\n".toByteArray()
        // Stream 1, pts 150 as 0x96 0x01, a 3-byte payload; then a record whose payload is cut short.
        val frames = byteArrayOf(1, 0x96.toByte(), 0x01, 3, 7, 8, 9, 2, 5, 10, 1)
        val reader = Nvt4FileReader(file(desc + frames))
        assertEquals(true, reader.open())
        val description = reader.readFileDescription()
        assertEquals(desc.size, description.fileDescriptionByteLength)
        assertEquals(listOf("Video", "Video"), description.mediaInfos.map { it.type })
        assertEquals("h264", description.mediaInfos[1].attributes["codec"])
        val frame = reader.readFrame()!!
        assertEquals(1, frame.streamId)
        // The timestamp is a varint read low seven bits first: 0x96 gives 0x16 (22), the next byte
        // adds 1 × 128, so the result is 150.
        assertEquals(150L, frame.timestamp)
        assertArrayEquals(byteArrayOf(7, 8, 9), frame.payload)
        // The second record announces 10 payload bytes but only one remains, so readFrame returns
        // null rather than a partial frame.
        assertNull(reader.readFrame())
    }

    /**
     * A description that does not start with the magic makes readFileDescription throw
     * IllegalStateException.
     */
    @Test(expected = IllegalStateException::class)
    fun rejectsAFileWithoutTheMagic() {
        Nvt4FileReader(file("MP4 \n\n\n".toByteArray())).apply { open() }.readFileDescription()
    }

    @Test
    fun codecTimeAveragesDropTheFirstSecondAndRunsBeforeAJump() {
        val records = mutableListOf(3L, 4L, 5L, 9L, 10L).map { H26xTimeRecordsPerSecond(it) }.toMutableList()
        // trimToLowest removes only the first record here (3).
        records.trimToLowest()
        assertEquals(listOf(4L, 5L, 9L, 10L), records.map { it.ptsInSecond })
        // The jump from 5 to 9 splits the list, and only the run after it (9 and 10) survives.
        records.eliminateGapsGreaterThan()
        assertEquals(listOf(9L, 10L), records.map { it.ptsInSecond })
    }

    @Test
    fun lullabyMusicRepliesDecodeByTopic() {
        // decode picks the reply type from this qualified class name.
        val name = AddMusicResponse::class.qualifiedName!!
        val payload = Json.parseToJsonElement("""{"serialNumber":"S1","code":0,"music_id":"m7","extra":1}""")
        // A topic ending in music_add decodes to AddMusicResponse, music_id maps to musicId, and
        // the unknown "extra" key does not cause a failure.
        val reply = MessageParser.decode(IoTMessage(topic = "dev/S1/music_add", version = "1", payload = payload), name)
        assertEquals("m7", (reply as AddMusicResponse).musicId)
        // The same payload under a topic that does not match gives null rather than an error.
        assertNull(MessageParser.decode(IoTMessage(topic = "dev/S1/music_del", version = "1", payload = payload), name))
        val bad = Json.parseToJsonElement("""{"code":0}""")
        // A matching topic whose payload lacks serialNumber and music_id must throw
        // ParseException; the empty catch block is the passing path.
        try {
            MessageParser.decode(IoTMessage(topic = "dev/S1/music_add", version = "1", payload = bad), name)
            throw AssertionError("expected ParseException")
        } catch (e: ParseException) {
        }
    }
}
