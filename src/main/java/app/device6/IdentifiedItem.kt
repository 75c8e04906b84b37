/*
 * Abstract base giving each subclass an immutable string id.
 */
package app.device6

abstract class IdentifiedItem(val id: String) {

}
