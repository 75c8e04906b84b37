package unnamed;

/**
 * Represents an HTTP method by its name string; two instances are equal when their names match,
 * whichever constant they came from.
 */
public final class HttpMethod2 {

	public static final HttpMethod2 GET = new HttpMethod2("GET");
	public static final HttpMethod2 POST = new HttpMethod2("POST");
	public static final HttpMethod2 PUT = new HttpMethod2("PUT");
	public static final HttpMethod2 DELETE;
	public static final HttpMethod2 HEAD;

	public final String value;

	static {
		HttpMethod2 patch = new HttpMethod2("PATCH");
		DELETE = new HttpMethod2("DELETE");
		HEAD = new HttpMethod2("HEAD");
		HttpMethod2 options = new HttpMethod2("OPTIONS");
		ListFactory.listOf(new HttpMethod2[]{GET, POST, PUT, patch, DELETE, HEAD, options});
	}

	public HttpMethod2(String value) {
		this.value = value;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other)
			return true;
		if (!(other instanceof HttpMethod2))
			return false;
		HttpMethod2 that = (HttpMethod2) other;
		// Comparison is case-sensitive: "get" does not equal GET.
		return this.value.equals(that.value);
	}

	@Override
	public int hashCode() {
		return this.value.hashCode();
	}

	@Override
	public String toString() {
		// GET prints as "HttpMethod(value=GET)".
		return "HttpMethod(value=" + this.value + ')';
	}

}
