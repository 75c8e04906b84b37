package unnamed;

/**
 * 编码过程中的成本状态（不可变）
 * <p>
 * 记录位写入器(bitWriter)、当前模式(mode)、当前字节段中的字节数(bytes)和累计位数(bits)。
 */
public final class CostState {

	/** 位写入器 */
	public final BitWriter bitWriter;

	/** 当前模式 */
	public final int mode;

	/** 当前字节段中的字节数 */
	public final int bytes;

	/** 累计位数 */
	public final int bits;

	/** 初始空状态（模式为0） */
	public static final CostState EMPTY = new CostState(BitWriter.EMPTY, 0, 0, 0);

	/**
	 * 构造成本状态对象
	 *
	 * @param bitWriter 位写入器实例
	 * @param mode      当前模式
	 * @param bytes     当前字节段中的字节数
	 * @param bits      累计位数
	 */
	public CostState( BitWriter bitWriter, int mode, int bytes, int bits ) {
		this.bitWriter = bitWriter;
		this.mode = mode;
		this.bytes = bytes;
		this.bits = bits;
	}

	/**
	 * 追加一个字节，返回新状态。
	 *
	 * @param alignBits 当前字节的位置
	 * */
	public final CostState nextState( int alignBits ) {
		BitWriter nextWriter = bitWriter;
		int nextMode = mode;
		int nextBits = bits;

		// 仅当模式为4或2时先切换回模式0
		if ( nextMode == 4 || nextMode == 2 ) {
			// A transition entry packs the bit width in the upper 16 bits and the code in the
			// lower 16; for example, (5 << 16) | 0x1D writes 5 bits of value 0x1D.
			int transitionCode = BitTables.transitions[ nextMode ][ 0 ];
			int bitWidth = transitionCode >> 16;
			nextMode = 0;
			nextWriter = new BitField( nextWriter, transitionCode & 0xFFFF, bitWidth );
			nextBits += bitWidth;
		}

		int nextBytes = bytes;

		// 根据段中已有的字节数确定本字节的位开销
		int byteCost = nextBytes == 0 || nextBytes == 31 ? 18 : nextBytes == 62 ? 9 : 8;
		nextBytes++;

		// 创建更新后的状态
		CostState updatedState = new CostState( nextWriter, nextMode, nextBytes, nextBits + byteCost );

		// 字节数达到上限时结束当前字节段
		return nextBytes == 2078 ? updatedState.alignTo( alignBits + 1 ) : updatedState;
	}

	/**
	 * 结束当前字节段
	 *
	 * @param alignBits 字节段的结束位置
	 * @return 新状态
	 */
	public final CostState alignTo( int alignBits ) {
		if ( bytes == 0 ) return this;

		// 把累计的字节作为一段写入
		BitWriter alignedWriter = new BitPadding( bitWriter, alignBits - bytes, bytes );
		return new CostState( alignedWriter, mode, 0, bits );
	}

	/**
	 * 判断当前状态是否不比候选状态差。
	 *
	 * @param candidate 新状态候选
	 * @return 是否满足成本约束
	 */
	public final boolean fitsWithin( CostState candidate ) {
		// 计算模式转换开销
		int transitionPart = BitTables.transitions[ mode ][ candidate.mode ] >> 16;
		int mergedBits = bits + transitionPart;

		// 处理字节段开销
		if ( candidate.bytes > 0 && ( bytes == 0 || bytes > candidate.bytes ) )
			mergedBits += 10;

		return mergedBits <= candidate.bits;
	}

	/**
	 * Append symbol
	 *
	 * @param newMode 新模式
	 * @param value   写入值
	 * @return 更新状态
	 */
	public final CostState appendField( int newMode, int value ) {
		BitWriter updatedWriter = bitWriter;
		int wordBits = bits;

		// 模式转换检测
		if ( newMode != mode ) {
			int transitionDef = BitTables.transitions[ mode ][ newMode ];
			int transitionSize = transitionDef >> 16;
			updatedWriter = new BitField( updatedWriter, transitionDef & 0xFFFF, transitionSize );
			wordBits += transitionSize;
		}

		// 特殊模式位宽处理
		int encodingWidth = newMode == 2 ? 4 : 5;
		updatedWriter = new BitField( updatedWriter, value, encodingWidth );
		return new CostState( updatedWriter, newMode, 0, wordBits + encodingWidth );
	}

	/**
	 * 写入 codes 表中的编码后再追加一个 5 位的值，模式不变。
	 *
	 * @param newMode  codes 表的列索引
	 * @param checksum 追加的 5 位值
	 * @return 更新状态
	 */
	public final CostState appendCode( int newMode, int checksum ) {
		int codeSize = mode == 2 ? 4 : 5;
		BitWriter bitField = new BitField(
									new BitField( bitWriter, BitTables.codes[ mode ][ newMode ], codeSize ),
									checksum, 5
									);

		return new CostState( bitField, mode, 0, bits + codeSize + 5 );
	}

	/**
	 * 调试用的字符串表示
	 */
	@Override
	public String toString() {
		return String.format( "%s bits=%d bytes=%d", BitTables.modeNames[ mode ], bits, bytes );
	}
}
