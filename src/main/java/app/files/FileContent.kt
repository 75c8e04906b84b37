package app.files

import Pc.h_2

import Sc.l_2

import fileio.FileSystemUtils
import fileio.length2

import io.ktor.utils.io.ByteReadChannel

class FileContent(
    private val path: String
) : l_2.d_2() {

    /**
     * The length comes from the path, not the channel, and may be null.
     */
    override fun a(): Long? = FileSystemUtils.length2(path)
    override fun b(): h_2 = h_2.a_2.a.b()
    override fun e(): ByteReadChannel = path.pathToByteReadChannel()

}
