/*
 * Extension functions that decode a t_2 into a String and encode a CharSequence into an r_2,
 * handing the actual byte work to AppleReceiptRequest.
 */
package charset

import java.nio.charset.CharsetDecoder
import java.nio.charset.CharsetEncoder
import se.r_2
import se.t_2

public fun CharsetDecoder.decodeToString(input: t_2, endIndex: Int = Int.MAX_VALUE): String {
    // The smaller of endIndex and input.b().j() only sets the StringBuilder's starting capacity;
    // endIndex itself is passed on to decodeInto.
    val bytesToDecode = minOf(endIndex.toLong(), input.b().j()).toInt()
    return buildString(bytesToDecode) { AppleReceiptRequest.decodeInto(this@decodeToString, input, this, endIndex) }
}
public fun CharsetEncoder.encodeToPacket(
    input: CharSequence,
    startIndex: Int = 0,
    endIndex: Int = input.length
): t_2{
    return se.a_2().apply { encodeTo(this,input,startIndex,endIndex) }
}
public fun CharsetEncoder.encodeTo(
    destination: r_2,
    input: CharSequence,
    startIndex: Int,
    endIndex: Int
){
    var index = startIndex
    while (index < endIndex){
        val encoded = AppleReceiptRequest.encodeChunk(this, input, index, endIndex,destination)
        // A negative count from encodeChunk raises IllegalStateException; otherwise index moves
        // forward by that count until it reaches endIndex.
        check(encoded>=0)
        index+=encoded
    }
}
