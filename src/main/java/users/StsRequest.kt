package users

/** A temporary credential request: its kind, whether the China area serves it, and its group. */
data class StsRequest(val type: CredType, val isCn: Boolean, val groupId: String? = null)
