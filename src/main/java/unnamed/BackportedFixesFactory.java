/*
 * Returns from invoke an object chosen by an index fixed at construction: list serializers over
 * various element serializers, companion and enum serializers, strings built from
 * IdentityHolder.current, a constant int, and for index 4 an integer set read from an Android
 * system property. The index never changes after construction, so an instance yields the same kind
 * of object on every call. Any index without a case falls to the default branch, which builds an
 * a36 with StringSerializer.INSTANCE in both positions.
 */
package unnamed;

import java.util.BitSet;
import java.util.List;
import java.util.ListIterator;

public final class BackportedFixesFactory implements qn5 {
    /**
     * Chooses the branch of invoke; set once by a constructor.
     */
    public final int index;

    @Override
    public final Object invoke() {
        switch (index) {
            default: {
                StringSerializer instance = StringSerializer.INSTANCE;
                return new a36(instance, instance, 1);
            }
            case 0: {
                Registry registry = RegistryHolder.registry;
                return RegistryDefaults.current;
            }
            case 1: {
                return new DefaultProvider();
            }
            case 2: {
                return StreamingProtocolVersion.serializer();
            }
            case 3: {
                return EventPayload.Companion.serializer();
            }
            case 4: {
                String aliasList = "";
                try {
                    // Reflection reaches the static SystemProperties.get(key, default), so the
                    // receiver passed to invoke is ignored. Any failure, such as the class being
                    // absent off Android, lands in the catch and leaves aliasList empty.
                    Class systemProperties = Class.forName("android.os.SystemProperties");
                    Object value = systemProperties.getMethod("get", String.class, String.class)
                            .invoke(systemProperties, "ro.build.backported_fixes.alias_bitset.long_list", "");
                    // Throws NullPointerException for a null result, which the catch also turns
                    // into an empty string.
                    value.getClass();
                    aliasList = (String) value;
                } catch (Exception e) {
                    // Property not readable: treated as empty.
                }
                GrowableList words = CollectionBuilders.newList();
                // Parses the comma-separated words up to the first one that is not a number.
                for (String part : (List<String>) StringUtils.split(aliasList, new char[]{','})) {
                    try {
                        // For "12,7,x,3" the words are [12, 7]: x ends the loop and 3 is never
                        // read. An empty part also fails Long.parseLong and ends the list.
                        words.add(Long.valueOf(Long.parseLong(part)));
                        continue;
                    } catch (NumberFormatException e) {
                    }
                    break;
                }
                GrowableList built = CollectionBuilders.build(words);
                built.getClass();
                // Copies the longs into an array in list order, because BitSet.valueOf takes a
                // long array where word i holds bits 64*i through 64*i+63, lowest bit first.
                long[] bits = new long[built.count()];
                ListIterator iterator = built.listIterator(0);
                int position = 0;
                while (true) {
                    GrowableListIterator listIterator = (GrowableListIterator) iterator;
                    if (!listIterator.hasNext()) {
                        break;
                    }
                    bits[position] = ((Number) listIterator.next()).longValue();
                    position++;
                }
                // Example: words [5, 2] give bits 0 and 2 from 5 (binary 101) and bit 65 from 2
                // (binary 10 in the second word), so the result holds 0, 2 and 65.
                BitSet set = BitSet.valueOf(bits);
                // size is the bit capacity, a multiple of 64, not the number of set bits;
                // BitSet.valueOf drops trailing zero words, so no words or only zero words give 0
                // and the shared empty set.
                int size = set.size();
                if (size != 0) {
                    GrowableIntSet aliases = new GrowableIntSet(size);
                    // Bit 0 is visited whether set or not, hence the get check. After that, bit++
                    // then nextSetBit jumps straight to the next set bit and returns -1 when none
                    // remain, which ends the loop. The MAX_VALUE check stops bit++ from
                    // overflowing to a negative index.
                    for (int bit = 0; bit >= 0; bit++, bit = set.nextSetBit(bit)) {
                        if (set.get(bit)) {
                            aliases.add(bit);
                        }
                        if (bit == Integer.MAX_VALUE) {
                            break;
                        }
                    }
                    return IntSets.build(aliases);
                }
                return EmptyCollections.EMPTY_SET;
            }
            case 5: {
                return 33554432;
            }
            case 6: {
                return Vendor.Companion.serializer();
            }
            case 7: {
                return Vendor.createSerializer();
            }
            case 8: {
                return new ListSerializer(ku7.a, 2);
            }
            case 9: {
                return new ListSerializer(ku7.a, 2);
            }
            case 10: {
                return new ListSerializer(jk6.a, 0);
            }
            case 11: {
                return new ListSerializer(StringSerializer.INSTANCE, 0);
            }
            case 12: {
                return new ListSerializer(q1c.a, 0);
            }
            case 13: {
                return new ParamSerializer(11);
            }
            case 14: {
                return new ListSerializer(StringSerializer.INSTANCE, 0);
            }
            case 15: {
                return new ListSerializer(ElementSerializer.INSTANCE, 0);
            }
            case 16: {
                return new ListSerializer(StringSerializer.INSTANCE, 0);
            }
            case 17: {
                return new ListSerializer(HashSerializer.INSTANCE, 0);
            }
            case 18: {
                return new ListSerializer(PairValueSerializer.INSTANCE, 0);
            }
            case 19: {
                return new ListSerializer(PairValueSerializer.INSTANCE, 0);
            }
            case 20: {
                return new ListSerializer(TimeSerializer.INSTANCE, 0);
            }
            case 21: {
                return new ListSerializer(HashSerializer.INSTANCE, 0);
            }
            case 22: {
                return new ListSerializer(RangeSerializer.INSTANCE, 0);
            }
            case 23: {
                return Channel2.Companion.serializer();
            }
            case 24: {
                // A null identity prints as "identity: null".
                return "identity: " + IdentityHolder.current;
            }
            case 25: {
                IdentityInfo identity = IdentityHolder.current;
                // Both fields are read only for a non-null identity, so a null one yields
                // "channel:null, code=null".
                Channel2 channel = identity != null ? identity.channel : null;
                String channelCode = identity != null ? identity.code : null;
                return "channel:" + channel + ", code=" + channelCode;
            }
            case 26: {
                final UserManagerEventType[] values = UserManagerEventType.values();
                values.getClass();
                return new EnumSerializer("com.melsatra.sdk.flutter.users.UserManagerEventType", values);
            }
            case 27: {
                return new ListSerializer(StringSerializer.INSTANCE, 0);
            }
            case 28: {
                return new ListSerializer(StringSerializer.INSTANCE, 0);
            }
        }
    }

    /**
     * The argument is ignored; every instance made this way reads the property set of index 4.
     */
    public BackportedFixesFactory(FactoryArgs args) {
        index = 4;
    }

    public BackportedFixesFactory(int index) {
        this.index = index;
    }
}
