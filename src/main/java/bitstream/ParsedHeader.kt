/*
 * Reads header fields one after another from an RBSP bit reader and keeps four values: the level,
 * an optional maximum width and height, and a ratio taken from two 32-bit timing fields. Each read
 * must stay in its place even when its value is thrown away, because moving or dropping one read
 * shifts every later field. Any value whose presence flag is clear stays null.
 */
package bitstream

/**
 * Holds the values pulled from a bitstream header.
 */
class ParsedHeader(
  val ratio: Int?,
  val level: Int?,
  val maxWidth: Int?,
  val maxHeight: Int?,
) {
  // Two header layouts that differ in the fields skipped and in how the ratio is computed.
  companion object Parser {
    fun parseFull(reader: RbspReader): ParsedHeader {
      var maxWidth: Int? = null
      var maxHeight: Int? = null

      val constraintSetFlag0 = reader.readBits(1)
      if (constraintSetFlag0 == 1) {
        val idc = reader.readBits(8)
        // Width and height are read only when the 8-bit idc is 0xFF, and any other idc leaves both
        // null.
        if (idc == 0xFF) {
          maxWidth = reader.readBits(16)
          maxHeight = reader.readBits(16)
        }
      }

      if (reader.readBits(1) == 1) reader.readBits(1)

      var level: Int? = null
      if (reader.readBits(1) == 1) {
        // A 3-bit read, so level is always in 0..7 when present.
        level = reader.readBits(3)
        reader.readBits(1)
        val field = reader.readBits(1)
        if (field == 1) {
          reader.readBits(8)
          reader.readBits(8)
          reader.readBits(8)
        }
      }

      if (reader.readBits(1) == 1) {
        reader.readUe()
        reader.readUe()
      }

      val timingFlag = reader.readBits(1)
      var ratio: Int? = null
      if (timingFlag == 1) {
        val units = reader.readBits(32)
        val timeScale = reader.readBits(32)
        reader.readBits(1)
        // Unsigned division treats a top-bit-set value as large and positive, and units 0 gives
        // null instead of dividing by zero; for example, timeScale 60000 and units 1001 give 60000
        // / 2002 = 29.
        ratio = if (units != 0) Integer.divideUnsigned(timeScale, units * 2) else null
      }

      val vuiFlag0 = reader.readBits(1)
      val vuiFlag1 = reader.readBits(1)
      // One extra bit follows only when at least one of the two flags is set.
      if (vuiFlag0 == 1 || vuiFlag1 == 1) reader.readBits(1)

      reader.readBits(1)

      if (reader.readBits(1) == 1) {
        reader.readBits(1)
        reader.readUe()
        reader.readUe()
        reader.readUe()
        reader.readUe()
        reader.readUe()
        reader.readUe()
      }

      return ParsedHeader(ratio, level, maxWidth, maxHeight)
    }

    fun parseCompact(reader: RbspReader): ParsedHeader {
      var maxWidth: Int? = null
      var maxHeight: Int? = null

      val constraintSetFlag0 = reader.readBits(1)
      if (constraintSetFlag0 == 1) {
        val idc = reader.readBits(8)
        if (idc == 0xFF) {
          maxWidth = reader.readBits(16)
          maxHeight = reader.readBits(16)
        }
      }

      if (reader.readBits(1) == 1) reader.readBits(1)

      var level: Int? = null
      if (reader.readBits(1) == 1) {
        level = reader.readBits(3)
        reader.readBits(1)
        val field = reader.readBits(1)
        if (field == 1) {
          reader.readBits(8)
          reader.readBits(8)
          reader.readBits(8)
        }
      }

      if (reader.readBits(1) == 1) {
        reader.readUe()
        reader.readUe()
      }

      // In this layout three single bits and an optional group of four values come before the
      // timing fields, unlike the order in parseFull.
      reader.readBits(1)
      reader.readBits(1)
      reader.readBits(1)

      if (reader.readBits(1) == 1) {
        reader.readUe()
        reader.readUe()
        reader.readUe()
        reader.readUe()
      }

      var ratio: Int? = null
      if (reader.readBits(1) == 1) {
        val units = reader.readBits(32)
        val timeScale = reader.readBits(32)
        // Here the divisor is units alone, with no doubling; for example, timeScale 30000 and
        // units 1001 give 29.
        ratio = if (units != 0) Integer.divideUnsigned(timeScale, units) else null
        // An optional value follows the timing fields only when its flag bit is set.
        if (reader.readBits(1) == 1) reader.readUe()
        reader.readBits(1)
      }

      if (reader.readBits(1) == 1) {
        reader.readBits(1)
        reader.readBits(1)
        reader.readBits(1)
        reader.readUe()
        reader.readUe()
        reader.readUe()
        reader.readUe()
        reader.readUe()
      }

      return ParsedHeader(ratio, level, maxWidth, maxHeight)
    }
  }
}
