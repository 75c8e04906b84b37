/*
 * Holds the device's ability bits as named booleans decoded by create from three 32-bit words.
 * Every flag defaults to false, so an Ability built without arguments reports no ability, and a
 * flag missing from serialized data reads as false. Flags 82 through 89 and any past 92 have no
 * field, so their bits are read by nobody even when set in vi.
 */
package app.device7

import kotlinx.serialization.Serializable

/**
 * The device's ability flags. Flag n is bit n-1 of the three ability words read one after
 * another: CN holds flags 01-32, CN2 flags 33-64, VI flags 65-96. Only the flags callers name are
 * held.
 */
@Serializable
class Ability(
    val flag01: Boolean = false,
    val flag02: Boolean = false,
    val flag03: Boolean = false,
    val flag04: Boolean = false,
    val flag05: Boolean = false,
    val flag06: Boolean = false,
    val flag07: Boolean = false,
    val flag08: Boolean = false,
    val flag09: Boolean = false,
    val flag10: Boolean = false,
    val flag11: Boolean = false,
    val flag12: Boolean = false,
    val flag13: Boolean = false,
    val flag14: Boolean = false,
    val flag15: Boolean = false,
    val flag16: Boolean = false,
    val flag17: Boolean = false,
    val flag18: Boolean = false,
    val flag19: Boolean = false,
    val flag20: Boolean = false,
    val flag21: Boolean = false,
    val flag22: Boolean = false,
    val flag23: Boolean = false,
    val flag24: Boolean = false,
    val flag25: Boolean = false,
    val flag26: Boolean = false,
    val flag27: Boolean = false,
    val flag28: Boolean = false,
    val flag29: Boolean = false,
    val flag30: Boolean = false,
    val flag31: Boolean = false,
    val flag32: Boolean = false,
    val flag33: Boolean = false,
    val flag34: Boolean = false,
    val flag35: Boolean = false,
    val flag36: Boolean = false,
    val flag37: Boolean = false,
    val flag38: Boolean = false,
    val flag39: Boolean = false,
    val flag40: Boolean = false,
    val flag41: Boolean = false,
    val flag42: Boolean = false,
    val flag43: Boolean = false,
    val flag44: Boolean = false,
    val flag45: Boolean = false,
    val flag46: Boolean = false,
    val flag47: Boolean = false,
    val flag48: Boolean = false,
    val flag49: Boolean = false,
    val flag50: Boolean = false,
    val flag51: Boolean = false,
    val flag52: Boolean = false,
    val flag53: Boolean = false,
    val flag54: Boolean = false,
    val flag55: Boolean = false,
    val flag56: Boolean = false,
    val flag57: Boolean = false,
    val flag58: Boolean = false,
    val flag59: Boolean = false,
    val flag60: Boolean = false,
    val flag61: Boolean = false,
    val flag62: Boolean = false,
    val flag63: Boolean = false,
    val flag64: Boolean = false,
    val flag65: Boolean = false,
    val flag66: Boolean = false,
    val flag67: Boolean = false,
    val flag68: Boolean = false,
    val flag69: Boolean = false,
    val flag70: Boolean = false,
    val flag71: Boolean = false,
    val flag72: Boolean = false,
    val flag73: Boolean = false,
    val flag74: Boolean = false,
    val flag75: Boolean = false,
    val flag76: Boolean = false,
    val flag77: Boolean = false,
    val flag78: Boolean = false,
    val flag79: Boolean = false,
    val flag80: Boolean = false,
    val flag81: Boolean = false,
    val flag90: Boolean = false,
    val flag91: Boolean = false,
    val flag92: Boolean = false,
) {
    companion object {
        /** [latest] is [DeviceModelUtils.isLatestModel] of the device's model; nothing tells which bits it moves, so the flags read the same either way. */
        fun create(cn: Int, cn2: Int, vi: Int, latest: Boolean): Ability {
            // Reads from the cn, cn2 and vi captured from create's parameters; n is meant to be 1
            // to 96, since any larger n also falls to vi and wraps its shift back round.
            fun bit(n: Int): Boolean {
                // (n - 1) / 32 picks the word: 0 gives cn, 1 gives cn2, and any higher quotient
                // gives vi; e.g. flag 48 gives 47 / 32 = 1, so cn2.
                val word = when ((n - 1) / 32) { 0 -> cn; 1 -> cn2; else -> vi }
                // ushr shifts in zeros and the mask keeps one bit; e.g. flag 48 shifts cn2 by 47 %
                // 32 = 15 and tests bit 15, value 32768, and flag 32 shifts cn by 31 to read its
                // sign bit as 0 or 1 without sign extension.
                return (word ushr ((n - 1) % 32)) and 1 == 1
            }
            // Each flag is passed the bit of its own number; a flag added to the class needs its
            // own bit(n) argument here, or it stays at its default false.
            return Ability(
                flag01 = bit(1), flag02 = bit(2), flag03 = bit(3), flag04 = bit(4), flag05 = bit(5), flag06 = bit(6),
                flag07 = bit(7), flag08 = bit(8), flag09 = bit(9), flag10 = bit(10), flag11 = bit(11), flag12 = bit(12),
                flag13 = bit(13), flag14 = bit(14), flag15 = bit(15), flag16 = bit(16), flag17 = bit(17), flag18 = bit(18),
                flag19 = bit(19), flag20 = bit(20), flag21 = bit(21), flag22 = bit(22), flag23 = bit(23), flag24 = bit(24),
                flag25 = bit(25), flag26 = bit(26), flag27 = bit(27), flag28 = bit(28), flag29 = bit(29), flag30 = bit(30),
                flag31 = bit(31), flag32 = bit(32), flag33 = bit(33), flag34 = bit(34), flag35 = bit(35), flag36 = bit(36),
                flag37 = bit(37), flag38 = bit(38), flag39 = bit(39), flag40 = bit(40), flag41 = bit(41), flag42 = bit(42),
                flag43 = bit(43), flag44 = bit(44), flag45 = bit(45), flag46 = bit(46), flag47 = bit(47), flag48 = bit(48),
                flag49 = bit(49), flag50 = bit(50), flag51 = bit(51), flag52 = bit(52), flag53 = bit(53), flag54 = bit(54),
                flag55 = bit(55), flag56 = bit(56), flag57 = bit(57), flag58 = bit(58), flag59 = bit(59), flag60 = bit(60),
                flag61 = bit(61), flag62 = bit(62), flag63 = bit(63), flag64 = bit(64), flag65 = bit(65), flag66 = bit(66),
                flag67 = bit(67), flag68 = bit(68), flag69 = bit(69), flag70 = bit(70), flag71 = bit(71), flag72 = bit(72),
                flag73 = bit(73), flag74 = bit(74), flag75 = bit(75), flag76 = bit(76), flag77 = bit(77), flag78 = bit(78),
                flag79 = bit(79), flag80 = bit(80), flag81 = bit(81), flag90 = bit(90), flag91 = bit(91), flag92 = bit(92),
            )
        }
    }
}
