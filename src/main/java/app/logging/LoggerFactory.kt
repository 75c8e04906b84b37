/*
 * Returns the Logger that LoggerFactory.getLogger gives for the given name.
 */
package app.logging

import org.slf4j.Logger
import app.logging.LoggerFactory

fun getLogger(name: String): Logger =
    LoggerFactory.getLogger(name)
