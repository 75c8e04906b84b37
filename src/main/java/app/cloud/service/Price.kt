package app.cloud.service

import kotlinx.serialization.Serializable

/** A plan's or subscription's price; its fields are read by no caller, so decoding skips them. */
@Serializable
class Price
