/*
 * Holds two optional values, a coupon JSON object and a membership conversion, keeping each only
 * when its presence bit is set. It defines value equality, a matching hash and a readable string
 * form.
 */
package unnamed;

@SerialModel
public final class ServiceSubscriptionExtra {
    public static final ServiceSubscriptionExtraCompanion Companion = new ServiceSubscriptionExtraCompanion();
    public final ReadOnlyJsonObject coupon;
    public final MembershipConversion membershipConversion;

    /**
     * Bit 0x01 gates coupon and bit 0x02 gates membership. No bit is required, so mask 0 gives an
     * instance with both fields null.
     */
    public ServiceSubscriptionExtra(int mask, ReadOnlyJsonObject coupon, MembershipConversion membership) {
        if ((mask & 0x01) == 0) {
            this.coupon = null;
        } else {
            this.coupon = coupon;
        }
        if ((mask & 0x02) == 0) {
            this.membershipConversion = null;
        } else {
            this.membershipConversion = membership;
        }
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ServiceSubscriptionExtra)) return false;
        ServiceSubscriptionExtra that = (ServiceSubscriptionExtra) other;
        if (!Equality.areEqual(this.coupon, that.coupon)) return false;
        if (!Equality.areEqual(this.membershipConversion, that.membershipConversion)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // The coupon contributes the hash of its content rather than its own hash, and a null
        // field contributes 0; for example, both fields null gives 31 * 0 + 0 = 0.
        int result = this.coupon == null ? 0 : this.coupon.content.hashCode();
        result = 31 * result + (this.membershipConversion == null ? 0 : this.membershipConversion.hashCode());
        return result;
    }

    @Override
    public final String toString() {
        return "ServiceSubscriptionExtra(coupon=" + this.coupon + ", membershipConversion=" + this.membershipConversion + ")";
    }
}
