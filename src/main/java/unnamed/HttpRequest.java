/*
 * Stores an HTTP request's url, method, headers, optional body and tag map, plus a listener that
 * can be changed. toBuilder moves these values into a MomentFetcher for building a changed
 * request, and toString gives a short readable summary.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public final class HttpRequest {
    public final RequestPayload body;
    public RequestListener listener;
    public final String method;
    public final Map tags;
    public final Url url;

    public final HeaderList headers;

    public HttpRequest(Url url, String method, HeaderList headers, RequestPayload requestBody, Map tags) {
        // url, method and tags must not be null, because getClass throws NullPointerException on
        // null. headers and requestBody are not checked.
        url.getClass();
        method.getClass();
        tags.getClass();
        this.url = url;
        this.method = method;
        this.headers = headers;
        this.body = requestBody;
        this.tags = tags;
    }

    public final MomentFetcher toBuilder() {
        Map tagCopy;
        MomentFetcher momentFetcher = new MomentFetcher();
        momentFetcher.tags = new LinkedHashMap();
        momentFetcher.url = this.url;
        momentFetcher.method = this.method;
        momentFetcher.body = this.body;
        Map tagMap = this.tags;
        // The tags go into a fresh LinkedHashMap, so changing the builder's tags does not change
        // this request's map.
        if (tagMap.isEmpty()) {
            tagCopy = new LinkedHashMap();
        } else {
            tagCopy = new LinkedHashMap(tagMap);
        }
        momentFetcher.tags = tagCopy;
        momentFetcher.headers = this.headers.newBuilder();
        return momentFetcher;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("Request{method=");
        builder.append(this.method);
        builder.append(", url=");
        builder.append(this.url);
        HeaderList headerList = this.headers;
        // Headers are printed only when there is at least one. Each prints as name:value, and they
        // are separated by commas, for example ", headers=[Accept:text/html, Host:a]".
        if (headerList.size() != 0) {
            builder.append(", headers=[");
            int i = 0;
            for (Object obj : headerList) {
                int i2 = i + 1;
                // i counts the headers already written, so a separator goes before every header
                // except the first. A negative i means the counter overflowed.
                if (i < 0) {
                    ListFactory.throwIndexOverflow();
                    throw null;
                }
                BridgeMethod pair = (BridgeMethod)obj;
                String name = (String)pair.first;
                String value = (String)pair.second;
                if (i > 0) {
                    builder.append(", ");
                }
                builder.append(name);
                builder.append(':');
                builder.append(value);
                i = i2;
            }
            builder.append(']');
        }
        Map map = this.tags;
        // Tags are printed only when the map is not empty. The full result looks like
        // "Request{method=GET, url=..., tags={...}}".
        if (!map.isEmpty()) {
            builder.append(", tags=");
            builder.append(map);
        }
        builder.append('}');
        String string = builder.toString();
        string.getClass();
        return string;
    }
}
