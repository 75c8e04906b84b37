/*
 * Converts A4xDeleteLocationRequest to and from four indexed properties: requestId (0), language
 * (1), app (2) and id (3). One static descriptor serves all four methods: writing in a, reading in
 * c, and returning it from d. b lists one element serializer per index, with the first three
 * wrapped as nullable.
 */
package unnamed;

public final class A4xDeleteLocationRequestSerializer implements rq5 {
   public static final A4xDeleteLocationRequestSerializer INSTANCE = new A4xDeleteLocationRequestSerializer();
   private static final hka descriptor;

   static {
      fh9 pluginDescriptor = new fh9("com.melsatra.sdk.a4x.http.api.A4xDeleteLocationRequest", INSTANCE, 4);
      pluginDescriptor.k("requestId", true);
      pluginDescriptor.k("language", true);
      pluginDescriptor.k("app", true);
      // id is the only name added with false, and it is also the only property that a writes
      // unconditionally and that b leaves non-nullable.
      pluginDescriptor.k("id", false);
      descriptor = pluginDescriptor;
   }

   @Override
   public final void a(mf4 encoder, Object value) {
      A4xDeleteLocationRequest request = (A4xDeleteLocationRequest) value;
      hka descriptor = A4xDeleteLocationRequestSerializer.descriptor;
      rq2 output = encoder.c(descriptor);
      // A null requestId is skipped unless output.f(descriptor) returns true; language and app
      // follow the same rule.
      if (output.f(descriptor) || request.requestId != null) {
         output.A(descriptor, 0, z9b.a, request.requestId);
      }

      if (output.f(descriptor) || request.language != null) {
         output.A(descriptor, 1, z9b.a, request.language);
      }

      if (output.f(descriptor) || request.app != null) {
         output.A(descriptor, 2, A4xAppInfoSerializer.INSTANCE, request.app);
      }

      output.v(3, request.id, descriptor);
      output.a(descriptor);
   }

   @Override
   public final xa7[] b() {
      z9b stringSerializer = z9b.a;
      return new xa7[]{NullableSerializer2.nullable(stringSerializer), NullableSerializer2.nullable(stringSerializer), NullableSerializer2.nullable(A4xAppInfoSerializer.INSTANCE), jk6.a};
   }

   @Override
   public final Object c(z73 decoder) {
      hka descriptor = A4xDeleteLocationRequestSerializer.descriptor;
      qq2 input = decoder.c(descriptor);
      boolean decoding = true;
      // mask records which indexes arrived, one bit each: requestId 1, language 2, app 4, id 8.
      // For example, input with only language and id gives mask 10, and the absent fields stay
      // null.
      int mask = 0;
      int id = 0;
      String requestId = null;
      String language = null;
      A4xAppInfo app = null;
      while (decoding) {
         int index = input.j(descriptor);
         if (index == -1) {
            decoding = false;
         } else if (index == 0) {
            requestId = (String) input.w(descriptor, 0, z9b.a, requestId);
            mask |= 1;
         } else if (index == 1) {
            language = (String) input.w(descriptor, 1, z9b.a, language);
            mask |= 2;
         } else if (index == 2) {
            app = (A4xAppInfo) input.w(descriptor, 2, A4xAppInfoSerializer.INSTANCE, app);
            mask |= 4;
         } else if (index == 3) {
            id = input.r(descriptor, 3);
            mask |= 8;
         } else {
            // Any index other than -1 to 3 goes to throwUnknownField; the return null is reached
            // only if that call returns normally.
            SerializerErrors.throwUnknownField(index);
            return null;
         }
      }

      input.a(descriptor);
      return new A4xDeleteLocationRequest(mask, requestId, language, app, id);
   }

   @Override
   public final hka d() {
      return descriptor;
   }
}
