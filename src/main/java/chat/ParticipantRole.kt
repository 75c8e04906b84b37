/*
 * Converts participant role strings to enum constants, defaulting to NotSpecified.
 */
package chat

enum class ParticipantRole(val value: String) {
    NotSpecified("NOT_SPECIFIED"),
    Agent("AGENT"),
    Customer("CUSTOMER"),
    System("SYSTEM");

    companion object {

        /**
         * Null, "NOT_SPECIFIED" and any unlisted or differently cased string reach else.
         */
        fun fromValue(value: String?) = when (value) {
            Agent.value -> Agent
            Customer.value -> Customer
            System.value -> System
            else -> NotSpecified
        }
    }
}
