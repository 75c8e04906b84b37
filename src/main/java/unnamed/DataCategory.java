/*
 * Three data categories, each holding the lowercase string that getValue returns for it.
 */
package unnamed;

public enum DataCategory {
    CustomData("custom_data"),
    OperationalData("operational_data"),
    CustomAndOperationalData("custom_and_operational_data");

    
    private final String value;

    DataCategory(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }
}
