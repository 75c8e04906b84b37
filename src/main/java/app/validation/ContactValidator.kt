package app.validation

import android.util.Patterns

/** Whether a stored phone number or email can receive a verification code. */
object ContactValidator {
    fun isValidPhone(phone: String?): Boolean = !phone.isNullOrBlank() && Patterns.PHONE.matcher(phone).matches()

    fun isValidEmail(email: String?): Boolean = !email.isNullOrBlank() && Patterns.EMAIL_ADDRESS.matcher(email).matches()
}
