/*
 * Builds a fixed lookup table of forty versions, numbered 1 to 40, each holding four
 * SwitchableHolder entries made of FrameCounter groups, and derives each version's totalCodewords
 * from its first entry alone. The static block constructs every version before storing any, so
 * once the class is initialized VERSIONS[n - 1] holds version n. ofVersion is the checked way in:
 * it maps a number to that slot, and for anything outside 1..40 it calls ErrorReporter4.report()
 * and, if that returns, gives null. toString prints just the number.
 */
package unnamed;

public final class QrVersion {
	/**
	 * One slot per version, filled by the static block; the index is versionNumber minus 1, so
	 * VERSIONS[0] is version 1 and VERSIONS[39] is version 40.
	 */
	public static final QrVersion[] VERSIONS = new QrVersion[40];
	/**
	 * The number passed to the constructor, 1 to 40 for table entries; it is also the whole of
	 * toString's output.
	 */
	public final int versionNumber;
	/**
	 * The varargs entries exactly as passed, four per table version; only ecBlocks[0] feeds
	 * totalCodewords, and its value must be a FrameCounter array.
	 */
	public final SwitchableHolder[] ecBlocks;
	/**
	 * Sum over the first entry's groups of position * (length + offset), fixed at construction.
	 */
	public final int totalCodewords;

