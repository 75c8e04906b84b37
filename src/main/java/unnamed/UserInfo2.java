/*
 * Holds one user profile as an immutable value: an int id, string account and contact fields, and
 * boxed counters, all public and final. Callers build it through the checking constructor. A
 * deserializer uses the mask constructor, which keeps required values as passed and turns absent
 * optional ones into null. equals, hashCode and toString each walk all 21 data fields, so a new
 * field must be wired into all three and into both constructors to keep equal objects hashing
 * alike.
 */
package unnamed;

import java.util.Objects;

@SerializableType2
@KSerializable
public final class UserInfo2 {
    public static final SerializerHolder5 Companion = new SerializerHolder5();
    /**
     * Primitive, so it cannot be null; equals compares it with == and hashCode seeds its running
     * total with userId * 31.
     */
    public final int userId;
    /**
     * userName, localEndpoint, region and iconBucket are the only fields the first constructor
     * rejects as null, and hashCode calls hashCode() on them without any null test.
     */
    public final String userName;
    public final String localEndpoint;
    public final String region;
    public final String iconBucket;
    /**
     * icon through country must be present in the mask constructor but may still hold null, and
     * hashCode maps a null among them to 0.
     */
    public final String icon;
    public final String nickName;
    public final String email;
    public final String phone;
    public final String locale;
    public final String language;
    public final String country;
    /**
     * First optional field in the mask constructor, tied to bit 12 (4096); it is set to null when
     * that bit is clear.
     */
    public final String avatarUrl;
    /**
     * Boxed counters where null stands for a value not supplied; in hashCode a null adds the same
     * 0 as a stored zero, so null and 0 give the same hash.
     */
    public final Integer likedNumber;
    public final Integer sharedNumber;
    public final Integer postNumber;
    public final Integer followerNumber;
    public final Integer followingNumber;
    /**
     * communityUsername, usernameUid and official are tied to mask bits 18, 19 and 20 (262144,
     * 524288 and 1048576).
     */
    public final String communityUsername;
    public final String usernameUid;
    public final Integer official;

    /**
     * Checks only the four strings below; every other reference argument may be null and is stored
     * as given. A null among the four throws NullPointerException before any field is assigned, so
     * the constructor never returns a partly filled object.
     */
    public UserInfo2(int userId, String userName, String localEndpoint, String region, String iconBucket, String icon, String nickName, String email, String phone, String locale, String language, String country, String avatarUrl, Integer likedNumber, Integer sharedNumber, Integer postNumber, Integer followerNumber, Integer followingNumber, String communityUsername, String usernameUid, Integer official) {
        Objects.requireNonNull(userName);
        Objects.requireNonNull(localEndpoint);
        Objects.requireNonNull(region);
        Objects.requireNonNull(iconBucket);
        this.userId = userId;
        this.userName = userName;
        this.localEndpoint = localEndpoint;
        this.region = region;
        this.iconBucket = iconBucket;
        this.icon = icon;
        this.nickName = nickName;
        this.email = email;
        this.phone = phone;
        this.locale = locale;
        this.language = language;
        this.country = country;
        this.avatarUrl = avatarUrl;
        this.likedNumber = likedNumber;
        this.sharedNumber = sharedNumber;
        this.postNumber = postNumber;
        this.followerNumber = followerNumber;
        this.followingNumber = followingNumber;
        this.communityUsername = communityUsername;
        this.usernameUid = usernameUid;
        this.official = official;
    }

