package unnamed;

/**
 * Factory that builds a request handle from request parameters.
 */
public interface RequestFactory extends FactoryBase {
    RequestHandle createRequest(RequestParams params);
}
