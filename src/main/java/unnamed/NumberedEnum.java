/*
 * Contract for types that expose an int number through getNumber().
 */
package unnamed;

public interface NumberedEnum {
    int getNumber();
}