	static {
		// Local alias of VERSIONS; all forty objects are built first and stored afterwards, so no
		// slot is filled until every constructor has finished.
		QrVersion[] qrVersions = VERSIONS;
		// Version 1: reading each entry's leading numbers as offset, then position and length, the
		// first entry gives 1 * (19 + 7) = 26, and the other three agree, since 10 + 16, 13 + 13
		// and 17 + 9 are each 26.
		QrVersion version1 = new QrVersion(1, new SwitchableHolder(7, new FrameCounter[]{new FrameCounter(1, 19, 7)}, 22), new SwitchableHolder(10, new FrameCounter[]{new FrameCounter(1, 16, 7)}, 22), new SwitchableHolder(13, new FrameCounter[]{new FrameCounter(1, 13, 7)}, 22), new SwitchableHolder(17, new FrameCounter[]{new FrameCounter(1, 9, 7)}, 22));
		QrVersion version2 = new QrVersion(2, new SwitchableHolder(10, new FrameCounter[]{new FrameCounter(1, 34, 7)}, 22), new SwitchableHolder(16, new FrameCounter[]{new FrameCounter(1, 28, 7)}, 22), new SwitchableHolder(22, new FrameCounter[]{new FrameCounter(1, 22, 7)}, 22), new SwitchableHolder(28, new FrameCounter[]{new FrameCounter(1, 16, 7)}, 22));
		// Version 3 shows a group count above 1: 2 * (17 + 18) = 70 in the third entry matches 1 *
		// (55 + 15) = 70 in the first.
		QrVersion version3 = new QrVersion(3, new SwitchableHolder(15, new FrameCounter[]{new FrameCounter(1, 55, 7)}, 22), new SwitchableHolder(26, new FrameCounter[]{new FrameCounter(1, 44, 7)}, 22), new SwitchableHolder(18, new FrameCounter[]{new FrameCounter(2, 17, 7)}, 22), new SwitchableHolder(22, new FrameCounter[]{new FrameCounter(2, 13, 7)}, 22));
		QrVersion version4 = new QrVersion(4, new SwitchableHolder(20, new FrameCounter[]{new FrameCounter(1, 80, 7)}, 22), new SwitchableHolder(18, new FrameCounter[]{new FrameCounter(2, 32, 7)}, 22), new SwitchableHolder(26, new FrameCounter[]{new FrameCounter(2, 24, 7)}, 22), new SwitchableHolder(16, new FrameCounter[]{new FrameCounter(4, 9, 7)}, 22));
		// From version 5 on, an entry may list two FrameCounter groups and the total adds both,
		// e.g. 2 * (15 + 18) + 2 * (16 + 18) = 66 + 68 = 134, equal to the first entry's 1 * (108
		// + 26).
		QrVersion version5 = new QrVersion(5, new SwitchableHolder(26, new FrameCounter[]{new FrameCounter(1, 108, 7)}, 22), new SwitchableHolder(24, new FrameCounter[]{new FrameCounter(2, 43, 7)}, 22), new SwitchableHolder(18, new FrameCounter[]{new FrameCounter(2, 15, 7), new FrameCounter(2, 16, 7)}, 22), new SwitchableHolder(22, new FrameCounter[]{new FrameCounter(2, 11, 7), new FrameCounter(2, 12, 7)}, 22));
		QrVersion version6 = new QrVersion(6, new SwitchableHolder(18, new FrameCounter[]{new FrameCounter(2, 68, 7)}, 22), new SwitchableHolder(16, new FrameCounter[]{new FrameCounter(4, 27, 7)}, 22), new SwitchableHolder(24, new FrameCounter[]{new FrameCounter(4, 19, 7)}, 22), new SwitchableHolder(28, new FrameCounter[]{new FrameCounter(4, 15, 7)}, 22));
		QrVersion version7 = new QrVersion(7, new SwitchableHolder(20, new FrameCounter[]{new FrameCounter(2, 78, 7)}, 22), new SwitchableHolder(18, new FrameCounter[]{new FrameCounter(4, 31, 7)}, 22), new SwitchableHolder(18, new FrameCounter[]{new FrameCounter(2, 14, 7), new FrameCounter(4, 15, 7)}, 22), new SwitchableHolder(26, new FrameCounter[]{new FrameCounter(4, 13, 7), new FrameCounter(1, 14, 7)}, 22));
		// Version 8 first entry: one group, 2 * (97 + 24) = 242.
		QrVersion version8 = new QrVersion(8, new SwitchableHolder(24, new FrameCounter[]{new FrameCounter(2, 97, 7)}, 22), new SwitchableHolder(22, new FrameCounter[]{new FrameCounter(2, 38, 7), new FrameCounter(2, 39, 7)}, 22), new SwitchableHolder(22, new FrameCounter[]{new FrameCounter(4, 18, 7), new FrameCounter(2, 19, 7)}, 22), new SwitchableHolder(26, new FrameCounter[]{new FrameCounter(4, 14, 7), new FrameCounter(2, 15, 7)}, 22));
		QrVersion version9 = new QrVersion(9, new SwitchableHolder(30, new FrameCounter[]{new FrameCounter(2, 116, 7)}, 22), new SwitchableHolder(22, new FrameCounter[]{new FrameCounter(3, 36, 7), new FrameCounter(2, 37, 7)}, 22), new SwitchableHolder(20, new FrameCounter[]{new FrameCounter(4, 16, 7), new FrameCounter(4, 17, 7)}, 22), new SwitchableHolder(24, new FrameCounter[]{new FrameCounter(4, 12, 7), new FrameCounter(4, 13, 7)}, 22));
		// Version 10 is the first whose first entry has two groups, so the loop adds 2 * (68 + 18)
		// = 172 and 2 * (69 + 18) = 174 for a total of 346.
		QrVersion version10 = new QrVersion(10, new SwitchableHolder(18, new FrameCounter[]{new FrameCounter(2, 68, 7), new FrameCounter(2, 69, 7)}, 22), new SwitchableHolder(26, new FrameCounter[]{new FrameCounter(4, 43, 7), new FrameCounter(1, 44, 7)}, 22), new SwitchableHolder(24, new FrameCounter[]{new FrameCounter(6, 19, 7), new FrameCounter(2, 20, 7)}, 22), new SwitchableHolder(28, new FrameCounter[]{new FrameCounter(6, 15, 7), new FrameCounter(2, 16, 7)}, 22));
		QrVersion version11 = new QrVersion(11, new SwitchableHolder(20, new FrameCounter[]{new FrameCounter(4, 81, 7)}, 22), new SwitchableHolder(30, new FrameCounter[]{new FrameCounter(1, 50, 7), new FrameCounter(4, 51, 7)}, 22), new SwitchableHolder(28, new FrameCounter[]{new FrameCounter(4, 22, 7), new FrameCounter(4, 23, 7)}, 22), new SwitchableHolder(24, new FrameCounter[]{new FrameCounter(3, 12, 7), new FrameCounter(8, 13, 7)}, 22));
		QrVersion version12 = new QrVersion(12, new SwitchableHolder(24, new FrameCounter[]{new FrameCounter(2, 92, 7), new FrameCounter(2, 93, 7)}, 22), new SwitchableHolder(22, new FrameCounter[]{new FrameCounter(6, 36, 7), new FrameCounter(2, 37, 7)}, 22), new SwitchableHolder(26, new FrameCounter[]{new FrameCounter(4, 20, 7), new FrameCounter(6, 21, 7)}, 22), new SwitchableHolder(28, new FrameCounter[]{new FrameCounter(7, 14, 7), new FrameCounter(4, 15, 7)}, 22));
		QrVersion version13 = new QrVersion(13, new SwitchableHolder(26, new FrameCounter[]{new FrameCounter(4, 107, 7)}, 22), new SwitchableHolder(22, new FrameCounter[]{new FrameCounter(8, 37, 7), new FrameCounter(1, 38, 7)}, 22), new SwitchableHolder(24, new FrameCounter[]{new FrameCounter(8, 20, 7), new FrameCounter(4, 21, 7)}, 22), new SwitchableHolder(22, new FrameCounter[]{new FrameCounter(12, 11, 7), new FrameCounter(4, 12, 7)}, 22));
		// Version 14: 3 * (115 + 30) + 1 * (116 + 30) = 435 + 146 = 581.
		QrVersion version14 = new QrVersion(14, new SwitchableHolder(30, new FrameCounter[]{new FrameCounter(3, 115, 7), new FrameCounter(1, 116, 7)}, 22), new SwitchableHolder(24, new FrameCounter[]{new FrameCounter(4, 40, 7), new FrameCounter(5, 41, 7)}, 22), new SwitchableHolder(20, new FrameCounter[]{new FrameCounter(11, 16, 7), new FrameCounter(5, 17, 7)}, 22), new SwitchableHolder(24, new FrameCounter[]{new FrameCounter(11, 12, 7), new FrameCounter(5, 13, 7)}, 22));
		QrVersion version15 = new QrVersion(15, new SwitchableHolder(22, new FrameCounter[]{new FrameCounter(5, 87, 7), new FrameCounter(1, 88, 7)}, 22), new SwitchableHolder(24, new FrameCounter[]{new FrameCounter(5, 41, 7), new FrameCounter(5, 42, 7)}, 22), new SwitchableHolder(30, new FrameCounter[]{new FrameCounter(5, 24, 7), new FrameCounter(7, 25, 7)}, 22), new SwitchableHolder(24, new FrameCounter[]{new FrameCounter(11, 12, 7), new FrameCounter(7, 13, 7)}, 22));
		QrVersion version16 = new QrVersion(16, new SwitchableHolder(24, new FrameCounter[]{new FrameCounter(5, 98, 7), new FrameCounter(1, 99, 7)}, 22), new SwitchableHolder(28, new FrameCounter[]{new FrameCounter(7, 45, 7), new FrameCounter(3, 46, 7)}, 22), new SwitchableHolder(24, new FrameCounter[]{new FrameCounter(15, 19, 7), new FrameCounter(2, 20, 7)}, 22), new SwitchableHolder(30, new FrameCounter[]{new FrameCounter(3, 15, 7), new FrameCounter(13, 16, 7)}, 22));
		// Version 17: 1 * (107 + 28) + 5 * (108 + 28) = 135 + 680 = 815.
		QrVersion version17 = new QrVersion(17, new SwitchableHolder(28, new FrameCounter[]{new FrameCounter(1, 107, 7), new FrameCounter(5, 108, 7)}, 22), new SwitchableHolder(28, new FrameCounter[]{new FrameCounter(10, 46, 7), new FrameCounter(1, 47, 7)}, 22), new SwitchableHolder(28, new FrameCounter[]{new FrameCounter(1, 22, 7), new FrameCounter(15, 23, 7)}, 22), new SwitchableHolder(28, new FrameCounter[]{new FrameCounter(2, 14, 7), new FrameCounter(17, 15, 7)}, 22));
		QrVersion version18 = new QrVersion(18, new SwitchableHolder(30, new FrameCounter[]{new FrameCounter(5, 120, 7), new FrameCounter(1, 121, 7)}, 22), new SwitchableHolder(26, new FrameCounter[]{new FrameCounter(9, 43, 7), new FrameCounter(4, 44, 7)}, 22), new SwitchableHolder(28, new FrameCounter[]{new FrameCounter(17, 22, 7), new FrameCounter(1, 23, 7)}, 22), new SwitchableHolder(28, new FrameCounter[]{new FrameCounter(2, 14, 7), new FrameCounter(19, 15, 7)}, 22));
		QrVersion version19 = new QrVersion(19, new SwitchableHolder(28, new FrameCounter[]{new FrameCounter(3, 113, 7), new FrameCounter(4, 114, 7)}, 22), new SwitchableHolder(26, new FrameCounter[]{new FrameCounter(3, 44, 7), new FrameCounter(11, 45, 7)}, 22), new SwitchableHolder(26, new FrameCounter[]{new FrameCounter(17, 21, 7), new FrameCounter(4, 22, 7)}, 22), new SwitchableHolder(26, new FrameCounter[]{new FrameCounter(9, 13, 7), new FrameCounter(16, 14, 7)}, 22));
		QrVersion version20 = new QrVersion(20, new SwitchableHolder(28, new FrameCounter[]{new FrameCounter(3, 107, 7), new FrameCounter(5, 108, 7)}, 22), new SwitchableHolder(26, new FrameCounter[]{new FrameCounter(3, 41, 7), new FrameCounter(13, 42, 7)}, 22), new SwitchableHolder(30, new FrameCounter[]{new FrameCounter(15, 24, 7), new FrameCounter(5, 25, 7)}, 22), new SwitchableHolder(28, new FrameCounter[]{new FrameCounter(15, 15, 7), new FrameCounter(10, 16, 7)}, 22));
		// Version 21 mixes shapes across entries: the first entry's two groups give 4 * (116 + 28)
		// + 4 * (117 + 28) = 576 + 580 = 1156, the same as the second entry's single group 17 *
		// (42 + 26).
		QrVersion version21 = new QrVersion(21, new SwitchableHolder(28, new FrameCounter[]{new FrameCounter(4, 116, 7), new FrameCounter(4, 117, 7)}, 22), new SwitchableHolder(26, new FrameCounter[]{new FrameCounter(17, 42, 7)}, 22), new SwitchableHolder(28, new FrameCounter[]{new FrameCounter(17, 22, 7), new FrameCounter(6, 23, 7)}, 22), new SwitchableHolder(30, new FrameCounter[]{new FrameCounter(19, 16, 7), new FrameCounter(6, 17, 7)}, 22));
		// Version 22: 2 * (111 + 28) + 7 * (112 + 28) = 278 + 980 = 1258 in the first entry,
		// matching 34 * (13 + 24) in the last.
		QrVersion version22 = new QrVersion(22, new SwitchableHolder(28, new FrameCounter[]{new FrameCounter(2, 111, 7), new FrameCounter(7, 112, 7)}, 22), new SwitchableHolder(28, new FrameCounter[]{new FrameCounter(17, 46, 7)}, 22), new SwitchableHolder(30, new FrameCounter[]{new FrameCounter(7, 24, 7), new FrameCounter(16, 25, 7)}, 22), new SwitchableHolder(24, new FrameCounter[]{new FrameCounter(34, 13, 7)}, 22));
		QrVersion version23 = new QrVersion(23, new SwitchableHolder(30, new FrameCounter[]{new FrameCounter(4, 121, 7), new FrameCounter(5, 122, 7)}, 22), new SwitchableHolder(28, new FrameCounter[]{new FrameCounter(4, 47, 7), new FrameCounter(14, 48, 7)}, 22), new SwitchableHolder(30, new FrameCounter[]{new FrameCounter(11, 24, 7), new FrameCounter(14, 25, 7)}, 22), new SwitchableHolder(30, new FrameCounter[]{new FrameCounter(16, 15, 7), new FrameCounter(14, 16, 7)}, 22));
		QrVersion version24 = new QrVersion(24, new SwitchableHolder(30, new FrameCounter[]{new FrameCounter(6, 117, 7), new FrameCounter(4, 118, 7)}, 22), new SwitchableHolder(28, new FrameCounter[]{new FrameCounter(6, 45, 7), new FrameCounter(14, 46, 7)}, 22), new SwitchableHolder(30, new FrameCounter[]{new FrameCounter(11, 24, 7), new FrameCounter(16, 25, 7)}, 22), new SwitchableHolder(30, new FrameCounter[]{new FrameCounter(30, 16, 7), new FrameCounter(2, 17, 7)}, 22));
		QrVersion version25 = new QrVersion(25, new SwitchableHolder(26, new FrameCounter[]{new FrameCounter(8, 106, 7), new FrameCounter(4, 107, 7)}, 22), new SwitchableHolder(28, new FrameCounter[]{new FrameCounter(8, 47, 7), new FrameCounter(13, 48, 7)}, 22), new SwitchableHolder(30, new FrameCounter[]{new FrameCounter(7, 24, 7), new FrameCounter(22, 25, 7)}, 22), new SwitchableHolder(30, new FrameCounter[]{new FrameCounter(22, 15, 7), new FrameCounter(13, 16, 7)}, 22));
		QrVersion version26 = new QrVersion(26, new SwitchableHolder(28, new FrameCounter[]{new FrameCounter(10, 114, 7), new FrameCounter(2, 115, 7)}, 22), new SwitchableHolder(28, new FrameCounter[]{new FrameCounter(19, 46, 7), new FrameCounter(4, 47, 7)}, 22), new SwitchableHolder(28, new FrameCounter[]{new FrameCounter(28, 22, 7), new FrameCounter(6, 23, 7)}, 22), new SwitchableHolder(30, new FrameCounter[]{new FrameCounter(33, 16, 7), new FrameCounter(4, 17, 7)}, 22));
		QrVersion version27 = new QrVersion(27, new SwitchableHolder(30, new FrameCounter[]{new FrameCounter(8, 122, 7), new FrameCounter(4, 123, 7)}, 22), new SwitchableHolder(28, new FrameCounter[]{new FrameCounter(22, 45, 7), new FrameCounter(3, 46, 7)}, 22), new SwitchableHolder(30, new FrameCounter[]{new FrameCounter(8, 23, 7), new FrameCounter(26, 24, 7)}, 22), new SwitchableHolder(30, new FrameCounter[]{new FrameCounter(12, 15, 7), new FrameCounter(28, 16, 7)}, 22));
		QrVersion version28 = new QrVersion(28, new SwitchableHolder(30, new FrameCounter[]{new FrameCounter(3, 117, 7), new FrameCounter(10, 118, 7)}, 22), new SwitchableHolder(28, new FrameCounter[]{new FrameCounter(3, 45, 7), new FrameCounter(23, 46, 7)}, 22), new SwitchableHolder(30, new FrameCounter[]{new FrameCounter(4, 24, 7), new FrameCounter(31, 25, 7)}, 22), new SwitchableHolder(30, new FrameCounter[]{new FrameCounter(11, 15, 7), new FrameCounter(31, 16, 7)}, 22));
		QrVersion version29 = new QrVersion(29, new SwitchableHolder(30, new FrameCounter[]{new FrameCounter(7, 116, 7), new FrameCounter(7, 117, 7)}, 22), new SwitchableHolder(28, new FrameCounter[]{new FrameCounter(21, 45, 7), new FrameCounter(7, 46, 7)}, 22), new SwitchableHolder(30, new FrameCounter[]{new FrameCounter(1, 23, 7), new FrameCounter(37, 24, 7)}, 22), new SwitchableHolder(30, new FrameCounter[]{new FrameCounter(19, 15, 7), new FrameCounter(26, 16, 7)}, 22));
		QrVersion version30 = new QrVersion(30, new SwitchableHolder(30, new FrameCounter[]{new FrameCounter(5, 115, 7), new FrameCounter(10, 116, 7)}, 22), new SwitchableHolder(28, new FrameCounter[]{new FrameCounter(19, 47, 7), new FrameCounter(10, 48, 7)}, 22), new SwitchableHolder(30, new FrameCounter[]{new FrameCounter(15, 24, 7), new FrameCounter(25, 25, 7)}, 22), new SwitchableHolder(30, new FrameCounter[]{new FrameCounter(23, 15, 7), new FrameCounter(25, 16, 7)}, 22));
		QrVersion version31 = new QrVersion(31, new SwitchableHolder(30, new FrameCounter[]{new FrameCounter(13, 115, 7), new FrameCounter(3, 116, 7)}, 22), new SwitchableHolder(28, new FrameCounter[]{new FrameCounter(2, 46, 7), new FrameCounter(29, 47, 7)}, 22), new SwitchableHolder(30, new FrameCounter[]{new FrameCounter(42, 24, 7), new FrameCounter(1, 25, 7)}, 22), new SwitchableHolder(30, new FrameCounter[]{new FrameCounter(23, 15, 7), new FrameCounter(28, 16, 7)}, 22));
		// Version 32's first entry has a single group, so totalCodewords is 17 * (115 + 30) = 2465
		// even though its other three entries carry two groups each.
		QrVersion version32 = new QrVersion(32, new SwitchableHolder(30, new FrameCounter[]{new FrameCounter(17, 115, 7)}, 22), new SwitchableHolder(28, new FrameCounter[]{new FrameCounter(10, 46, 7), new FrameCounter(23, 47, 7)}, 22), new SwitchableHolder(30, new FrameCounter[]{new FrameCounter(10, 24, 7), new FrameCounter(35, 25, 7)}, 22), new SwitchableHolder(30, new FrameCounter[]{new FrameCounter(19, 15, 7), new FrameCounter(35, 16, 7)}, 22));
		QrVersion version33 = new QrVersion(33, new SwitchableHolder(30, new FrameCounter[]{new FrameCounter(17, 115, 7), new FrameCounter(1, 116, 7)}, 22), new SwitchableHolder(28, new FrameCounter[]{new FrameCounter(14, 46, 7), new FrameCounter(21, 47, 7)}, 22), new SwitchableHolder(30, new FrameCounter[]{new FrameCounter(29, 24, 7), new FrameCounter(19, 25, 7)}, 22), new SwitchableHolder(30, new FrameCounter[]{new FrameCounter(11, 15, 7), new FrameCounter(46, 16, 7)}, 22));
		QrVersion version34 = new QrVersion(34, new SwitchableHolder(30, new FrameCounter[]{new FrameCounter(13, 115, 7), new FrameCounter(6, 116, 7)}, 22), new SwitchableHolder(28, new FrameCounter[]{new FrameCounter(14, 46, 7), new FrameCounter(23, 47, 7)}, 22), new SwitchableHolder(30, new FrameCounter[]{new FrameCounter(44, 24, 7), new FrameCounter(7, 25, 7)}, 22), new SwitchableHolder(30, new FrameCounter[]{new FrameCounter(59, 16, 7), new FrameCounter(1, 17, 7)}, 22));
		QrVersion version35 = new QrVersion(35, new SwitchableHolder(30, new FrameCounter[]{new FrameCounter(12, 121, 7), new FrameCounter(7, 122, 7)}, 22), new SwitchableHolder(28, new FrameCounter[]{new FrameCounter(12, 47, 7), new FrameCounter(26, 48, 7)}, 22), new SwitchableHolder(30, new FrameCounter[]{new FrameCounter(39, 24, 7), new FrameCounter(14, 25, 7)}, 22), new SwitchableHolder(30, new FrameCounter[]{new FrameCounter(22, 15, 7), new FrameCounter(41, 16, 7)}, 22));
		QrVersion version36 = new QrVersion(36, new SwitchableHolder(30, new FrameCounter[]{new FrameCounter(6, 121, 7), new FrameCounter(14, 122, 7)}, 22), new SwitchableHolder(28, new FrameCounter[]{new FrameCounter(6, 47, 7), new FrameCounter(34, 48, 7)}, 22), new SwitchableHolder(30, new FrameCounter[]{new FrameCounter(46, 24, 7), new FrameCounter(10, 25, 7)}, 22), new SwitchableHolder(30, new FrameCounter[]{new FrameCounter(2, 15, 7), new FrameCounter(64, 16, 7)}, 22));
		QrVersion version37 = new QrVersion(37, new SwitchableHolder(30, new FrameCounter[]{new FrameCounter(17, 122, 7), new FrameCounter(4, 123, 7)}, 22), new SwitchableHolder(28, new FrameCounter[]{new FrameCounter(29, 46, 7), new FrameCounter(14, 47, 7)}, 22), new SwitchableHolder(30, new FrameCounter[]{new FrameCounter(49, 24, 7), new FrameCounter(10, 25, 7)}, 22), new SwitchableHolder(30, new FrameCounter[]{new FrameCounter(24, 15, 7), new FrameCounter(46, 16, 7)}, 22));
		QrVersion version38 = new QrVersion(38, new SwitchableHolder(30, new FrameCounter[]{new FrameCounter(4, 122, 7), new FrameCounter(18, 123, 7)}, 22), new SwitchableHolder(28, new FrameCounter[]{new FrameCounter(13, 46, 7), new FrameCounter(32, 47, 7)}, 22), new SwitchableHolder(30, new FrameCounter[]{new FrameCounter(48, 24, 7), new FrameCounter(14, 25, 7)}, 22), new SwitchableHolder(30, new FrameCounter[]{new FrameCounter(42, 15, 7), new FrameCounter(32, 16, 7)}, 22));
		QrVersion version39 = new QrVersion(39, new SwitchableHolder(30, new FrameCounter[]{new FrameCounter(20, 117, 7), new FrameCounter(4, 118, 7)}, 22), new SwitchableHolder(28, new FrameCounter[]{new FrameCounter(40, 47, 7), new FrameCounter(7, 48, 7)}, 22), new SwitchableHolder(30, new FrameCounter[]{new FrameCounter(43, 24, 7), new FrameCounter(22, 25, 7)}, 22), new SwitchableHolder(30, new FrameCounter[]{new FrameCounter(10, 15, 7), new FrameCounter(67, 16, 7)}, 22));
		// Version 40, the largest: 19 * (118 + 30) + 6 * (119 + 30) = 2812 + 894 = 3706, the same
		// as the last entry's 20 * (15 + 30) + 61 * (16 + 30) = 900 + 2806.
		QrVersion version40 = new QrVersion(40, new SwitchableHolder(30, new FrameCounter[]{new FrameCounter(19, 118, 7), new FrameCounter(6, 119, 7)}, 22), new SwitchableHolder(28, new FrameCounter[]{new FrameCounter(18, 47, 7), new FrameCounter(31, 48, 7)}, 22), new SwitchableHolder(30, new FrameCounter[]{new FrameCounter(34, 24, 7), new FrameCounter(34, 25, 7)}, 22), new SwitchableHolder(30, new FrameCounter[]{new FrameCounter(20, 15, 7), new FrameCounter(61, 16, 7)}, 22));
		// Stores begin only after all forty constructors have run; each assignment puts version n
		// at index n - 1, which ofVersion relies on.
		qrVersions[0] = version1;
        qrVersions[1] = version2;
        qrVersions[2] = version3;
        qrVersions[3] = version4;
        qrVersions[4] = version5;
        qrVersions[5] = version6;
        qrVersions[6] = version7;
        qrVersions[7] = version8;
        qrVersions[8] = version9;
        qrVersions[9] = version10;
        qrVersions[10] = version11;
        qrVersions[11] = version12;
        qrVersions[12] = version13;
        qrVersions[13] = version14;
        qrVersions[14] = version15;
        qrVersions[15] = version16;
        qrVersions[16] = version17;
        qrVersions[17] = version18;
        qrVersions[18] = version19;
        qrVersions[19] = version20;
        qrVersions[20] = version21;
        qrVersions[21] = version22;
        qrVersions[22] = version23;
        qrVersions[23] = version24;
        qrVersions[24] = version25;
        qrVersions[25] = version26;
        qrVersions[26] = version27;
        qrVersions[27] = version28;
        qrVersions[28] = version29;
        qrVersions[29] = version30;
        qrVersions[30] = version31;
        qrVersions[31] = version32;
        qrVersions[32] = version33;
        qrVersions[33] = version34;
        qrVersions[34] = version35;
        qrVersions[35] = version36;
        qrVersions[36] = version37;
        qrVersions[37] = version38;
        qrVersions[38] = version39;
        // After this last store every slot is non-null; any edit to the table must keep version n
        // at index n - 1, and the array length stays fixed at 40.
        qrVersions[39] = version40;
	}

