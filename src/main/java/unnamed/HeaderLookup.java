package unnamed;

import java.util.List;

/**
 * Lazily pulls one parsed header out of a response; id 0 selects Content-Disposition and any other
 * id selects Content-Type. A missing header gives null.
 */
public final class HeaderLookup implements KeyProvider {
    public final int id;
    public final ResponseHeaders headers;

    public HeaderLookup(ResponseHeaders headers, int id) {
        this.id = id;
        this.headers = headers;
    }

    @Override
    public final Object invoke() {
        // The id is fixed at construction, so each instance always answers for the same header.
        switch(this.id) {
            case 0:
                ResponseHeaders dispositionSource = this.headers;
                HeaderMap dispositionMap = dispositionSource.headerMap;
                List dispositionDefaults = HeaderDefaults.NAMES;
                String disposition = dispositionMap.get("Content-Disposition");
                if (disposition != null) {
                    int index = ContentDisposition.defaultIndex;
                    // Only the first parsed entry is used; its value and parameters become the
                    // ContentDisposition.
                    ParsedHeader parsed = (ParsedHeader)CollectionUtils.first(HeaderParser.parse(disposition));
                    String value = parsed.value;
                    List params = parsed.params;
                    return new ContentDisposition(value, params);
                }
                // With no Content-Disposition header, control breaks out and null is returned.
                break;
            default:
                ResponseHeaders typeSource = this.headers;
                HeaderMap typeMap = typeSource.headerMap;
                List typeDefaults = HeaderDefaults.NAMES;
                String contentType = typeMap.get("Content-Type");
                if (contentType != null) {
                    ContentType fallback = ContentType.DEFAULT;
                    // The raw Content-Type string is handed whole to ContentTypeParser.
                    return ContentTypeParser.parse(contentType);
                }
        }

        return null;
    }
}
