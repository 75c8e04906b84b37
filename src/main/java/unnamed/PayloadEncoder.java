/*
 * Maps a BaseV5Codec packet to a Frame, or to null when no rule matches; kind selects one of eight
 * rules. Kind 0 picks a frame type from the packet's connection kind and kind 1 from its payload
 * type; higher kinds test the payload's class. Most rules wrap the packet as a single FrameType
 * entry through FrameFactory.build. Heartbeat requests and device connect or disconnect payloads
 * instead get an AckPacket built from the packet's destination and source. Any kind other than 0
 * to 6 uses the stream description rule.
 */
package unnamed;

public final class PayloadEncoder implements MessageBuilder {

    public final int kind;

    public PayloadEncoder(int kind) {
        this.kind = kind;
    }

    /**
     * Passes the packet's destination and then its source as AckPacket's first two arguments,
     * followed by the request id, 0, an empty string and the given payload.
     */
    public static AckPacket createFrame(final BaseV5Codec payloadCodec, TypedPayload2 payload) {
        // Only a RequestPacket carries a request id; any other codec gets 0, so the ack repeats
        // the request's id when there is one.
        long requestId = 0;
        if (payloadCodec instanceof RequestPacket) {
            RequestPacket requestPacket = (RequestPacket) payloadCodec;
            requestId = requestPacket.requestId;
        }

        return new AckPacket(payloadCodec.getDestination(), payloadCodec.getSource(), requestId, 0L, "", payload);
    }

