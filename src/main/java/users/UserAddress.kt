package users

import kotlinx.serialization.json.JsonObject

/** The user's postal address, kept whole as the Flutter side wrote it and sent on as such. */
typealias UserAddress = JsonObject
