/*
 * Holds two string sets, filled once when the class loads: a short set of path fragments and a
 * larger set of service names, some of which contain slashes.
 */
package unnamed;

import java.util.HashSet;

public abstract class ApiEndpointLists {
    public static final HashSet KNOWN_SERVICES;
    public static final HashSet ALLOWED_PATHS;

    static {
        ALLOWED_PATHS = xoa.b(new String[]{"/ai/", "/moments/tagList"});
        // Entries are exact strings, so birdData and birddata/search differ in case and do not
        // match each other under String equality.
        KNOWN_SERVICES = xoa.b(new String[]{"activity", "addDevice", "addx", "auth", "babies", "bcbindings", "birdData", "client", "collectionStorage", "configuration", "coupons", "customer-service", "customerTicket", "cvrList", "device", "devices", "location", "journal", "member", "moments", "nps", "sso", "story", "sts", "services", "campaign", "subscriptions", "user", "users", "voicemessages", "sharing", "sharings", "tagSummary", "apple/receiptVerify", "deviceCloudService", "follow", "notification", "community/userList", "community/follow", "event/downloadLink", "birddata/search", "v2/birddata/search", "client/report/quality", "birddata/guide", "birddata/guide/read", "birddata/guide/detail"});
    }
}
