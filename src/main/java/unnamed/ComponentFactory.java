/*
 * Returns from invoke an object chosen by the index set at construction: parameterized, list and
 * enum serializers, a36 instances built from serializers, Unit.INSTANCE, the OAuth object from
 * DiffDevOAuthFactory, a billing ready-state built around the shared billing client, and two
 * ordered lists of ProfileBuilder objects whose constraints pair a Profile, a Resolution and the
 * default codec. Most branches build a new object on each call, while Unit.INSTANCE and whatever
 * the static getters return are shared.
 */
package unnamed;

import android.content.Context;

import com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory;

import java.util.ArrayList;

import kotlin.Unit;

public final class ComponentFactory implements qn5 {
    /**
     * Selects the branch of invoke; fixed for the instance's lifetime.
     */
    public final int index;

    public ComponentFactory(int index) {
        this.index = index;
    }

    @Override
    public final Object invoke() {
        switch (index) {
            // Any index without a case gets a fresh empty list on every call.
            default: return new ArrayList<>();
            case 0: {
                StringSerializer instance = StringSerializer.INSTANCE;
                return new a36(instance, instance, 1);
            }
            case 1: {
                return new ParamSerializer(5);
            }
            case 2: {
                return new ParamSerializer(7);
            }
            case 3: {
                return new ParamSerializer(6);
            }
            case 4: {
                return new ParamSerializer(7);
            }
            case 5: {
                return new ParamSerializer(8);
            }
            case 6: {
                return new ParamSerializer(9);
            }
            case 7: {
                return DiffDevOAuthFactory.getDiffDevOAuth();
            }
            case 8: {
                return Unit.INSTANCE;
            }
            case 9: {
                return Unit.INSTANCE;
            }
            case 10: {
                return Unit.INSTANCE;
            }
            case 11: {
                return Unit.INSTANCE;
            }
            case 12: {
                return SpecProvider.create();
            }
            case 13: {
                return new ListSerializer(StringSerializer.INSTANCE, 0);
            }
            case 14: {
                return NotificationType.Companion.serializer();
            }
            case 15: {
                StringSerializer str = StringSerializer.INSTANCE;
                return new a36(str, str, 1);
            }
            case 16: {
                return new ListSerializer(DurationSerializer.INSTANCE, 0);
            }
            case 17: {
                final BindingStep[] values = BindingStep.values();
                // getClass forces a null check on the values array before the EnumSerializer is
                // built from the enum's serial name and its constants in declaration order.
                values.getClass();
                return new EnumSerializer("com.melsatra.sdk.device.manager.BindingStep", values);
            }
            case 18: {
                return new ListSerializer(ItemSerializer.INSTANCE, 0);
            }
            case 19: {
                return new a36(StringSerializer.INSTANCE, new ListSerializer(ModelSerializer.INSTANCE, 0), 1);
            }
            case 20: {
                return new ListSerializer(IdSerializer.INSTANCE, 0);
            }
            case 21: {
                final PairBindingStatus[] values2 = PairBindingStatus.values();
                values2.getClass();
                return new EnumSerializer("com.melsatra.sdk.http.api.devices.PairBindingStatus", values2);
            }
            case 22: {
                final STSUseFor[] values3 = STSUseFor.values();
                values3.getClass();
                return new EnumSerializer("com.melsatra.sdk.http.api.users.STSUseFor", values3);
            }
            case 23: {
                BillingClientSingleton instance2 = BillingClientSingleton.instance;
                Context appContext = BillingClientSingleton.getAppContext();
                LazyValue loggerLazy = BillingUtils.loggerLazy;
                BillingBuilder builder = new BillingBuilder(appContext);
                builder.client = instance2;
                builder.enablePending = true;
                builder.listener = new FfmpegSupport(13);

                // builder.client was set just above to BillingClientSingleton.instance, so a null
                // instance skips to the invalidArgument call below and leaves state null.
                BillingClientSingleton purchasesListener = builder.client;
                BillingReadyState state = null;
                if (purchasesListener != null) {
                    if (builder.listener != null) {
                        builder.listener.getClass();
                        BillingClientSingleton currentClient = builder.client;
                        FfmpegSupport listener = builder.listener;
                        if (currentClient != null) {
                            BillingClientSingleton updatesClient = builder.client;
                            // isPendingSupported decides between PendingBillingReadyState and
                            // plain BillingReadyState; both receive the listener, application
                            // context, client and builder.
                            state = builder.isPendingSupported()
                                    ? new PendingBillingReadyState(listener, appContext, updatesClient, builder)
                                    : new BillingReadyState(listener, appContext, updatesClient, builder);
                        } else {
                            state = builder.isPendingSupported()
                                    ? new PendingBillingReadyState(listener, appContext, builder)
                                    : new BillingReadyState(listener, appContext, builder);
                        }
                    } else {
                        Logger2.invalidArgument("Pending purchases for one-time products must be supported.");
                    }
                } else {
                    Logger2.invalidArgument("Please provide a valid listener for purchases updates.");
                }
                // Null whenever one of the checks above fails and Logger2.invalidArgument returns.
                return state;
            }
            case 24: {
                LazyValue presets = ResolutionPresets.lazyDefaults;
                // List order: a builder with one PRIV S1080P_16_9 constraint, then one with PRIV
                // S720P_16_9, then the builders ResolutionPresets.of gives for each resolution
                // pair, appended in the order below. Every constraint uses
                // CodecConstants.DEFAULT_CODEC.
                ArrayList resolution = new ArrayList<>();
                ProfileBuilder priorityBuilder = new ProfileBuilder();
                Codec defaultCodec = CodecConstants.DEFAULT_CODEC;
                Profile priv = Profile.PRIV;
                Resolution fullHd = Resolution.S1080P_16_9;
                Codec codec = CodecConstants.DEFAULT_CODEC;
                priorityBuilder.addConstraint(ConnectionStatus.create(priv, fullHd, codec));
                resolution.add(priorityBuilder);
                ProfileBuilder hdBuilder = new ProfileBuilder();
                Resolution hd = Resolution.S720P_16_9;
                hdBuilder.addConstraint(ConnectionStatus.create(priv, hd, codec));
                resolution.add(hdBuilder);
                Resolution maximum = Resolution.MAXIMUM_16_9;
                // Pairs follow: S1080P_16_9 with MAXIMUM_16_9, UHD, S1440P_16_9 and itself;
                // S720P_16_9 with MAXIMUM_16_9, UHD and S1080P_16_9; then X_VGA and S1080P_4_3,
                // each with MAXIMUM_4_3.
                resolution.addAll(ResolutionPresets.of(fullHd, maximum));
                Resolution uhd = Resolution.UHD;
                resolution.addAll(ResolutionPresets.of(fullHd, uhd));
                resolution.addAll(ResolutionPresets.of(fullHd, Resolution.S1440P_16_9));
                resolution.addAll(ResolutionPresets.of(fullHd, fullHd));
                resolution.addAll(ResolutionPresets.of(hd, maximum));
                resolution.addAll(ResolutionPresets.of(hd, uhd));
                resolution.addAll(ResolutionPresets.of(hd, fullHd));
                Resolution xVga = Resolution.X_VGA;
                Resolution maximum43 = Resolution.MAXIMUM_4_3;
                resolution.addAll(ResolutionPresets.of(xVga, maximum43));
                resolution.addAll(ResolutionPresets.of(Resolution.S1080P_4_3, maximum43));
                return resolution;
            }
            case 25: {
                // Each builder below starts from a PRIV S1080P_16_9 constraint with the default
                // codec; what follows it differs per builder.
                ArrayList builderArray2 = new ArrayList<>();
                ProfileBuilder primaryBuilder = new ProfileBuilder();
                Codec defaultCodec = CodecConstants.DEFAULT_CODEC;
                Profile priv = Profile.PRIV;
                Resolution fullHd = Resolution.S1080P_16_9;
                Codec codec = CodecConstants.DEFAULT_CODEC;
                Diagnostics.addConstraints(primaryBuilder, ConnectionStatus.create(priv, fullHd, codec), priv, fullHd, codec);
                // The builder returned by Diagnostics.append, not primaryBuilder, is the one that
                // receives the S1080P_16_9 and S1440P_16_9 constraints and is added to the list
                // next.
                ProfileBuilder qhdBuilder = Diagnostics.append(builderArray2, primaryBuilder);
                qhdBuilder.addConstraint(ConnectionStatus.create(priv, fullHd, codec));
                qhdBuilder.addConstraint(ConnectionStatus.create(priv, Resolution.S1440P_16_9, codec));
                builderArray2.add(qhdBuilder);
                ProfileBuilder uhdBuilder = new ProfileBuilder();
                uhdBuilder.addConstraint(ConnectionStatus.create(priv, fullHd, codec));
                // This builder pairs PRIV S1080P_16_9 with PRIV UHD.
                uhdBuilder.addConstraint(ConnectionStatus.create(priv, Resolution.UHD, codec));
                builderArray2.add(uhdBuilder);
                ProfileBuilder yuvBuilder = new ProfileBuilder();
                yuvBuilder.addConstraint(ConnectionStatus.create(priv, fullHd, codec));
                // After the PRIV S1080P_16_9 constraint above, Diagnostics.addConstraints applies
                // the YUV S1080P_16_9 constraint together with the PRIV profile, resolution and
                // codec.
                Diagnostics.addConstraints(yuvBuilder, ConnectionStatus.create(Profile.YUV, fullHd, codec), priv, fullHd, codec);
                builderArray2.add(yuvBuilder);
                return builderArray2;
            }
            case 26: {
                return new ListSerializer(TagSerializer.INSTANCE, 0);
            }
            case 27: {
                return new ListSerializer(ColorSerializer.INSTANCE, 0);
            }
            case 28: {
                return new ConfigDefaults();
            }
        }
    }
}
