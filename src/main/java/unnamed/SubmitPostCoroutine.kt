/*
 * Builds a post or participant request body from Records and ids and sends it through
 * ApiClients.service. Each call passes credentials.token and entryPoint.id, and the service result
 * is returned as is.
 */
package unnamed

internal suspend fun onNewPost(
    credentials: Credentials,
    entryPoint: EntryPoint,
    records: Records,
    parentId: String,
): Any? {
    return ApiClients.service.addPost(
        credentials.token,
        entryPoint.id,
        PostRequest(records.value, parentId)
    )
}

internal suspend fun onNewParticipant(
    credentials: Credentials,
    entryPoint: EntryPoint,
    participantId: String,
    records: Records,
): Any? {
    // The field order here is the reverse of PostRequest, with the id before records.value.
    return ApiClients.service.addParticipant(
        credentials.token,
        entryPoint.id,
        ParticipantRequest(participantId, records.value)
    )
}
