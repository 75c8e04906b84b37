/*
 * Builds shared pool configurations once, when the class loads. shortPool uses size 32, count 16
 * and SHORT release; longPool uses size 64, count 64 and LONG release; bufferPool uses max size 32
 * and min count 16.
 */
package unnamed;

public abstract class Pools {
	public static final PoolConfig longPool;
	public static final PoolConfig shortPool;
	public static final BufferPool bufferPool;

	static {
		PoolConfig poolConfig;
		try {
			PoolConfigBuilder configBuilder = PoolConfig.builder();
			configBuilder.size = 32;
			configBuilder.count = 16;
			// Each config sets size, count, size mode and release mode directly on the builder
			// fields before build is called.
			configBuilder.sizeMode = SizeMode.DEFAULT;
			configBuilder.releaseMode = ReleaseMode.SHORT;
			poolConfig = configBuilder.build();
		} catch (Exception e) {
			// Builder failures are wrapped in CodecException(17). Thrown from a static
			// initializer, this surfaces as ExceptionInInitializerError, and later uses of the
			// class fail.
			throw new CodecException(17, e);
		}
		shortPool = poolConfig;
		try {
			PoolConfigBuilder configBuilder2 = PoolConfig.builder();
			configBuilder2.size = 32;
			configBuilder2.count = 32;
			configBuilder2.sizeMode = SizeMode.DEFAULT;
			configBuilder2.releaseMode = ReleaseMode.SHORT;
			configBuilder2.build();
		} catch (Exception e2) {
			throw new CodecException(17, e2);
		}
		try {
			PoolConfigBuilder configBuilder3 = PoolConfig.builder();
			configBuilder3.size = 64;
			configBuilder3.count = 32;
			configBuilder3.sizeMode = SizeMode.DEFAULT;
			configBuilder3.releaseMode = ReleaseMode.LONG;
			configBuilder3.build();
		} catch (Exception e3) {
			throw new CodecException(17, e3);
		}
		PoolConfig poolConfig2;
		try {
			PoolConfigBuilder configBuilder4 = PoolConfig.builder();
			configBuilder4.size = 64;
			configBuilder4.count = 64;
			configBuilder4.sizeMode = SizeMode.DEFAULT;
			configBuilder4.releaseMode = ReleaseMode.LONG;
			poolConfig2 = configBuilder4.build();
		} catch (Exception e4) {
			throw new CodecException(17, e4);
		}
		longPool = poolConfig2;
		BufferPool build;
		try {
			BufferPoolBuilder bufferPoolBuilder = BufferPool.builder();
			bufferPoolBuilder.setMaxSize(32);
			bufferPoolBuilder.setMinCount(16);
			bufferPoolBuilder.strategy = BufferStrategy.DEFAULT;
			build = bufferPoolBuilder.build();
		} catch (Exception e5) {
			throw new CodecException(17, e5);
		}
		// bufferPool is assigned last, so it exists only once every earlier config has built.
		bufferPool = build;
	}
}
