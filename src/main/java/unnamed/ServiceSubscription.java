/*
 * Immutable serializable record of one service subscription: its name, status, payment, plan,
 * price, devices, usage and flags. Its constructor takes a presence mask plus one value per
 * element and substitutes a default for each element whose bit is clear. equals, hashCode and
 * toString all cover every field, and equals and hashCode walk them in the same order.
 */
package unnamed;

import java.util.List;

@SerialModel
public final class ServiceSubscription {

    /**
     * One slot per element in the constructor's parameter order, 19 in all; only slot 13, the
     * devices list, holds a lazily created serializer.
     */
    public static final LazyValue[] childSerializers;

    public final long createAt;

    public final CloudServiceDetail plan;

    public final ServicePrice price;

    public final List devices;

    public final UsageSnapshot usageSnapshot;

    public final SecondaryStatus secondaryStatus;

    public final String username;

    public final CancelReason cancelReason;
    public final String appleTransactionId;
    public final SubscriptionStatus status;
    public final String serviceName;
    public final Boolean needEventRecording;
    public final ServiceSubscriptionExtra extra;
    public final String subscriptionId;
    public final Boolean readOnly;
    public final long nextCharge;
    public final String serviceKey;
    public final Boolean autoCharge;
    public final PaymentMethod paymentMethod;

    static {
        childSerializers = new LazyValue[]{
            null, null, null, null, null, null, null, null, null, null, null, null, null,
            LazyFactory2.create(LazyMode.PUBLICATION, new SerializerFactory2(23)),
            null, null, null, null, null
        };
    }

