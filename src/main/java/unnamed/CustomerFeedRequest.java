/*
 * Holds a customer feedback request made of a contact id, a satisfaction score and optional
 * feedback text, with value-style equality, hashing and printing. A companion instance supplies
 * serialization support, and a second constructor serves that path.
 */
package unnamed;

@mka
public final class CustomerFeedRequest {
	public static final CustomerFeedRequestCompanion Companion = new CustomerFeedRequestCompanion();
	public final String initialContactId;
	public final int satisfaction;
	public final String feedback;

	/**
	 * Each of the three low bits of seen must be set, one per field. For example, seen = 5 (binary
	 * 101) gives 5 & 7 = 5, not 7, so wxd.d is called with the serializer's descriptor, and the
	 * following throw null runs if that call returns.
	 */
	public CustomerFeedRequest(String initialContactId, int seen, int satisfaction, String feedback) {
		if (7 != (seen & 7)) {
			wxd.d(seen, 7, CustomerFeedRequestSerializer.INSTANCE.d());
			throw null;
		}
		this.initialContactId = initialContactId;
		this.satisfaction = satisfaction;
		this.feedback = feedback;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof CustomerFeedRequest)) {
			return false;
		}
		CustomerFeedRequest customerFeedRequest = (CustomerFeedRequest) obj;
		if (!mn6.b(this.initialContactId, customerFeedRequest.initialContactId)) {
			return false;
		}
		if (this.satisfaction != customerFeedRequest.satisfaction) {
			return false;
		}
		if (!mn6.b(this.feedback, customerFeedRequest.feedback)) {
			return false;
		}
		return true;
	}

	@Override
	public final int hashCode() {
		// Uses the usual 31-multiplier fold over the three fields in order. A null feedback adds
		// 0, but initialContactId is dereferenced directly.
		int hashCode = this.initialContactId.hashCode() * 31;
		int i = this.satisfaction;
		String str = this.feedback;
		return ((hashCode + i) * 31) + (str == null ? 0 : str.hashCode());
	}

	@Override
	public final String toString() {
		return "CustomerFeedRequest(initialContactId=" + this.initialContactId + ", satisfaction=" + this.satisfaction + ", feedback=" + this.feedback + ")";
	}

	/**
	 * Direct constructor with no presence mask and no checks.
	 */
	public CustomerFeedRequest(String initialContactId, int satisfaction, String feedback) {
		this.initialContactId = initialContactId;
		this.satisfaction = satisfaction;
		this.feedback = feedback;
	}
}
