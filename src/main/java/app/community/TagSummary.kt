package app.community

import kotlinx.serialization.json.JsonObject

/** The tag summary as the server sends it, handed on to the caller unchanged. */
typealias TagSummary = JsonObject
