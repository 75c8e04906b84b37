package channels;

import Md.p_2;

import packet.LastWillPacket;

import packet.Packet;

/**
 * MQTT connection interface.
 */
public interface Connection {
    /**
     * Connects to the MQTT broker.
     * @throws ConnectionFailureException if the connection fails.
     * @throws ConnectionStateException if the client fails to operate.
     */
    public Object connect(Cd.f_2 cont);

    /**
     * Establishes a request-response connection to the MQTT broker.
     * @throws ConnectionFailureException if the connection fails.
     * @throws ConnectionStateException if the client fails to operate.
     */
    public Object sendRequest(p_2 mapper, Cd.f_2 cont);

    /**
     * Sends command to the MQTT broker.
     * @throws ConnectionFailureException if the connection fails.
     * @throws ConnectionStateException if the client fails to operate.
     */
    public Object sendCommand(LastWillPacket packet, Cd.f_2 cont);

    /**
     * Sends command to the MQTT broker.
     * @throws ConnectionFailureException if the connection fails.
     * @throws ConnectionStateException if the client fails to operate.
     */
    public Object sendMessage(Packet packet, Cd.f_2 cont);

    /**
     * Disconnect to the MQTT broker.
     * @throws ConnectionFailureException if the connection fails.
     * @throws ConnectionStateException if the client fails to operate.
     */
    public boolean disconnect();


    /**
     * Reconnect to the MQTT broker.
     * @throws ConnectionFailureException if the connection fails.
     * @throws ConnectionStateException if the client fails to operate.
     */
    public Object reconnect(Cd.f_2 cont);

    /**
     * @return The connection state.
     */
    public boolean isConnected();
}
