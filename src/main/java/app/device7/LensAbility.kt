package app.device7

/** No flag enum names a dual-lens ability, so it reads false. */
fun Ability.isDualLens(): Boolean = false
