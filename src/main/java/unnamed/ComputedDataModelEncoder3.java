/*
 * Singleton encoder tied to ComputedDataModel. Its static initializer creates INSTANCE first, then
 * builds four unmodifiable single-entry maps from ComputedDataModel to an EncoderConfig.
 */
package unnamed;

public final class ComputedDataModelEncoder3 implements AudioTrackMarker {
   public static final ComputedDataModelEncoder3 INSTANCE;

   @Override
   public final void encode(Object data, Object ctx) {
      if(data == null) {
         EncoderContext context = (EncoderContext)ctx;
         throw null;
      }
      throw new ClassCastException();
   }

   static {
      INSTANCE = new ComputedDataModelEncoder3();
      Class<ComputedDataModel> modelClass = ComputedDataModel.class;
      EncodingPolicy policy = EncodingPolicy.DEFAULT;
      // Tags 1, 2, 3 and 4 are each paired with ComputedDataModel.class and
      // EncodingPolicy.DEFAULT. The class and policy locals are reset before every call.
      ProtoRegistry.wrapUnmodifiable(ProtoRegistry.singletonMapOf(modelClass, new EncoderConfig(1, policy)));
      modelClass = ComputedDataModel.class;
      policy = EncodingPolicy.DEFAULT;
      ProtoRegistry.wrapUnmodifiable(ProtoRegistry.singletonMapOf(modelClass, new EncoderConfig(2, policy)));
      modelClass = ComputedDataModel.class;
      policy = EncodingPolicy.DEFAULT;
      ProtoRegistry.wrapUnmodifiable(ProtoRegistry.singletonMapOf(modelClass, new EncoderConfig(3, policy)));
      modelClass = ComputedDataModel.class;
      policy = EncodingPolicy.DEFAULT;
      ProtoRegistry.wrapUnmodifiable(ProtoRegistry.singletonMapOf(modelClass, new EncoderConfig(4, policy)));
   }
}
