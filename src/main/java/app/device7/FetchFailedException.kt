/*
 * Device exception naming the failed fetch item and serial number; a null item shows as "null".
 */
package app.device7

class FetchFailedException(serialNumber: String, item: String?): DeviceException("Failed to fetch $item for $serialNumber!")
