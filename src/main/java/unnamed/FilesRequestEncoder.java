/*
 * Writes a FilesRequest as two named fields, files and orgId, into the encoder context. One shared
 * instance serves every call.
 */
package unnamed;

import java.io.IOException;
import java.util.List;

public final class FilesRequestEncoder implements ObjectEncoder {
   public static final FilesRequestEncoder INSTANCE = new FilesRequestEncoder();
   public static final FieldDescriptor FILES_KEY = FieldDescriptor.of("files");
   public static final FieldDescriptor ORG_ID_KEY = FieldDescriptor.of("orgId");

   @Override
   public final void encode(Object value, Object context) throws IOException {
      // The fields are read through a cast to FilesRequestData, so any other FilesRequest
      // implementation fails with ClassCastException.
      FilesRequest request = (FilesRequest)value;
      ObjectEncoderContext encoderContext = (ObjectEncoderContext)context;
      List files = ((FilesRequestData)request).files;
      encoderContext.add(FILES_KEY, files);
      String orgId = ((FilesRequestData)request).orgId;
      encoderContext.add(ORG_ID_KEY, orgId);
   }
}
