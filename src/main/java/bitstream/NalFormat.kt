package bitstream

/**
 * How NAL units are delimited when written out: bare, after an Annex B start code, or after a
 * length prefix.
 */
enum class NalFormat {
    None,
    AnnexB,
    AvcC,
}
