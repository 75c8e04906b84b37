package users

import kotlinx.serialization.json.JsonObject

/** The user's dynamic settings, kept whole as the server sent them and handed on as JSON. */
typealias UserDynamicSettings = JsonObject
