/*
 * Decodes streaming V2 packets from raw bytes into ack, request or data packets, and computes the
 * SHA-1 of an app's signing certificate. decodePacket reads the payload type, source and
 * destination, then the header fields for the packet kind taken from CodecRegistry. It hands the
 * rest to decodeBody, which picks a domain codec by type range. Each field read puts its name in
 * the reader's context and the first failing field in errorContext, so failures name the field and
 * offset. Every decoded packet is posted to EventBus2 before it is returned.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class PacketCodec {

    /**
     * Returns null unless the package has exactly one signature. Otherwise it returns the SHA-1
     * digest of that signature's bytes.
     */
    public static byte[] getSignatureSha1(Context context, String pkgName) throws PackageManager.NameNotFoundException {
        PackageInfo packageInfo = PackageSignatures.forContext(context).getPackageInfo(64, pkgName);
        if (packageInfo.signatures == null || packageInfo.signatures.length != 1) {
            return null;
        }
        MessageDigest sha1 = null;
        // Requests the SHA1 digest up to twice, swallowing NoSuchAlgorithmException. If both
        // attempts fail, the method returns null.
        for (int i = 0; i < 2; i++) {
            try {
                sha1 = MessageDigest.getInstance("SHA1");
                if (sha1 != null) {
                    break;
                }
            } catch (NoSuchAlgorithmException e) {
                // try again
            }
        }
        return (sha1 != null ? sha1.digest(packageInfo.signatures[0].toByteArray()) : null);
    }

    /**
     * Decodes whatever remains in reader as the body for type, consuming it. Returns null when no
     * domain codec covers the type or the registry has no entry for it.
     */
    public static TypedPayload2 decodeBody(int type, CodecInfo codecInfo, BufferReader reader) {
        byte[] fullBody = reader.buffer;
        // Without codec metadata, the remaining bytes are kept undecoded as a RawPayload and the
        // reader is moved to the end.
        if (codecInfo == null) {
            byte[] rawBody = ArrayCopies.copyRange(reader.position, fullBody.length, fullBody);
            reader.position = fullBody.length;
            return new RawPayload(type, rawBody);
        }
        // The codec is chosen by the tens digit of the type: 7 uses CodecTypeZero, 25 uses
        // CodecTypeOne, 47 uses CodecTypeFour, 84 uses CodecTypeEight, and 90 or higher gets none.
        DomainCodec domainCodec = switch (type / 10) {
            case 0 -> CodecTypeZero.INSTANCE;
            case 1, 2, 3 -> CodecTypeOne.INSTANCE;
            case 4 -> CodecTypeFour.INSTANCE;
            case 5, 6, 7 -> CodecTypeFive.INSTANCE;
            case 8 -> CodecTypeEight.INSTANCE;
            default -> null;
        };
        if (domainCodec != null) {
			String codecName = domainCodec.getName();
            LogHelper.log(6, "V5 " + codecName + " decodeBody for type:" + type, null);
            TypedPayload2 body = domainCodec.decode(type, reader);
            // The registry is looked up again by type. A missing entry is reported and the decoded
            // body is dropped.
            CodecInfo codecInfo2 = CodecRegistry.findCodec(type);
            if (codecInfo2 != null) {
                // A BooleanFlagItem body tolerates trailing bytes: they are logged together with
                // the online flag and consumed, so the reader ends empty.
                if (body instanceof BooleanFlagItem) {
                    byte[] byteString = ArrayCopies.copyRange(reader.position, fullBody.length, fullBody);
                    reader.position = fullBody.length;
                    String typeName = codecInfo2.typeName;
                    PayloadType kind = codecInfo2.kind;
                    LogHelper.info(LogHelper.INSTANCE, CaptureSessionUtils.formatHeader(type, "|V5Codec[Dec]: type:", "/", typeName, ", kind:") + kind.name() + ", body:online:" + ((BooleanFlagItem) body).enabled + ", trailing:" +
                            StreamProtocol.describeBytes(byteString), null, 6);
                } else if (reader.remaining() != 0) {
					// Any other body must use up the buffer exactly. Leftover bytes throw, with
					// errorContext set to body.trailingBytes unless a field already set it, and
					// the previous context is restored on the way out.
					String previousContext = reader.context;
					reader.context = "body.trailingBytes";
					try {
						throw new IllegalStateException("Unexpected trailing V2 body bytes. remaining=" + reader.remaining());
					} catch (Exception e) {
						if (reader.errorContext == null) {
							reader.errorContext = "body.trailingBytes";
						}
						throw e;
					} finally {
						reader.context = previousContext;
					}
				}
                return body;
            }
            ErrorReporter.reportError("Required value was null.");
            return null;
        }
        CameraErrors.report(type, "No domain codec for V5 type ");
        return null;
    }

    /**
     * Returns null for any header version other than StreamingPayloadV2, and otherwise the posted
     * packet. Exceptions during parsing become a CodecFailure, and anything thrown outside that is
     * rethrown unchanged through sneakyThrow.
     */
    public static BaseV5Codec decodePacket(EncodedPacket encodedPacket) {
        try {
            byte[] payload = encodedPacket.payload;
            ChannelConfigPayload channelConfigPayload = encodedPacket.header;
            int version = channelConfigPayload.version;
            if (version != MessageType.StreamingPayloadV2.getValue()) {
                return null;
            }
            BufferReader v2Reader = new BufferReader(payload);
            CodecInfo codecInfo = null;
            Integer type;
            Exception failure;
            parse:
            {
                int typeValue;
                try {
                    v2Reader.context = "type";
                    try {
                        // The bound passed is Integer.MAX_VALUE, matching the int the value is
                        // cast to.
                        typeValue = (int) v2Reader.readBoundedLong(2147483647L, "payload type");
                        type = typeValue;
                    } catch (Exception e) {
                        // errorContext is set only while it is still null, so a field name
                        // recorded deeper in the call keeps priority.
                        if (v2Reader.errorContext == null) {
                            v2Reader.errorContext = "type";
                        }
                        throw e;
                    } finally {
                        // Context resets to unknown after the type field whether or not it failed.
                        // The src and dst reads restore context to this value.
                        v2Reader.context = "unknown";
                    }
                } catch (Exception e) {
                    failure = e;
                    type = null;
                    // A failed type read leaves type and codecInfo null, so the error message
                    // shows type=null/null.
                    break parse;
                }
                try {
                    // codecInfo is null for types missing from the registry. The kind then
                    // defaults to Generic, and decodeBody keeps the body raw.
                    codecInfo = (CodecInfo) CodecRegistry.codecs.get(type);
                    String outerContext = v2Reader.context;
                    v2Reader.context = "src";
                    DeviceId src;
                    try {
                        src = StreamProtocol.readHostInfo(v2Reader, "src");
                    } catch (Exception e) {
                        if (v2Reader.errorContext == null) {
                            v2Reader.errorContext = "src";
                        }
                        throw e;
                    } finally {
                        v2Reader.context = outerContext;
                    }
                    v2Reader.context = "dst";
                    DeviceId dst;
                    try {
                        dst = StreamProtocol.readHostInfo(v2Reader, "dst");
                    } catch (Exception e) {
                        if (v2Reader.errorContext == null) {
                            v2Reader.errorContext = "dst";
                        }
                        throw e;
                    } finally {
                        v2Reader.context = outerContext;
                    }
                    PayloadType kind = codecInfo != null ? codecInfo.kind : null;
                    if (kind == null) {
                        kind = PayloadType.Generic;
                    }
                    // The kind decides which header fields come before the body. Ack reads
                    // refPktId, code and message; Request reads pktId; Notice, Data and Generic
                    // read none.
                    switch (kind) {
                        case Ack: {
                            String ackContext = v2Reader.context;
                            v2Reader.context = "refPktId";
                            long rawPktId;
                            try {
                                // Packet ids are read with 65535 as the bound, the uint16 range.
                                rawPktId = v2Reader.readBoundedLong(65535L, "uint16");
                            } catch (Exception e) {
                                if (v2Reader.errorContext == null) {
                                    v2Reader.errorContext = "refPktId";
                                }
                                throw e;
                            } finally {
                                v2Reader.context = ackContext;
                            }
                            long pktId = (int) rawPktId;
                            v2Reader.context = "code";
                            long code;
                            try {
                                code = v2Reader.readUint32();
                            } catch (Exception e) {
                                if (v2Reader.errorContext == null) {
                                    v2Reader.errorContext = "code";
                                }
                                throw e;
                            } finally {
                                v2Reader.context = ackContext;
                            }
                            v2Reader.context = "message";
                            String msg;
                            try {
                                msg = v2Reader.readString();
                            } catch (Exception e) {
                                if (v2Reader.errorContext == null) {
                                    v2Reader.errorContext = "message";
                                }
                                throw e;
                            } finally {
                                v2Reader.context = ackContext;
                            }
                            // Body decoding continues from the reader position left after the
                            // header fields. A null body is passed through into the packet.
                            TypedPayload2 body = decodeBody(typeValue, codecInfo, v2Reader);
                            AckPacket ackPacket = new AckPacket(src, dst, pktId, code, msg, body);
                            EventBus2.post(ackPacket);
                            return ackPacket;
                        }
                        case Request: {
                            String requestContext = v2Reader.context;
                            v2Reader.context = "pktId";
                            long pktId2;
                            try {
                                pktId2 = v2Reader.readBoundedLong(65535L, "uint16");
                            } catch (Exception e) {
                                if (v2Reader.errorContext == null) {
                                    v2Reader.errorContext = "pktId";
                                }
                                throw e;
                            } finally {
                                v2Reader.context = requestContext;
                            }
                            TypedPayload2 body2 = decodeBody(typeValue, codecInfo, v2Reader);
                            RequestPacket requestPacket = new RequestPacket(src, dst, (int) pktId2, body2);
                            EventBus2.post(requestPacket);
                            return requestPacket;
                        }
                        case Notice:
                        case Data:
                        case Generic: {
                            TypedPayload2 body3 = decodeBody(typeValue, codecInfo, v2Reader);
                            DataPacket dataPacket = new DataPacket(src, dst, body3);
                            EventBus2.post(dataPacket);
                            return dataPacket;
                        }
                        default:
                            throw new CodecException(12);
                    }
                } catch (Exception e) {
                    failure = e;
                }
            }
            // Reached only after a parse failure; the malformed payload is logged before the
            // rethrow.
            String typeName = codecInfo != null ? codecInfo.typeName : null;
            String str = StreamProtocol.describeBytes(payload);
            LogHelper.error(6, null, "|V5Codec[Dec]: type:" + type + "/" + typeName + ", malformed:" + str, null);
            // An existing CodecFailure is rethrown as is rather than being wrapped again.
            if (failure instanceof CodecFailure) {
                throw failure;
            }
            String str2 = codecInfo != null ? codecInfo.typeName : null;
            String str3 = v2Reader.errorContext;
            // The reported field prefers the recorded errorContext and falls back to the current
            // context. For example, a failure at offset 12 of a 20-byte buffer reports offset=12,
            // totalLength=20 and the reader's remaining count.
            String field = str3 != null ? str3 : v2Reader.context;
            int offsetNum = v2Reader.position;
            int totalLength = v2Reader.buffer.length;
            int num = v2Reader.remaining();
            throw new CodecFailure(
                    "V2 codec failure: stage=packet, type=" + type + "/" + str2 + ", field=" + field + ", offset=" + offsetNum + ", totalLength=" + totalLength + ", " +
                            "remaining=" + num, failure);
        } catch (Throwable t) {
            // Rethrows any throwable, checked ones included, without wrapping it, while the method
            // still declares nothing.
            throw sneakyThrow(t);
        }
    }

    // Rethrows any throwable unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so any throwable passes through it. The
        // RuntimeException return type lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }
}
