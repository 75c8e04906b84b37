/*
 * Holds a nullable JwtToken and Job, both mutable and null by default.
 */
package app.auth

import kotlinx.coroutines.Job

class SessionHolder(
    var token: JwtToken? = null,
    var user: Job? = null
)
