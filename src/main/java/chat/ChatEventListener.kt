package chat

/** What a chat client reports: messages and events of the agent and the customer, attachments, state. */
internal interface ChatEventListener {
    fun onAgentMessage(client: ChatClient, message: ChatClientMessage)

    fun onCustomerMessage(client: ChatClient, message: ChatClientMessage)

    fun onAgentEvent(client: ChatClient, event: ChatClientEvent)

    fun onCustomerEvent(client: ChatClient, event: ChatClientEvent)

    fun onStatusChanged(client: ChatClient, from: ChatClientState, to: ChatClientState)

    fun onAttachment(client: ChatClient, attachment: ChatClientAttachmentMessage)
}
