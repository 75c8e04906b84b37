/*
 * Single-argument function object that configures a ConfigBuilder in one of two ways picked by
 * kind, returning Unit.INSTANCE from both. DEFAULT_CONFIG uses kind 0, and ZERO_CONFIG uses kind
 * 1, which hands DEFAULT_CONFIG on to ParcelReader.configure.
 */
package unnamed;

import kotlin.Unit;

public final class ConfigLambda extends cg7 implements sn5 {
    public static final ConfigLambda DEFAULT_CONFIG;
    public static final ConfigLambda ZERO_CONFIG;
    public final int kind;

    static {
        DEFAULT_CONFIG = new ConfigLambda(1, 0);
        ZERO_CONFIG = new ConfigLambda(1, 1);
    }

    public ConfigLambda(final int arity, final int kind) {
        super(arity);
        this.kind = kind;
    }

    @Override
    public final Object invoke(final Object o) {
        switch (this.kind) {
            case 0:
            {
                final ConfigBuilder builder = (ConfigBuilder)o;
                // ConfigHelper.init runs before configure, and only for kind 0.
                ConfigHelper.init(builder);
                ParcelReader.configure(builder, "", ConfigInitializer.DEFAULT_SCOPE);
                return Unit.INSTANCE;
            }
            default:
            {
                // Any kind other than 0 takes this branch.
                final ConfigBuilder builder = (ConfigBuilder)o;
                ParcelReader.configure(builder, "Z", ConfigLambda.DEFAULT_CONFIG);
                return Unit.INSTANCE;
            }
        }
    }
}
