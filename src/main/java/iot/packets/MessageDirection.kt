package iot.packets

/**
 * Each value string is the two-letter code, and Unknown's code is empty.
 */
enum class MessageDirection(val value: String) {
    Unknown(""),
    FromClientToServer("sc"),  //from client to server
    FromClientToEmbeddedDevice("dc"), //from client to embedded device
    FromServerToClient("cs"),  //from server to client
    FromEmbeddedDeviceToClient("cd"),  //from embedded device to client
    ;

    companion object
}