	/**
	 * Keeps the varargs array as given; at least one entry is required, because ecBlocks[0] is
	 * read unconditionally and an empty call throws ArrayIndexOutOfBoundsException.
	 */
	public QrVersion(int versionNumber, SwitchableHolder... ecBlocks) {
		this.versionNumber = versionNumber;
		this.ecBlocks = ecBlocks;
		// Total codewords are summed over the block groups of the first entry
		SwitchableHolder ecBlock = ecBlocks[0];
		// offset is added to every group's length, so each group contributes position copies of
		// length + offset.
		int offset = ecBlock.offset;
		int totalCodewords = 0;
		// The cast throws ClassCastException if the first entry's value is not a FrameCounter
		// array; an empty array leaves the total at 0.
		for (FrameCounter ecBlocks2 : (FrameCounter[]) ecBlock.value) {
			// Accumulates position * (length + offset); with one group of position 4, length 81
			// and offset 20 this adds 4 * 101 = 404.
			totalCodewords = ecBlocks2.position * (ecBlocks2.length + offset) + totalCodewords;
		}
		// Computed only here, so later changes to the entries' contents are not reflected in this
		// value.
		this.totalCodewords = totalCodewords;
	}

	/**
	 * Converts a 1-based number to its table entry without allocating; 7 returns VERSIONS[6].
	 */
	public static QrVersion ofVersion(int versionNumber) {
        // Both bounds are inclusive, so 1 and 40 are accepted while 0, 41 and negatives take the
        // reporting path.
        if (1 <= versionNumber && versionNumber <= 40) {
            return VERSIONS[versionNumber - 1];
        }
        // Out of range: the report call runs, and if it returns normally the caller gets null, so
        // callers must check before using the result.
        ErrorReporter4.report();
        return null;
    }

	@Override
	public final String toString() {
        // Prints only the version number, e.g. "12" for version 12, and nothing of the entries.
        return String.valueOf(this.versionNumber);
    }
}
