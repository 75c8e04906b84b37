/*
 * Abstract serializable base that the play parameter classes below extend.
 */
package app.iot.command

import kotlinx.serialization.Serializable

@Serializable
abstract class CommandParamBase
