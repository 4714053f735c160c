/*
 * Throwable subclass that carries only a message, with no cause or extra fields.
 */
package app.error

class LegalInfoException(message: String) : Throwable(message)
