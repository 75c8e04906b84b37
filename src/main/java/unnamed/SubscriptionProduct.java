/*
 * Immutable serializable product record exposing its values through ProductInfo getters. Its
 * constructor takes a presence mask plus one value per element, in parameter order, and fills each
 * element whose bit is clear with a default. The childSerializers table lines up with the same
 * element order.
 */
package unnamed;

import java.util.List;
import java.util.Map;

@SerialModel
public final class SubscriptionProduct extends ProductInfo {

    /**
     * Nineteen slots, one per element; only tags (11), extras (12), items (16) and options (17)
     * have lazily created serializers, each built from HttpClientHolder2 with its own code.
     */
    public static final LazyValue[] childSerializers;

    public final String category;

    public final boolean enabled;

    public final Map extras;

    public final List items;

    /**
     * maxAttempts and retryCount are plain ints, so an absent value and an explicit 0 cannot be
     * told apart.
     */
    public final int maxAttempts;

    public final List options;

    public final Integer priority;

    public final int retryCount;

    public final String source;

    public final List tags;

    public final String title;
    public final String label;

    /**
     * The getters return stored fields unchanged, so absent values show the constructor's
     * defaults; e.g. getSource gives null and isEnabled gives true when their bits were clear.
     */
    @Override
    public final String getSource() {
        return source;
    }

    @Override
    public final String getLinkUrl() {
        return linkUrl;
    }

    @Override
    public final long getTimestampMillis() {
        return timestampMillis;
    }

    @Override
    public final Map getExtras() {
        return extras;
    }

    @Override
    public final String getCategory() {
        return category;
    }

    @Override
    public final List getTags() {
        return tags;
    }

    @Override
    public final Boolean getPremium() {
        return premium;
    }

    @Override
    public final String getSubtitle() {
        return subtitle;
    }

    @Override
    public final int getMaxAttempts() {
        return maxAttempts;
    }

    @Override
    public final String getIconUrl() {
        return iconUrl;
    }

    @Override
    public final String getImageUrl() {
        return imageUrl;
    }

    @Override
    public final Integer getPriority() {
        return priority;
    }

    @Override
    public final int getRetryCount() {
        return retryCount;
    }

    @Override
    public final Boolean getVisible() {
        return visible;
    }

    @Override
    public final String getTitle() {
        return title;
    }

    @Override
    public final boolean isEnabled() {
        return enabled;
    }

    public static final SubscriptionProductCompanion Companion = new SubscriptionProductCompanion();

    public final Boolean premium;
    public final Boolean visible;
    public final String iconUrl;
    public final String imageUrl;
    public final long timestampMillis;
    public final String subtitle;
    public final String linkUrl;

    // Each bit of i tells whether the matching field was present; absent fields get their defaults.
    public SubscriptionProduct(int i, String title, String subtitle, long timestampMillis, Integer priority, boolean enabled, String iconUrl, String imageUrl, String linkUrl, int retryCount, int maxAttempts, Boolean premium, List tags, Map extras, Boolean visible, String category, String source, List items, List options, String label) {
        // Bits follow parameter order: 1 is title, 2 subtitle, 4 timestampMillis, 8 priority, 16
        // enabled, and so on up to 262144 for label. E.g. i = 17 keeps title and enabled from the
        // arguments and defaults the rest, so items and options become EmptyItemList.INSTANCE.
        if ((i & 1) == 0) {
            this.title = null;
        } else {
            this.title = title;
        }
        if ((i & 2) == 0) {
            this.subtitle = null;
        } else {
            this.subtitle = subtitle;
        }
        if ((i & 4) == 0) {
            this.timestampMillis = 0L;
        } else {
            this.timestampMillis = timestampMillis;
        }
        if ((i & 8) == 0) {
            this.priority = null;
        } else {
            this.priority = priority;
        }
        if ((i & 16) == 0) {
            // A missing enabled flag defaults to true, unlike the other flags.
            this.enabled = true;
        } else {
            this.enabled = enabled;
        }
        if ((i & 32) == 0) {
            this.iconUrl = null;
        } else {
            this.iconUrl = iconUrl;
        }
        if ((i & 64) == 0) {
            this.imageUrl = null;
        } else {
            this.imageUrl = imageUrl;
        }
        if ((i & 128) == 0) {
            this.linkUrl = null;
        } else {
            this.linkUrl = linkUrl;
        }
        if ((i & 256) == 0) {
            // Absent retryCount and maxAttempts are 0.
            this.retryCount = 0;
        } else {
            this.retryCount = retryCount;
        }
        if ((i & 512) == 0) {
            this.maxAttempts = 0;
        } else {
            this.maxAttempts = maxAttempts;
        }
        if ((i & 1024) == 0) {
            this.premium = null;
        } else {
            this.premium = premium;
        }
        if ((i & 2048) == 0) {
            this.tags = null;
        } else {
            this.tags = tags;
        }
        if ((i & 4096) == 0) {
            this.extras = null;
        } else {
            this.extras = extras;
        }
        if ((i & 8192) == 0) {
            // A missing visible flag becomes Boolean.FALSE, while a missing premium flag stays
            // null, so the two read differently through their getters.
            this.visible = Boolean.FALSE;
        } else {
            this.visible = visible;
        }
        if ((i & 16384) == 0) {
            this.category = null;
        } else {
            this.category = category;
        }
        if ((32768 & i) == 0) {
            this.source = null;
        } else {
            this.source = source;
        }
        if ((65536 & i) == 0) {
            // Missing items and options become EmptyItemList.INSTANCE, never null, whereas missing
            // tags and extras are null.
            this.items = EmptyItemList.INSTANCE;
        } else {
            this.items = items;
        }
        if ((131072 & i) == 0) {
            this.options = EmptyItemList.INSTANCE;
        } else {
            this.options = options;
        }
        if ((i & 262144) == 0) {
            this.label = null;
        } else {
            this.label = label;
        }
    }

    static {
        LazyMode lazyThreadSafetyMode = LazyMode.PUBLICATION;
        // The four non-null entries share the PUBLICATION mode held in lazyThreadSafetyMode.
        childSerializers = new LazyValue[]{null, null, null, null, null, null, null, null, null, null, null, LazyFactory2.create(lazyThreadSafetyMode, new HttpClientHolder2(7)), LazyFactory2.create(lazyThreadSafetyMode, new HttpClientHolder2(8)), null, null, null, LazyFactory2.create(lazyThreadSafetyMode, new HttpClientHolder2(9)), LazyFactory2.create(lazyThreadSafetyMode, new HttpClientHolder2(10)), null};
    }
}