    @Override
    public final Frame buildMessage(final BaseV5Codec packet) {
        switch (this.kind) {
            case 0: {
                final CodecInfo info;
                final ConnectionKind kind;
                // Null type info or a null connection kind yields null, as does any connection
                // kind outside the four listed.
                if ((info = packet.getTypeInfo()) != null && (kind = info.connectionKind) != null) {
                    final FrameType type;
                    switch (kind) {
                        case P2P:                type = FrameType.P2PPayload;                break;
                        case RelayClient:        type = FrameType.RelayClientPayload;        break;
                        case RelayDevice:        type = FrameType.RelayDevicePayload;        break;
                        case RelayNotice:        type = FrameType.RelayNoticePayload;        break;
                        default:                 type = null;                                break;
                    }
                    return (type == null) ? null : FrameFactory.build(type, packet);
                }
                return null;
            }

            case 1: {
                final CodecInfo info = packet.getTypeInfo();
                final PayloadType payloadType = (info == null) ? null : info.payloadType;
                // Only the four payload types mapped by the switch table are wrapped as generic payloads.
                final int mapped = (payloadType == null) ? -1 : PayloadTypeMaps.PAYLOAD_TYPE_ORDINALS[payloadType.ordinal()];
                // A missing payload type gives -1 and therefore null, as does any table value
                // outside 1 to 4.
                if (mapped != 1 && mapped != 2 && mapped != 3 && mapped != 4) {
                    return null;
                }
                // This rule builds the Frame directly, with code 13 and a single GenericPayload
                // entry, instead of calling FrameFactory.build.
                return new Frame(13, null, ListFactory.listOf(new FrameEntry(FrameType.GenericPayload, packet)));
            }

            case 2: {
                TypedPayload2 payload = packet.getPayload();
                Frame frame = null;

                // A heartbeat request yields code 12 with an ack list and the request entry; a
                // heartbeat ack yields code 13 with only its entry; any other payload gives null.
                if (payload instanceof HeartbeatRequestPayload) {
                    long reqId = 0;
                    if (packet instanceof RequestPacket) {
                        RequestPacket req = (RequestPacket) packet;
                        reqId = req.requestId;
                    }

                    // Same construction as createFrame with HeartbeatAckPayload.INSTANCE, written
                    // out here.
                    AckPacket ack = new AckPacket(
                            packet.getDestination(),
                            packet.getSource(),
                            reqId,
                            0,
                            "",
                            HeartbeatAckPayload.INSTANCE
                    );

                    frame = new Frame(12, ListFactory.listOf(ack),
                            ListFactory.listOf(new FrameEntry(FrameType.HeartbeatRequest, packet)));

                } else if (payload instanceof HeartbeatAckPayload) {
                    frame = new Frame(13, null,
                            ListFactory.listOf(new FrameEntry(FrameType.HeartbeatAck, packet)));
                }
                return frame;
            }

            case 3: {
                TypedPayload2 payload = packet.getPayload();
                Frame frame = null;

                // The checks run in order; a payload of none of the three classes yields null.
                if (payload instanceof StreamAudioDataPayload) {
                    frame = FrameFactory.build(FrameType.StreamAudioData, packet);
                } else if (payload instanceof StreamVideoDataPayload) {
                    frame = FrameFactory.build(FrameType.StreamVideoData, packet);
                } else if (payload instanceof PlayAudioDataPayload) {
                    frame = FrameFactory.build(FrameType.PlayAudioData, packet);
                }
                return frame;
            }

            case 4: {
                TypedPayload2 payload = packet.getPayload();
                Frame frame = null;

                // Each of the five playback payload classes maps to the FrameType of the same
                // name; anything else gives null.
                if (payload instanceof Playback40Payload) {
                    frame = FrameFactory.build(FrameType.Playback40Payload, packet);
                } else if (payload instanceof Playback41Payload) {
                    frame = FrameFactory.build(FrameType.Playback41Payload, packet);
                } else if (payload instanceof Playback42Payload) {
                    frame = FrameFactory.build(FrameType.Playback42Payload, packet);
                } else if (payload instanceof Playback43Payload) {
                    frame = FrameFactory.build(FrameType.Playback43Payload, packet);
                } else if (payload instanceof Playback44Payload) {
                    frame = FrameFactory.build(FrameType.Playback44Payload, packet);
                }
                return frame;
            }

            case 5: {
                TypedPayload2 payload = packet.getPayload();
                AckPacket ack;

                // Payloads of any other class return null before a Frame is built.
                if (payload instanceof DeviceConnectRequestPayload) {
                    ack = createFrame(packet, DeviceConnectRequestCodec.INSTANCE);

                } else if (payload instanceof DeviceDisconnectRequestPayload) {
                    ack = createFrame(packet, RelayServerDisconnectDeviceAckPayload.INSTANCE);

                } else if (payload instanceof DeviceDisconnectPayload) {
                    ack = createFrame(packet, DeviceDisconnectCodec.INSTANCE);

                } else {
                    return null;
                }

                // Code 6 frames carry only the ack list, with null for the entries, so the
                // incoming packet is not included in the Frame.
                return new Frame(6, ListFactory.listOf(ack), null);
            }

            case 6: {
                TypedPayload2 payload = packet.getPayload();
                Frame frame = null;

                // A SegmentLayout payload maps to StreamConfigRequest.
                if (payload instanceof SegmentLayout) {
                    frame = FrameFactory.build(FrameType.StreamConfigRequest, packet);
                } else if (payload instanceof StreamConfigAckPayload) {
                    frame = FrameFactory.build(FrameType.StreamConfigAck, packet);
                }
                return frame;
            }

            // Reached for kind 7 and for any other value, including negative ones.
            default: {
                TypedPayload2 payload = packet.getPayload();
                Frame frame = null;

                if (payload instanceof StreamDescriptionRequestPayload) {
                    frame = FrameFactory.build(FrameType.StreamDescriptionRequest, packet);
                } else if (payload instanceof StreamDescriptionAckPayload) {
                    frame = FrameFactory.build(FrameType.StreamDescriptionAck, packet);
                } else if (payload instanceof StreamDescriptionNoticePayload) {
                    frame = FrameFactory.build(FrameType.StreamDescriptionNotice, packet);
                }
                return frame;
            }
        }
    }
}
