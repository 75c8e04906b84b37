/*
 * Converts relay messages between numeric type codes and payload objects. decode switches on the
 * type: 50 and 60 read a string, 70 reads a list of host ids and 71 reads a boolean, each into a
 * new payload. Types 51 to 55 and 61 to 65 read nothing and yield shared singletons. encode
 * mirrors this with instanceof checks and writes only the fields decode reads. The static
 * messageTypes table describes each code with its name, domain, kind and paired code, and unknown
 * codes and payloads go to error helpers.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class RelayCodec implements DomainCodec {
    /**
     * One shared instance; the class has no instance fields, so calls keep no state between them.
     */
    public static final RelayCodec INSTANCE = new RelayCodec();
    public static final List messageTypes;

    @Override
    public final CodecPayload decode(int type, BufferReader reader) {
        CodecPayload payload;
        switch (type) {
            case 50: {
                // The reader's context is set to the field name for the read and restored in
                // finally, so it returns to the caller's value whether readString returns or
                // throws.
                String context = reader.context;
                reader.context = "ticket";
                String ticket;
                try {
                    ticket = reader.readString();
                } catch (Exception e) {
                    // An errorContext that is already set is left alone, so the first recorded
                    // name wins; the field name is filled in only when none was set, and the
                    // exception is rethrown unchanged.
                    if (reader.errorContext == null) {
                        reader.errorContext = "ticket";
                    }
                    throw e;
                } finally {
                    reader.context = context;
                }
                payload = new RelayClientConnectServerRequestPayload(ticket);
                break;
            }
            // Bodiless types consume nothing from the reader and return the same INSTANCE object
            // on every decode.
            case 51:
                payload = RelayClientConnectServerAckPayload.INSTANCE;
                break;
            case 52:
                payload = RelayClientDisconnectServerPayload.INSTANCE;
                break;
            case 53:
                payload = RelayClientDisconnectServerAckPayload.INSTANCE;
                break;
            case 54:
                payload = RelayServerDisconnectClientRequestPayload.INSTANCE;
                break;
            case 55:
                payload = RelayServerDisconnectClientAckPayload.INSTANCE;
                break;
            // Same read as case 50, but the ticket goes into the device-side request payload.
            case 60: {
                String context = reader.context;
                reader.context = "ticket";
                String ticket;
                try {
                    ticket = reader.readString();
                } catch (Exception e) {
                    if (reader.errorContext == null) {
                        reader.errorContext = "ticket";
                    }
                    throw e;
                } finally {
                    reader.context = context;
                }
                payload = new RelayDeviceConnectServerRequestPayload(ticket);
                break;
            }
            case 61:
                payload = RelayDeviceConnectServerAckPayload.INSTANCE;
                break;
            case 62:
                payload = RelayDeviceDisconnectServerRequestPayload.INSTANCE;
                break;
            case 63:
                payload = RelayDeviceDisconnectServerAckPayload.INSTANCE;
                break;
            case 64:
                payload = RelayServerDisconnectDeviceRequestPayload.INSTANCE;
                break;
            case 65:
                payload = RelayServerDisconnectDeviceAckPayload.INSTANCE;
                break;
            case 70: {
                String context = reader.context;
                reader.context = "clients";
                ArrayList clients;
                try {
                    Set registry = HostIds.registry;
                    // Each element is read by HostIds.readHostId through the function reference,
                    // and errors are tagged "clients" as above. encode writes an int count and
                    // then each host id, and this read must consume that same layout.
                    clients = reader.readList(null,
                            new ReaderFunctionRef(0, reader, HostIds.class, "readHostId",
                                    "readHostId(Lcom/melsatra/sdk/nvprotocol/packet/v2/NVProtocolV2BufferReader;Ljava/lang/String;)Lcom/melsatra/sdk/nvprotocol/packet/v2/NVProtocolV2HostId;",
                                    1));
                } catch (Exception e) {
                    if (reader.errorContext == null) {
                        reader.errorContext = "clients";
                    }
                    throw e;
                } finally {
                    reader.context = context;
                }
                payload = new ItemsHolder(clients);
                break;
            }
            case 71: {
                String context = reader.context;
                // A single boolean becomes the online flag of BooleanFlagItem.
                reader.context = "online";
                boolean online;
                try {
                    online = reader.readBoolean();
                } catch (Exception e) {
                    if (reader.errorContext == null) {
                        reader.errorContext = "online";
                    }
                    throw e;
                } finally {
                    reader.context = context;
                }
                payload = new BooleanFlagItem(online);
                break;
            }
            default:
                // Unknown codes are reported with the code and a message prefix; null is returned
                // only if the report call comes back normally.
                CameraErrors.unexpectedType(type, "Relay codec received non-relay type ");
                payload = null;
        }

        return payload;
    }

    @Override
    public final void encode(CodecPayload payload, ProtoWriter writer) {
        // Request payloads that carry a ticket write just that string, matching what cases 50 and
        // 60 read.
        if (payload instanceof RelayClientConnectServerRequestPayload) {
            writer.writeString(((RelayClientConnectServerRequestPayload) payload).ticket);
            return;
        }
        // Acknowledgements and bodiless requests write nothing.
        if (!(payload instanceof RelayClientConnectServerAckPayload)
                && !(payload instanceof RelayClientDisconnectServerPayload)
                && !(payload instanceof RelayClientDisconnectServerAckPayload)
                && !(payload instanceof RelayServerDisconnectClientRequestPayload)
                && !(payload instanceof RelayServerDisconnectClientAckPayload)
                && !(payload instanceof RelayDeviceConnectServerAckPayload)
                && !(payload instanceof RelayDeviceDisconnectServerRequestPayload)
                && !(payload instanceof RelayDeviceDisconnectServerAckPayload)
                && !(payload instanceof RelayServerDisconnectDeviceRequestPayload)
                && !(payload instanceof RelayServerDisconnectDeviceAckPayload)) {
            if (payload instanceof RelayDeviceConnectServerRequestPayload) {
                writer.writeString(((RelayDeviceConnectServerRequestPayload) payload).ticket);
                return;
            }
            // ItemsHolder writes its size as an int and then each host id in list order through
            // HostIds.writeHostId, e.g. two ids give a count of 2 followed by both ids.
            if (payload instanceof ItemsHolder) {
                List items = ((ItemsHolder) payload).items;
                Set registry = HostIds.registry;
                WriterFunctionRef writeHostId = new WriterFunctionRef(1, writer, HostIds.class, "writeHostId",
                        "writeHostId(Lcom/melsatra/sdk/nvprotocol/packet/v2/NVProtocolV2BufferWriter;Lcom/melsatra/sdk/nvprotocol/packet/v2/NVProtocolV2HostId;)V",
                        1, 11);
                writer.writeInt(items.size());
                Iterator iterator = items.iterator();
                while (iterator.hasNext()) {
                    writeHostId.invoke(iterator.next());
                }
            } else {
                // The online flag is written as a single boolean, which case 71 reads back.
                if (payload instanceof BooleanFlagItem) {
                    writer.writeBoolean(((BooleanFlagItem) payload).online);
                    return;
                }
                // Any other payload class is reported under the name ClassNames gives for it, and
                // nothing is written.
                ActionStore.unexpectedPayload(ClassNames.of(payload.getClass()).name(), "Relay codec received non-relay payload ");
            }
        }
    }

    @Override
    public final List getMessageTypes() {
        // Returns the list built once in the static block; every caller gets the same object.
        return messageTypes;
    }

    @Override
    public final String getName() {
        return "RelayCodec";
    }

    static {
        // Requests name their ack as the paired code and acks name their request, e.g. 50 pairs
        // with 51 and 51 with 50; the two notices, 70 and 71, have no pair. Client entries add a
        // trailing 32, notice entries add 48, and device entries leave that argument out.
        messageTypes = CollectionFactory.listOf(new CodecInfo[]{
                new CodecInfo(50, "ClientConnectServerRequest", PayloadDomain.RelayClient, PayloadType.Request, 51, 32),
                new CodecInfo(51, "ClientConnectServerAck", PayloadDomain.RelayClient, PayloadType.Ack, 50, 32),
                new CodecInfo(52, "ClientDisconnectServerRequest", PayloadDomain.RelayClient, PayloadType.Request, 53, 32),
                new CodecInfo(53, "ClientDisconnectServerAck", PayloadDomain.RelayClient, PayloadType.Ack, 52, 32),
                new CodecInfo(54, "ServerDisconnectClientRequest", PayloadDomain.RelayClient, PayloadType.Request, 55, 32),
                new CodecInfo(55, "ServerDisconnectClientAck", PayloadDomain.RelayClient, PayloadType.Ack, 54, 32),
                new CodecInfo(60, "DeviceConnectServerRequest", PayloadDomain.RelayDevice, PayloadType.Request, 61),
                new CodecInfo(61, "DeviceConnectServerAck", PayloadDomain.RelayDevice, PayloadType.Ack, 60),
                new CodecInfo(62, "DeviceDisconnectServerRequest", PayloadDomain.RelayDevice, PayloadType.Request, 63),
                new CodecInfo(63, "DeviceDisconnectServerAck", PayloadDomain.RelayDevice, PayloadType.Ack, 62),
                new CodecInfo(64, "ServerDisconnectDeviceRequest", PayloadDomain.RelayDevice, PayloadType.Request, 65),
                new CodecInfo(65, "ServerDisconnectDeviceAck", PayloadDomain.RelayDevice, PayloadType.Ack, 64),
                new CodecInfo(70, "ClientListReport", PayloadDomain.RelayNotice, PayloadType.Notice, (Integer) null, 48),
                new CodecInfo(71, "DeviceOnlineReport", PayloadDomain.RelayNotice, PayloadType.Notice, (Integer) null, 48)});
    }
}
