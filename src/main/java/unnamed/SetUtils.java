package unnamed;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Utility class for set-related operations.
 */
public abstract class SetUtils {

	/** Builds the backing map and returns the set itself when it holds elements, otherwise the shared empty set. */
    public static BuilderSet pickActiveOrDefault(BuilderSet store) {
        BuilderMap contracts = store.backing;
        contracts.build();
        return contracts.size > 0 ? store : BuilderSet.EMPTY;
    }

    /**
     * Creates a new HashSet containing the given elements.
     *
     * @param elements the elements to put in the set
     * @return a HashSet containing the elements
     */
    public static HashSet newHashSetOf(Object... elements) {
        HashSet result = new HashSet(Maps.capacityFor(elements.length));
        ArrayUtils.addAllTo(elements, result);
        return result;
    }

    /** Returns true if the serial number passes the validator's pattern or starts with a prefix of a known device. */
    public static final boolean matchesAnyFilter(String serialNumber) {
        SerialPattern pattern = SerialValidator.defaultPattern;
        if (serialNumber.length() == 0 || !SerialValidator.serialRegex.matches(serialNumber)) {
            Set<DeviceInfo2> devices = DeviceCatalog.allDevices();
            if (devices.isEmpty()) {
                return false;
            }
            for (DeviceInfo2 device : devices) {
                Set prefixes = device.serialPrefixes;
                for (Object prefix : prefixes) {
                    if (StringMatcher.startsWith(serialNumber, (String) prefix, false)) {
                        return true;
                    }
                }
            }
            return false;
        }
        return true;
    }

    public static final boolean isBirdfy(DeviceInfo2 deviceInfo) {
        if (deviceInfo.productLine == DeviceFamily.Birdfy || isBirdfyNest(deviceInfo)) {
            return true;
        }
        return false;
    }

    public static final boolean isBirdfyNest(DeviceInfo2 deviceInfo) {
        return deviceInfo.productLine == DeviceFamily.BirdfyNest;
    }

	/** Returns a new Set with all elements of this set except those in elementsToRemove. */
    public static Set minusSet(Set set, Set elementsToRemove) {
        Collection collection = IterableHelpers.asCollection(elementsToRemove);
        if (collection.isEmpty()) {
            return ListUtils.toSet(set);
        } else if (collection instanceof Set) {
            LinkedHashSet result = new LinkedHashSet();
            for (Object element : set) {
                if (!((Collection) collection).contains(element)) {
                    result.add(element);
                }
            }
            return result;
        } else {
            LinkedHashSet result = new LinkedHashSet(set);
            result.removeAll((Collection) collection);
            return result;
        }
    }

    /**
     * Creates a new LinkedHashSet containing the given elements, preserving insertion order.
     *
     * @param elements the elements to put in the set
     * @return a LinkedHashSet containing the elements
     */
    public static Set newLinkedSetOf(Object... elements) {
        LinkedHashSet result = new LinkedHashSet(Maps.capacityFor(elements.length));
        ArrayUtils.addAllTo(elements, result);
        return result;
    }

	/** Returns a new LinkedHashSet containing all elements of the set plus all elements from the elements iterable. */
    public static LinkedHashSet plusAllToLinkedSet(Set set, Iterable elements) {
        Number count = elements instanceof Collection ? ((Collection) elements).size() : null;
        LinkedHashSet result = new LinkedHashSet(Maps.capacityFor(count != null ? count.intValue() + set.size() : set.size() * 2));
        result.addAll(set);
        IterableHelpers.addAllTo(elements, result);
        return result;
    }

    /**
     * Returns an immutable set containing only the specified element.
     *
     * @param element the sole element of the set
     * @return an immutable set containing only the specified element
     */
    public static Set setOfSingle(Object element) {
        Set singleton = Collections.singleton(element);
        return singleton;
    }
}
