package app.signing

/** Settings block of [configureSigning]; the automatic clock-skew retry takes no settings. */
class SigningScope
