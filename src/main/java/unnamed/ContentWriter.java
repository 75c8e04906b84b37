/*
 * Flow that wraps an upstream source. write packs the output collector, serializer, charset,
 * converter and payload into a WriterContinuation, and the source writes into that continuation.
 */
package unnamed;

import java.nio.charset.Charset;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class ContentWriter implements ValueFlow {
    public final UpstreamFlow source;
    public final ContentTypeValue serializer;
    public final Charset charset;
    public final ConfigHolder converter;
    public final Object payload;

    public ContentWriter(UpstreamFlow source, ContentTypeValue serializer, Charset charset, ConfigHolder converter, Object payload) {
        this.source = source;
        this.serializer = serializer;
        this.charset = charset;
        this.converter = converter;
        this.payload = payload;
    }

    @Override
    public final Object write(ValueCollector output, Continuation continuation) {
        ConfigHolder converter = this.converter;
        Object payload = this.payload;
        ContentTypeValue serializer = this.serializer;
        Charset charset = this.charset;
        WriterContinuation collector = new WriterContinuation(output, serializer, charset, converter, payload);
        Object result = this.source.write(collector, continuation);
        // The identity check against the suspension marker tells a suspended call from a finished
        // one. The marker is passed back so the caller suspends too; a finished result is dropped
        // and replaced by Unit.
        if (result == CoroutineIntrinsics.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }
}