    // Each bit of i tells whether the matching field was present; absent fields get their defaults.
    public ServiceSubscription(int i, String serviceName, long createAt, String subscriptionId, SubscriptionStatus status,
            SecondaryStatus secondaryStatus, CancelReason cancelReason, PaymentMethod paymentMethod, String username,
            CloudServiceDetail plan, ServicePrice price, String appleTransactionId, String serviceKey, long nextCharge,
            List devices, UsageSnapshot usageSnapshot, Boolean needEventRecording, Boolean readOnly, Boolean autoCharge,
            ServiceSubscriptionExtra extra) {
        // Bits follow the parameter order, not the field declaration order: 0x1 is serviceName and
        // 0x40000 is extra. E.g. i = 0x5 keeps serviceName and subscriptionId from the arguments,
        // while createAt becomes 0 and status becomes UNKNOWN.
        if ((i & 1) == 0) {
            // Missing text fields, namely serviceName, subscriptionId, username and serviceKey,
            // become the string "-" rather than null.
            this.serviceName = "-";
        } else {
            this.serviceName = serviceName;
        }
        if ((i & 2) == 0) {
            this.createAt = 0L;
        } else {
            this.createAt = createAt;
        }
        if ((i & 4) == 0) {
            this.subscriptionId = "-";
        } else {
            this.subscriptionId = subscriptionId;
        }
        if ((i & 8) == 0) {
            // Missing status fields fall back to UNKNOWN, not null.
            this.status = SubscriptionStatus.UNKNOWN;
        } else {
            this.status = status;
        }
        if ((i & 0x10) == 0) {
            this.secondaryStatus = SecondaryStatus.UNKNOWN;
        } else {
            this.secondaryStatus = secondaryStatus;
        }
        // From here most missing objects become null; the exceptions are serviceKey, nextCharge
        // and devices further down.
        if ((i & 0x20) == 0) {
            this.cancelReason = null;
        } else {
            this.cancelReason = cancelReason;
        }
        if ((i & 0x40) == 0) {
            this.paymentMethod = null;
        } else {
            this.paymentMethod = paymentMethod;
        }
        if ((i & 0x80) == 0) {
            this.username = "-";
        } else {
            this.username = username;
        }
        if ((i & 0x100) == 0) {
            this.plan = null;
        } else {
            this.plan = plan;
        }
        if ((i & 0x200) == 0) {
            this.price = null;
        } else {
            this.price = price;
        }
        if ((i & 0x400) == 0) {
            this.appleTransactionId = null;
        } else {
            this.appleTransactionId = appleTransactionId;
        }
        if ((i & 0x800) == 0) {
            this.serviceKey = "-";
        } else {
            this.serviceKey = serviceKey;
        }
        if ((i & 0x1000) == 0) {
            this.nextCharge = 0L;
        } else {
            this.nextCharge = nextCharge;
        }
        // A missing devices list becomes EmptyItemList.INSTANCE, so devices is never null when its
        // bit is clear; a set bit passes the argument through unchanged, null included.
        this.devices = (i & 0x2000) == 0 ? EmptyItemList.INSTANCE : devices;
        if ((i & 0x4000) == 0) {
            this.usageSnapshot = null;
        } else {
            this.usageSnapshot = usageSnapshot;
        }
        // The three Boolean flags default to null, not false, so an absent flag reads as null.
        if ((0x8000 & i) == 0) {
            this.needEventRecording = null;
        } else {
            this.needEventRecording = needEventRecording;
        }
        if ((0x10000 & i) == 0) {
            this.readOnly = null;
        } else {
            this.readOnly = readOnly;
        }
        if ((0x20000 & i) == 0) {
            this.autoCharge = null;
        } else {
            this.autoCharge = autoCharge;
        }
        // The last bit, 0x40000, is the nineteenth element; when it is clear the constructor
        // returns early after setting extra to null.
        if ((i & 0x40000) == 0) {
            this.extra = null;
            return;
        }
        this.extra = extra;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ServiceSubscription)) {
            return false;
        }
        ServiceSubscription that = (ServiceSubscription) other;

        // Fields are checked in the constructor's parameter order, and the first mismatch returns
        // false.
        if (!ObjectUtils.areEqual(this.serviceName, that.serviceName)) {
            return false;
        }
        // createAt and nextCharge are primitives compared by value.
        if (this.createAt != that.createAt) {
            return false;
        }
        if (!ObjectUtils.areEqual(this.subscriptionId, that.subscriptionId)) {
            return false;
        }
        // The two status fields and cancelReason are compared by reference, which gives value
        // equality only for shared constants such as enum values.
        if (this.status != that.status) {
            return false;
        }
        if (this.secondaryStatus != that.secondaryStatus) {
            return false;
        }
        if (this.cancelReason != that.cancelReason) {
            return false;
        }
        if (!ObjectUtils.areEqual(this.paymentMethod, that.paymentMethod)) {
            return false;
        }
        if (!ObjectUtils.areEqual(this.username, that.username)) {
            return false;
        }
        if (!ObjectUtils.areEqual(this.plan, that.plan)) {
            return false;
        }
        if (!ObjectUtils.areEqual(this.price, that.price)) {
            return false;
        }
        if (!ObjectUtils.areEqual(this.appleTransactionId, that.appleTransactionId)) {
            return false;
        }
        if (!ObjectUtils.areEqual(this.serviceKey, that.serviceKey)) {
            return false;
        }
        if (this.nextCharge != that.nextCharge) {
            return false;
        }
        if (!ObjectUtils.areEqual(this.devices, that.devices)) {
            return false;
        }
        if (!ObjectUtils.areEqual(this.usageSnapshot, that.usageSnapshot)) {
            return false;
        }
        if (!ObjectUtils.areEqual(this.needEventRecording, that.needEventRecording)) {
            return false;
        }
        if (!ObjectUtils.areEqual(this.readOnly, that.readOnly)) {
            return false;
        }
        if (!ObjectUtils.areEqual(this.autoCharge, that.autoCharge)) {
            return false;
        }
        if (!ObjectUtils.areEqual(this.extra, that.extra)) {
            return false;
        }

        return true;
    }

    @Override
    public final int hashCode() {
        // Folds the fields in the same order as equals with a multiplier of 31, so objects that
        // are equal under equals hash equally; nullable object fields contribute 0 when null.
        int result = DataClassHelpers.hashString(Log2.hashLong(serviceName.hashCode() * 31, 31, createAt), 31, subscriptionId);
        result = (status.hashCode() + result) * 31;
        result = (secondaryStatus.hashCode() + result) * 31;
        result = (result + (cancelReason == null ? 0 : cancelReason.hashCode())) * 31;
        result = DataClassHelpers.hashString((result + (paymentMethod == null ? 0 : paymentMethod.hashCode())) * 31, 31, username);
        result = (result + (plan == null ? 0 : plan.hashCode())) * 31;
        result = (result + (price == null ? 0 : price.hashCode())) * 31;
        // One nested expression covers the transaction id, serviceKey, nextCharge and devices in
        // turn, keeping the same order as equals.
        result = DataClassHelpers.hashObject(Log2.hashLong(DataClassHelpers.hashString(
                (result + (appleTransactionId == null ? 0 : appleTransactionId.hashCode())) * 31, 31, serviceKey),
                31, nextCharge), 31, devices);
        result = (result + (usageSnapshot == null ? 0 : usageSnapshot.hashCode())) * 31;
        result = (result + (needEventRecording == null ? 0 : needEventRecording.hashCode())) * 31;
        result = (result + (readOnly == null ? 0 : readOnly.hashCode())) * 31;
        result = (result + (autoCharge == null ? 0 : autoCharge.hashCode())) * 31;
        // extra is added last, with no trailing multiply.
        return result + (extra == null ? 0 : extra.hashCode());
    }

    @Override
    public final String toString() {
        // Output labels mostly match field names, but secondaryStatus prints as status2 and
        // usageSnapshot as snapshot, which matters when searching logs.
        StringBuilder sb = StringBuilders.startWithLong("ServiceSubscription(serviceName=", serviceName, ", createAt=", createAt);
        sb.append(", subscriptionId=");
        sb.append(subscriptionId);
        sb.append(", status=");
        sb.append(status);
        sb.append(", status2=");
        sb.append(secondaryStatus);
        sb.append(", cancelReason=");
        sb.append(cancelReason);
        sb.append(", paymentMethod=");
        sb.append(paymentMethod);
        sb.append(", username=");
        sb.append(username);
        sb.append(", plan=");
        sb.append(plan);
        sb.append(", price=");
        sb.append(price);
        // Helpers append the transaction id and serviceKey pairs, then the nextCharge value
        // followed by the devices label.
        DataClassHelpers.appendPairs(sb, ", appleTransactionId=", appleTransactionId, ", serviceKey=", serviceKey);
        Log2.appendLong(sb, ", nextCharge=", nextCharge, ", devices=");
        sb.append(devices);
        sb.append(", snapshot=");
        sb.append(usageSnapshot);
        sb.append(", needEventRecording=");
        sb.append(needEventRecording);
        sb.append(", readOnly=");
        sb.append(readOnly);
        sb.append(", autoCharge=");
        sb.append(autoCharge);
        sb.append(", extra=");
        sb.append(extra);
        sb.append(")");
        return sb.toString();
    }

    public static final ServiceSubscriptionCompanion Companion = new ServiceSubscriptionCompanion();
}
