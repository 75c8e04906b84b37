/*
 * Encodes and decodes a transceiver-offer command as a five-field structure: timestamp, connection
 * id, request id, action and parameters, in that index order. One descriptor, built once in the
 * static block, names the fields and is shared by both directions. serialize writes every field by
 * index between opening and closing the structure. deserialize reads indices until the decoder
 * reports the end, sets one bit per field it saw and passes that mask to the command's
 * constructor.
 */
package unnamed;

public final class ChangeTransceiverOfferCmdSerializer implements GeneratedSerializer {
    public static final ChangeTransceiverOfferCmdSerializer INSTANCE = new ChangeTransceiverOfferCmdSerializer();
    private static final SerialDescriptor descriptor;

    static {
        // The descriptor holds five elements, each added with the flag false, while the detail
        // serializer adds its skippable fields with true.
        PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("com.melsatra.sdk.a4x.webrtc.A4xWebRtcChangeTransceiverOfferCmd", INSTANCE, 5);
        serialDescriptor.k("timeStamp", false);
        serialDescriptor.k("connectionID", false);
        serialDescriptor.k("requestID", false);
        serialDescriptor.k("action", false);
        serialDescriptor.k("parameters", false);
        descriptor = serialDescriptor;
    }

    @Override
    public final void serialize(Encoder encoder, Object obj) {
        ChangeTransceiverOfferCmd cmd = (ChangeTransceiverOfferCmd) obj;
        // Calling getClass on a null command throws NullPointerException before anything is
        // written.
        cmd.getClass();
        SerialDescriptor serialDescriptor = ChangeTransceiverOfferCmdSerializer.descriptor;
        CompositeEncoder compositeEncoder = encoder.c(serialDescriptor);
        // The timestamp goes out as a long through j; the three string fields use w with indices 1
        // to 3.
        compositeEncoder.j(serialDescriptor, 0, cmd.timeStamp);
        compositeEncoder.w(serialDescriptor, 1, cmd.connectionID);
        compositeEncoder.w(serialDescriptor, 2, cmd.requestID);
        compositeEncoder.w(serialDescriptor, 3, cmd.action);
        compositeEncoder.p(serialDescriptor, 4, ParametersSerializer.INSTANCE, cmd.parameters);
        compositeEncoder.a(serialDescriptor);
    }

    @Override
    public final KSerializer[] childSerializers() {
        // Entries are in descriptor index order: one long, three strings and the parameters
        // serializer.
        return new KSerializer[]{LongSerializer.a, StringSerializer.a, StringSerializer.a, StringSerializer.a, ParametersSerializer.INSTANCE};
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        SerialDescriptor serialDescriptor = ChangeTransceiverOfferCmdSerializer.descriptor;
        CompositeDecoder compositeDecoder = decoder.c(serialDescriptor);
        long timeStamp = 0L;
        String connectionID = null;
        String requestID = null;
        String action = null;
        Parameters parameters = null;
        // Index i sets bit 1 << i; for example, reading only timeStamp and action gives 1 | 8 = 9.
        int mask = 0;
        boolean running = true;
        while(running) {
            // j yields the next field index, and -1 ends the loop.
            int index = compositeDecoder.j(serialDescriptor);
            if(index != -1) {
                switch(index) {
                    case 0: {
                        timeStamp = compositeDecoder.D(serialDescriptor, 0);
                        mask |= 1;
                        continue;
                    }
                    case 1: {
                        connectionID = compositeDecoder.n(serialDescriptor, 1);
                        mask |= 2;
                        continue;
                    }
                    case 2: {
                        requestID = compositeDecoder.n(serialDescriptor, 2);
                        mask |= 4;
                        continue;
                    }
                    case 3: {
                        action = compositeDecoder.n(serialDescriptor, 3);
                        mask |= 8;
                        continue;
                    }
                    case 4: {
                        // The previous parameters value is passed in, so a repeated index 4 hands
                        // the decoder what was already read.
                        parameters = (Parameters) compositeDecoder.q(serialDescriptor, 4, ParametersSerializer.INSTANCE, parameters);
                        mask |= 16;
                        continue;
                    }
                    default: {
                        // Any index outside 0 to 4 is passed to SerializationUtils.k, and the
                        // method then returns null instead of building a command.
                        SerializationUtils.k(index);
                        return null;
                    }
                }
            }
            running = false;
        }
        compositeDecoder.a(serialDescriptor);
        // Fields never seen keep their starting values, 0L or null, and the mask tells the
        // constructor which ones those are.
        return new ChangeTransceiverOfferCmd(mask, timeStamp, connectionID, requestID, action, parameters);
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return ChangeTransceiverOfferCmdSerializer.descriptor;
    }
}
