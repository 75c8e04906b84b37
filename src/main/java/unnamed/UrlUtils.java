/*
 * Rewrites host suffixes in URLs and resolver settings, and checks one camera quirk.
 * getRegistrableDomain and replaceDomain cut the host out of a URL the same way. replaceUrlDomains
 * applies replaceDomain to a resolver's hostname and aliases, and replaceConfigDomains applies
 * that to six resolvers of a client config.
 */
package unnamed;

import android.hardware.camera2.CaptureRequest;

import androidx.camera.camera2.compat.quirk.StillCaptureFlashStopRepeatingQuirk;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public abstract class UrlUtils {

    public static final String getRegistrableDomain(String url) {
        // Text before the first "://" is dropped; without a scheme, the whole string is used. The
        // nested cuts then drop everything from the first '/', '?', '#' and ':' in turn, leaving
        // the host without path, query, fragment or port. For example,
        // a.b.service.example:8443/x?y becomes a.b.service.example.
        String substringAfter = StringUtils.substringAfter(url, "://", url);
        String substringBefore = StringUtils.substringBefore(StringUtils.substringBefore(StringUtils.substringBefore(StringUtils.substringBefore(substringAfter, '/'), '?'), '#'), ':');
        if (!StringUtils.isBlank(substringBefore)) {
            Iterable labels = StringUtils.split(substringBefore, new char[]{'.'});
            ArrayList arrayList = new ArrayList();
            Iterator it = labels.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                Object next = it.next();
                // Blank labels are skipped, so they do not count toward the two labels needed.
                if (!StringUtils.isBlank((String) next)) {
                    arrayList.add(next);
                }
            }
            // Keeps the last two non-blank host labels
            if (arrayList.size() >= 2) {
                return CollectionsKt.I(CollectionsKt.Y(2, arrayList), ".", null, null, null, 62);
            }
        }
        // This is reached for a blank host or one with fewer than two non-blank labels, such as a
        // single-label host.
        return null;
    }

    public static final String replaceDomain(String str, String oldDomain, String newDomain) {
        if (oldDomain.equals(newDomain)) {
            return str;
        }
        String substringAfter = StringUtils.substringAfter(str, "://", str);
        // The host is extracted exactly as in getRegistrableDomain.
        String substringBefore = StringUtils.substringBefore(StringUtils.substringBefore(StringUtils.substringBefore(StringUtils.substringBefore(substringAfter, '/'), '?'), '#'), ':');
        if (!StringMatcher.endsWith(substringBefore, oldDomain, false)) {
            return str;
        }
        // The host's trailing oldDomain is swapped for newDomain, and the new host is put in place
        // of the old host text in str. For host api.old.example with old.example and new.example,
        // the resulting host is api.new.example.
        return StringMatcher.replace(str, substringBefore, StringUtils.removeSuffix(substringBefore, oldDomain).concat(newDomain), false);
    }

    public static final DnsResolver replaceUrlDomains(DnsResolver urlList, String oldDomain, String newDomain) {
        // The hostname and each alias go through replaceDomain independently, so entries not
        // ending in oldDomain pass through unchanged and alias order is kept.
        String replaceDomain = replaceDomain(urlList.hostname, oldDomain, newDomain);
        Iterable aliases = urlList.aliases;
        Collection arrayList = new ArrayList(CollectionSizeMapper.sizeOrDefault(aliases, 10));
        Iterator iterator = aliases.iterator();
        while (iterator.hasNext()) {
            arrayList.add(replaceDomain((String) iterator.next(), oldDomain, newDomain));
        }
        return new DnsResolver(replaceDomain, (List) arrayList);
    }

    public static final ClientConfig replaceConfigDomains(ClientConfig clientConfig, String newDomain) {
        DomainRules domainRules = clientConfig.domainRules;
        String oldDomain = domainRules.defaultHostSuffix;
        // A blank defaultHostSuffix falls back to service.example as the suffix to replace.
        if (StringUtils.isBlank(oldDomain)) {
            oldDomain = "service.example";
        }
        DnsResolver resolver = replaceUrlDomains(clientConfig.firstResolver, oldDomain, newDomain);
        DnsResolver resolver2 = replaceUrlDomains(clientConfig.secondResolver, oldDomain, newDomain);
        DnsResolver resolver3 = replaceUrlDomains(clientConfig.thirdResolver, oldDomain, newDomain);
        // fallbackList is passed through unchanged, unlike the six resolvers around it.
        DnsResolver fallbackList = clientConfig.fallbackList;
        DnsResolver resolver4 = replaceUrlDomains(clientConfig.fourthResolver, oldDomain, newDomain);
        DnsResolver resolver5 = replaceUrlDomains(clientConfig.fifthResolver, oldDomain, newDomain);
        DnsResolver resolver6 = replaceUrlDomains(clientConfig.sixthResolver, oldDomain, newDomain);
        Long clientId = clientConfig.clientId;
        String customerId = clientConfig.customerId;
        int apiVersion = clientConfig.apiVersion;
        ConfigOptions config = clientConfig.config;
        // domainRules is reused, so the new config still carries the old defaultHostSuffix.
        return new ClientConfig(clientId, customerId, apiVersion, config, resolver, resolver2, resolver3, resolver4, resolver5, resolver6, fallbackList, domainRules);
    }

    public static final boolean hasFlashStopQuirk(ArrayList<CaptureRequestInfo> arrayList) {
        // Without StillCaptureFlashStopRepeatingQuirk registered, the answer is false whatever the
        // list holds.
        if ((StillCaptureFlashStopRepeatingQuirk) DeviceRegistry.getInstance().getQuirk(StillCaptureFlashStopRepeatingQuirk.class) == null) {
            return false;
        }
        boolean z = false;
        boolean z2 = false;
        // The two conditions may be met by different requests, and an empty list leaves both
        // false.
        for (CaptureRequestInfo captureRequestInfo : arrayList) {
            FlashState flashState = captureRequestInfo.flashState;
            if (flashState != null && flashState.state == 2) {
                z = true;
            }
            CaptureRequest.Key<Integer> key = CaptureRequest.CONTROL_AE_MODE;
            Integer aeMode = (Integer) captureRequestInfo.parameters.get(key);
            // Only AE mode values 2 and 3 count; a request without that key is ignored for this
            // check.
            if (aeMode != null && (aeMode.intValue() == 2 || aeMode.intValue() == 3)) {
                z2 = true;
            }
        }
        return z && z2;
    }
}