    // Deserialization constructor: bits 0-11 of seenMask mark the required fields,
    // higher bits mark which optional fields were present.
    public UserInfo2(int seenMask, int userId, String userName, String localEndpoint, String region, String iconBucket, String icon, String nickName, String email, String phone, String locale, String language, String country, String avatarUrl, Integer likedNumber, Integer sharedNumber, Integer postNumber, Integer followerNumber, Integer followingNumber, String communityUsername, String usernameUid, Integer official) {
        // 4095 has bits 0 through 11 all set, one for each field from userId to country, and a
        // mask missing any of them goes to the else branch. Example: a mask of 4094 lacks bit 0,
        // so userId counts as unseen and construction fails.
        if ((seenMask & 4095) == 4095) {
            this.userId = userId;
            this.userName = userName;
            this.localEndpoint = localEndpoint;
            this.region = region;
            this.iconBucket = iconBucket;
            this.icon = icon;
            this.nickName = nickName;
            this.email = email;
            this.phone = phone;
            this.locale = locale;
            this.language = language;
            this.country = country;
            // Each optional field from here has its own bit, starting at 4096 for avatarUrl and
            // doubling up to 1048576 for official; a clear bit forces null whatever argument came
            // in. Example: seenMask 12287 is 4095 + 8192, so likedNumber keeps its argument while
            // avatarUrl and the other optional fields become null.
            if ((seenMask & 4096) == 0) {
                this.avatarUrl = null;
            } else {
                this.avatarUrl = avatarUrl;
            }
            if ((seenMask & 8192) == 0) {
                this.likedNumber = null;
            } else {
                this.likedNumber = likedNumber;
            }
            if ((seenMask & 16384) == 0) {
                this.sharedNumber = null;
            } else {
                this.sharedNumber = sharedNumber;
            }
            if ((32768 & seenMask) == 0) {
                this.postNumber = null;
            } else {
                this.postNumber = postNumber;
            }
            if ((65536 & seenMask) == 0) {
                this.followerNumber = null;
            } else {
                this.followerNumber = followerNumber;
            }
            if ((131072 & seenMask) == 0) {
                this.followingNumber = null;
            } else {
                this.followingNumber = followingNumber;
            }
            if ((262144 & seenMask) == 0) {
                this.communityUsername = null;
            } else {
                this.communityUsername = communityUsername;
            }
            if ((524288 & seenMask) == 0) {
                this.usernameUid = null;
            } else {
                this.usernameUid = usernameUid;
            }
            if ((seenMask & 1048576) == 0) {
                this.official = null;
            } else {
                this.official = official;
            }
        } else {
            // Passes the whole mask, the required mask 4095 and the UserInfoSerializer descriptor
            // to the missing-field helper.
            SerializationUtils.throwMissingFieldException(seenMask, 4095, UserInfoSerializer.INSTANCE.getDescriptor());
            // Ends this path with a throw, so the final fields need no assignment here; if the
            // helper ever returned, throw null would raise a NullPointerException.
            throw null;
        }
    }

