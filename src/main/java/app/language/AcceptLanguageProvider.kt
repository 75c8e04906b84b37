package app.language

import java.util.Locale

/** The Accept-Language value of the device's current locale, e.g. "en-US,en;q=0.9". */
class AcceptLanguageProvider(private val locale: Locale = Locale.getDefault()) {
    fun acceptLanguage(): String =
        if (locale.country.isEmpty()) locale.language
        else "${locale.toLanguageTag()},${locale.language};q=0.9"
}
