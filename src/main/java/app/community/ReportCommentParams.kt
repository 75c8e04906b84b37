package app.community

import kotlinx.serialization.json.JsonObject

/** A comment report as the caller writes it, posted to the server unchanged. */
typealias ReportCommentParams = JsonObject