    /**
     * Compares the fields one at a time and stops at the first mismatch. A null argument or an
     * object of any other class fails the instanceof test and yields false. The order is userId,
     * the four required strings, icon, then avatarUrl ahead of nickName, and the rest in
     * declaration order.
     */
    @Override
    public final boolean equals(Object other) {
        if (other instanceof UserInfo2) {
            var that = (UserInfo2)other;
            boolean matches;
            // userId is primitive and uses plain ==; every later field is passed to
            // ObjectUtils.areEqual as a reference, nulls included.
            if (this.userId == that.userId) {
                matches = true;
            } else {
                matches = false;
            }

            if (matches) {
                if (ObjectUtils.areEqual(this.userName, that.userName)) {
                    matches = true;
                } else {
                    matches = false;
                }

                if (matches) {
                    if (ObjectUtils.areEqual(this.localEndpoint, that.localEndpoint)) {
                        matches = true;
                    } else {
                        matches = false;
                    }

                    if (matches) {
                        if (ObjectUtils.areEqual(this.region, that.region)) {
                            matches = true;
                        } else {
                            matches = false;
                        }

                        if (matches) {
                            if (ObjectUtils.areEqual(this.iconBucket, that.iconBucket)) {
                                matches = true;
                            } else {
                                matches = false;
                            }

                            if (matches) {
                                if (ObjectUtils.areEqual(this.icon, that.icon)) {
                                    matches = true;
                                } else {
                                    matches = false;
                                }

                                if (matches) {
                                    // avatarUrl is checked right after icon even though it is
                                    // declared after country; the order changes only where the
                                    // chain stops, not the result.
                                    if (ObjectUtils.areEqual(this.avatarUrl, that.avatarUrl)) {
                                        matches = true;
                                    } else {
                                        matches = false;
                                    }

                                    if (matches) {
                                        if (ObjectUtils.areEqual(this.nickName, that.nickName)) {
                                            matches = true;
                                        } else {
                                            matches = false;
                                        }

                                        if (matches) {
                                            if (ObjectUtils.areEqual(this.email, that.email)) {
                                                matches = true;
                                            } else {
                                                matches = false;
                                            }

                                            if (matches) {
                                                if (ObjectUtils.areEqual(this.phone, that.phone)) {
                                                    matches = true;
                                                } else {
                                                    matches = false;
                                                }

                                                if (matches) {
                                                    if (ObjectUtils.areEqual(this.locale, that.locale)) {
                                                        matches = true;
                                                    } else {
                                                        matches = false;
                                                    }

                                                    if (matches) {
                                                        if (ObjectUtils.areEqual(this.language, that.language)) {
                                                            matches = true;
                                                        } else {
                                                            matches = false;
                                                        }

                                                        if (matches) {
                                                            if (ObjectUtils.areEqual(this.country, that.country)) {
                                                                matches = true;
                                                            } else {
                                                                matches = false;
                                                            }

                                                            if (matches) {
                                                                if (ObjectUtils.areEqual(this.likedNumber, that.likedNumber)) {
                                                                    matches = true;
                                                                } else {
                                                                    matches = false;
                                                                }

                                                                if (matches) {
                                                                    if (ObjectUtils.areEqual(this.sharedNumber, that.sharedNumber)) {
                                                                        matches = true;
                                                                    } else {
                                                                        matches = false;
                                                                    }

                                                                    if (matches) {
                                                                        if (ObjectUtils.areEqual(this.postNumber, that.postNumber)) {
                                                                            matches = true;
                                                                        } else {
                                                                            matches = false;
                                                                        }

                                                                        if (matches) {
                                                                            if (ObjectUtils.areEqual(this.followerNumber, that.followerNumber)) {
                                                                                matches = true;
                                                                            } else {
                                                                                matches = false;
                                                                            }

                                                                            if (matches) {
                                                                                if (ObjectUtils.areEqual(this.followingNumber, that.followingNumber)) {
                                                                                    matches = true;
                                                                                } else {
                                                                                    matches = false;
                                                                                }

                                                                                if (matches) {
                                                                                    if (ObjectUtils.areEqual(this.communityUsername, that.communityUsername)) {
                                                                                        matches = true;
                                                                                    } else {
                                                                                        matches = false;
                                                                                    }

                                                                                    if (matches) {
                                                                                        if (ObjectUtils.areEqual(this.usernameUid, that.usernameUid)) {
                                                                                            matches = true;
                                                                                        } else {
                                                                                            matches = false;
                                                                                        }

                                                                                        if (matches) {
                                                                                            if (ObjectUtils.areEqual(this.official, that.official)) {
                                                                                                // Reached only when all 21 fields matched; any
                                                                                                // mismatch falls out through the nested blocks to
                                                                                                // the final return false.
                                                                                                return true;
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Shared exit for null, a different class, or any field that differs.
        return false;
    }

    /**
     * Folds the fields into one int with the usual multiply-by-31 rule, in the same field order
     * equals uses, and lets int overflow wrap silently. acc, next and part swap roles from step to
     * step, each holding either the running total or the current field's hash. Example: two
     * objects that differ only by 1 in official hash 1 apart, because official is added last with
     * no multiply, while a difference of 1 in usernameUid's hash shows up as 31.
     */
    @Override
    public final int hashCode() {
        int acc = this.userId * 31;
        // Called without a null test, so userName, localEndpoint, region and iconBucket must be
        // non-null at this point; the first constructor guarantees that.
        int next = acc + this.userName.hashCode();
        acc = next * 31;
        next = acc + this.localEndpoint.hashCode();
        acc = next * 31;
        next = acc + this.region.hashCode();
        acc = next * 31;
        next = acc + this.iconBucket.hashCode();
        acc = next * 31;
        String str = this.icon;
        // Stays 0 and later serves as the contribution of a null official.
        int zero = 0;
        int part;
        if (str != null) {
            part = str.hashCode();
        } else {
            part = 0;
        }

        // Each step adds one field's hash to the total and multiplies by 31; icon is the first
        // nullable field and contributes 0 when null.
        next = (acc + part) * 31;
        str = this.avatarUrl;
        if (str != null) {
            part = str.hashCode();
        } else {
            part = 0;
        }

        // From here the variables rotate: part holds the running total and next takes the nickName
        // hash.
        part = (next + part) * 31;
        str = this.nickName;
        if (str != null) {
            next = str.hashCode();
        } else {
            next = 0;
        }

        acc = (part + next) * 31;
        str = this.email;
        if (str != null) {
            part = str.hashCode();
        } else {
            part = 0;
        }

        next = (acc + part) * 31;
        str = this.phone;
        if (str != null) {
            part = str.hashCode();
        } else {
            part = 0;
        }

        part = (next + part) * 31;
        str = this.locale;
        if (str != null) {
            next = str.hashCode();
        } else {
            next = 0;
        }

        next = (part + next) * 31;
        str = this.language;
        if (str != null) {
            part = str.hashCode();
        } else {
            part = 0;
        }

        part = (next + part) * 31;
        str = this.country;
        if (str != null) {
            next = str.hashCode();
        } else {
            next = 0;
        }

        next = (part + next) * 31;
        Integer num = this.likedNumber;
        if (num != null) {
            // Unboxing gives the Integer's int value, so a likedNumber of 5 adds exactly 5 before
            // the next multiply.
            part = num;
        } else {
            part = 0;
        }

        acc = (next + part) * 31;
        num = this.sharedNumber;
        if (num != null) {
            part = num;
        } else {
            part = 0;
        }

        next = (acc + part) * 31;
        num = this.postNumber;
        if (num != null) {
            part = num;
        } else {
            part = 0;
        }

        part = (next + part) * 31;
        num = this.followerNumber;
        if (num != null) {
            next = num;
        } else {
            next = 0;
        }

        acc = (part + next) * 31;
        num = this.followingNumber;
        // next is reset to 0 before the null test, which gives the same result as the if/else form
        // used for the other fields.
        next = 0;
        if (num != null) {
            next = num;
        }

        // The sum is written as next + acc here; int addition wraps the same way in either order,
        // so the hash is unchanged.
        acc = (next + acc) * 31;
        str = this.communityUsername;
        if (str != null) {
            part = str.hashCode();
        } else {
            part = 0;
        }

        next = (acc + part) * 31;
        str = this.usernameUid;
        if (str != null) {
            part = str.hashCode();
        } else {
            part = 0;
        }

        part = (next + part) * 31;
        num = this.official;
        next = zero;
        if (num != null) {
            next = num;
        }

        return part + next;
    }

    /**
     * Prints the fields in declaration order as name=value pairs separated by commas, wrapped in a
     * UserInfo( ... ) label, so avatarUrl appears after country, unlike its place in equals and
     * hashCode. StringBuilder writes a null field as the text null.
     */
    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("UserInfo(userId=");
        builder.append(this.userId);
        builder.append(", userName=");
        builder.append(this.userName);
        builder.append(", localEndpoint=");
        builder.append(this.localEndpoint);
        builder.append(", region=");
        builder.append(this.region);
        builder.append(", iconBucket=");
        builder.append(this.iconBucket);
        builder.append(", icon=");
        builder.append(this.icon);
        builder.append(", nickName=");
        builder.append(this.nickName);
        builder.append(", email=");
        builder.append(this.email);
        builder.append(", phone=");
        builder.append(this.phone);
        builder.append(", locale=");
        builder.append(this.locale);
        builder.append(", language=");
        builder.append(this.language);
        builder.append(", country=");
        builder.append(this.country);
        builder.append(", avatarUrl=");
        builder.append(this.avatarUrl);
        builder.append(", likedNumber=");
        builder.append(this.likedNumber);
        builder.append(", sharedNumber=");
        builder.append(this.sharedNumber);
        builder.append(", postNumber=");
        builder.append(this.postNumber);
        builder.append(", followerNumber=");
        builder.append(this.followerNumber);
        builder.append(", followingNumber=");
        builder.append(this.followingNumber);
        builder.append(", communityUsername=");
        builder.append(this.communityUsername);
        builder.append(", usernameUid=");
        builder.append(this.usernameUid);
        builder.append(", official=");
        builder.append(this.official);
        builder.append(')');
        return builder.toString();
    }
}
