/*
 * Builds an IconInfo that locates a user's icon, and runs a request for a JSON resource decoded
 * with a given serializer. parseIconInfo first tries a three-part icon string separated by colons.
 * If that fails, it falls back to the user's iconBucket and region fields, with a file name made
 * from the user id.
 */
package unnamed;

import java.util.List;

public abstract class IconNameParser {
    /**
     * An icon such as "eu:nvs-west-usericon:abc.png" splits into three parts and the middle part
     * is the bucket. A bucket wrapped in nvs- and -usericon gives the region between them, here
     * "west"; any other bucket takes the first part as the region. A split of any other size falls
     * through to the fallback below.
     */
    public static IconInfo parseIconInfo(UserInfo2 userInfo) {
        int userId = userInfo.userId;
        String icon = userInfo.icon;
        List parts;
        if (icon != null) {
            String[] separators = {":"};
            parts = StringUtils.split(icon, separators, 0, 6);
        } else {
            parts = null;
        }

        if (parts != null && parts.size() == 3) {
            String bucket = (String) parts.get(1);
            String region;
            if (StringMatcher.startsWith(bucket, "nvs-", false) &&
                StringMatcher.endsWith(bucket, "-usericon", false)) {
                String p = StringMatcher.replace(bucket, "nvs-", "", false);
                region = StringMatcher.replace(p, "-usericon", "", false);
            } else {
                region = (String) parts.get(0);
            }
            return new IconInfo(userId, region, 0, bucket, (String) parts.get(2));
        }

        // Without a usable icon string, the file name is the user id plus ".jpg", so user 42 gives
        // "42.jpg", and the bucket comes from iconBucket.
        String bucket = userId + ".jpg";
        String bucketSafe = userInfo.iconBucket;
        String region;
        if (StringMatcher.startsWith(bucketSafe, "nvs-", false) &&
            StringMatcher.endsWith(bucketSafe, "-usericon", false)) {
            String p = StringMatcher.replace(bucketSafe, "nvs-", "", false);
            region = StringMatcher.replace(p, "-usericon", "", false);
        } else {
            region = userInfo.region;
        }
        return new IconInfo(userId, region, 0, bucketSafe, bucket);
    }

    /**
     * Builds an IconRequest from the format, the URL object, the bucket name and the serializer's
     * descriptor, then executes it with the same serializer and returns the result.
     */
    public static final Object fetchIcon(JsonFormat format, String bucketName, ReadOnlyJsonObject url, KSerializer returnSerializer) {
        format.getClass(); // throwIfNull
        bucketName.getClass();
        SerialDescriptor descriptor = returnSerializer.getDescriptor();
        IconRequest request = new IconRequest(format, url, bucketName, descriptor);
        return request.execute(returnSerializer);
    }
}
