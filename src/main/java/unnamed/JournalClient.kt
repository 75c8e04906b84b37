/*
 * Turns typed Journal calls into HTTP requests sent through the injected ActionHost and turns the
 * replies back into DTOs. Each public method builds its own HttpRequest, runs prepareRequest on it
 * first, then adds either a JSON body or query parameters, executes it with prepareStatement, and
 * then reads the response. Several changes to books and pages go to shared "operate" paths, where
 * an "operation" field in the body picks the action, such as delete, update, move or
 * writable-selection. Delete calls only check for a 204 status, copyPage also checks a status
 * field, and the other calls decode the body text with JournalJson.format. Only the
 * constructor-supplied host is shared between calls, so no request state carries over from one
 * call to the next.
 */
package unnamed

import kotlin.reflect.typeOf

/**
 * API client for interacting with the Journal endpoints.
 */
class JournalClient(
    private val client: ActionHost,
) {
    /**
     * Every method calls this right after creating its request and before adding a body or query
     * parameters. It runs the login requirement, the path and the defaults in that fixed order.
     */
    private fun HttpRequest.prepareRequest(url: String) {
        requireLoggedInUser()
        setPath(url)
        applyDefaults()
    }

    /**
     * Used only by the delete calls, whose replies carry no body to decode. Any other status, even
     * another success such as 200, makes check throw IllegalStateException with the received code
     * in its message.
     */
    private fun FlowItem.expectNoContent() {
        check(status == HttpStatusCodes.NO_CONTENT) {
            "Expected Journal delete response status 204, received ${status.code}"
        }
    }

    /**
     * Deletes a note book.
     *
     * @param bookId The id of the book to delete.
     */
    public suspend fun deleteBook(
        bookId: String,
    ) {
        // A blank id such as "" or "  " throws IllegalArgumentException here, before any request
        // is built or sent.
        require(bookId.isNotBlank()) { "bookId must not be blank" }
        val httpRequest = HttpRequest()
        httpRequest.prepareRequest("/journal/books/operate")
        // The body holds just two fields, for example {"operation":"delete","bookId":"b1"}; the
        // same path also accepts update and writable-selection operations.
        val requestBody =
            ReadOnlyJsonObject(
                mapOf(
                    "operation" to "delete".toJson(),
                    "bookId" to bookId.toJson(),
                ),
            )
        httpRequest.body = requestBody
        // If typeOf throws, bodyType becomes null and setBodyType is called with only the class;
        // the same guarded lookup is repeated in every method that sends a body.
        val bodyType = try { typeOf<ReadOnlyJsonObject>() } catch (e: Throwable) { null }
        setBodyType(ReadOnlyJsonObject::class, bodyType, httpRequest)
        httpRequest.setContentType(MediaTypes.APPLICATION_JSON)
        // The request is passed to prepareStatement in both its first and third argument
        // positions, together with the POST method and the host.
        val flowItem = prepareStatement(httpRequest, HttpMethods.POST, httpRequest, client).execute()

        flowItem.expectNoContent()
    }

    /**
     * Deletes a single page.
     *
     * @param pageId The id of the page to delete.
     */
    public suspend fun deletePage(
        pageId: String,
    ) {
        // A blank pageId is rejected before any request is built.
        require(pageId.isNotBlank()) { "pageId must not be blank" }
        val httpRequest = HttpRequest()
        httpRequest.prepareRequest("/journal/pages/operate")
        // Uses the same operation-plus-id body shape as deleteBook, but it is sent to the pages
        // path.
        val requestBody =
            ReadOnlyJsonObject(
                mapOf(
                    "operation" to "delete".toJson(),
                    "pageId" to pageId.toJson(),
                ),
            )
        httpRequest.body = requestBody
        val bodyType = try { typeOf<ReadOnlyJsonObject>() } catch (e: Throwable) { null }
        setBodyType(ReadOnlyJsonObject::class, bodyType, httpRequest)
        httpRequest.setContentType(MediaTypes.APPLICATION_JSON)
        val flowItem = prepareStatement(httpRequest, HttpMethods.POST, httpRequest, client).execute()

        flowItem.expectNoContent()
    }

    /**
     * Updates an existing note book.
     *
     * @param request The book changes for the existing `bookId` on this request.
     */
    public suspend fun updateBook(
        request: JournalBookWriteRequest,
    ): JournalBookDto {
        // Unlike the delete calls, no blank check is made on request.bookId here.
        val httpRequest = HttpRequest()
        httpRequest.prepareRequest("/journal/books/operate")
        val builder = JsonFieldsBuilder()
        builder.put("operation", "update")
        builder.put("bookId", request.bookId)
        // A missing name is still sent, as an explicit JSON null element, so the key is always in
        // the body; coverId is handed to put unchanged, null or not.
        builder.putElement(request.name?.toJson() ?: JsonNullElement, "name")
        builder.put("coverId", request.coverId)
        httpRequest.body = builder.build()
        val bodyType = try { typeOf<ReadOnlyJsonObject>() } catch (e: Throwable) { null }
        setBodyType(ReadOnlyJsonObject::class, bodyType, httpRequest)
        httpRequest.setContentType(MediaTypes.APPLICATION_JSON)
        val flowItem = prepareStatement(httpRequest, HttpMethods.POST, httpRequest, client).execute()

        val text = flowItem.bodyText(Encodings.DEFAULT)
        return JournalJson.format.decode(JournalBookDto.serializer(), text)
    }

    /**
     * Updates an existing note page.
     *
     * @param request The page changes for the existing `pageId` on this request.
     */
    public suspend fun updatePage(
        request: JournalPageWriteRequest,
    ): JournalPageDto {
        val httpRequest = HttpRequest()
        httpRequest.prepareRequest("/journal/pages/operate")
        // "operation" goes into the map first and the request's own fields are copied in
        // afterwards. If toJsonObject ever emits an "operation" key, buildMap's put replaces
        // "update" with that value.
        val requestBody =
            ReadOnlyJsonObject(
                buildMap {
                    put("operation", "update".toJson())
                    request
                        .toJsonObject()
                        .content
                        .forEach { (key, value) -> put(key, value) }
                },
            )
        httpRequest.body = requestBody
        val bodyType = try { typeOf<ReadOnlyJsonObject>() } catch (e: Throwable) { null }
        setBodyType(ReadOnlyJsonObject::class, bodyType, httpRequest)
        httpRequest.setContentType(MediaTypes.APPLICATION_JSON)
        val flowItem = prepareStatement(httpRequest, HttpMethods.POST, httpRequest, client).execute()

        val text = flowItem.bodyText(Encodings.DEFAULT)
        return JournalJson.format.decode(JournalPageDto.serializer(), text)
    }

    /**
     * Moves a page into another book.
     *
     * @param pageId The id of the page to move.
     * @param targetBookId The id of the book to move the page into.
     */
    public suspend fun movePage(
        pageId: String,
        targetBookId: String,
    ): JournalMovePageResponse {
        // The request object exists before validation, but a blank id throws before prepareRequest
        // runs, so nothing is sent.
        val httpRequest = HttpRequest()
        require(pageId.isNotBlank()) { "pageId must not be blank" }
        require(targetBookId.isNotBlank()) { "targetBookId must not be blank" }
        httpRequest.prepareRequest("/journal/pages/operate")
        // The body is, for example, {"operation":"move","pageId":"p1","targetBookId":"b2"}. Any
        // page to book pairing passes, as long as neither id is blank.
        val builder = JsonFieldsBuilder()
        builder.put("operation", "move")
        builder.put("pageId", pageId)
        builder.put("targetBookId", targetBookId)
        httpRequest.body = builder.build()
        val bodyType = try { typeOf<ReadOnlyJsonObject>() } catch (e: Throwable) { null }
        setBodyType(ReadOnlyJsonObject::class, bodyType, httpRequest)
        httpRequest.setContentType(MediaTypes.APPLICATION_JSON)
        val flowItem = prepareStatement(httpRequest, HttpMethods.POST, httpRequest, client).execute()

        val text = flowItem.bodyText(Encodings.DEFAULT)
        return JournalJson.format.decode(JournalMovePageResponse.serializer(), text)
    }

    /**
     * Copies a Journal page onto another page.
     *
     * @param sourcePageId The id of the page to copy from.
     * @param targetPageId The id of the page to copy to.
     */
    public suspend fun copyPage(
        sourcePageId: String,
        targetPageId: String,
    ): JournalCopyPageResponse {
        val httpRequest = HttpRequest()
        require(sourcePageId.isNotBlank()) { "sourcePageId must not be blank" }
        require(targetPageId.isNotBlank()) { "targetPageId must not be blank" }
        // This is the only page change that uses its own copy path instead of an operation field,
        // so the body carries just the two ids.
        httpRequest.prepareRequest("/journal/pages/copy")
        val requestBody =
            ReadOnlyJsonObject(
                mapOf(
                    "sourcePageId" to sourcePageId.toJson(),
                    "targetPageId" to targetPageId.toJson(),
                ),
            )
        httpRequest.body = requestBody
        val bodyType = try { typeOf<ReadOnlyJsonObject>() } catch (e: Throwable) { null }
        setBodyType(ReadOnlyJsonObject::class, bodyType, httpRequest)
        httpRequest.setContentType(MediaTypes.APPLICATION_JSON)
        val flowItem = prepareStatement(httpRequest, HttpMethods.POST, httpRequest, client).execute()

        val text = flowItem.bodyText(Encodings.DEFAULT)
        val result = JournalJson.format.decode(JournalCopyPageResponse.serializer(), text)
        // A reply that decodes cleanly but has any status other than "completed", such as
        // "pending", throws IllegalStateException, so the caller only ever gets back completed
        // results.
        check(result.status == "completed") {
            "Expected Journal copy status completed, received ${result.status}"
        }
        return result
    }

    /**
     * Updates which books can be written to.
     *
     * @param request The book IDs that should be selected for writing.
     */
    public suspend fun selectWritableBooks(
        request: JournalWritableSelectionRequest,
    ): JournalWritableBooksResponse {
        val httpRequest = HttpRequest()
        httpRequest.prepareRequest("/journal/books/operate")
        val builder = JsonFieldsBuilder()
        builder.put("operation", "writable-selection")
        // The ids keep their list order in a JSON array, and an empty list sends an empty array,
        // not an omitted key.
        builder.putElement(ReadOnlyJsonArray(request.bookIds.map { bookId -> bookId.toJson() }), "bookIds")
        // version is converted to Long and added only when present; a null version leaves the key
        // out entirely.
        request.version?.toLong()?.let { builder.put("version", it) }
        httpRequest.body = builder.build()
        val bodyType = try { typeOf<ReadOnlyJsonObject>() } catch (e: Throwable) { null }
        setBodyType(ReadOnlyJsonObject::class, bodyType, httpRequest)
        httpRequest.setContentType(MediaTypes.APPLICATION_JSON)
        val flowItem = prepareStatement(httpRequest, HttpMethods.POST, httpRequest, client).execute()

        val text = flowItem.bodyText(Encodings.DEFAULT)
        return JournalJson.format.decode(JournalWritableBooksResponse.serializer(), text)
    }

    /**
     * Persists Journal media.
     *
     * @param request The media to persist.
     */
    public suspend fun persistMedia(
        request: JournalMediaPersistRequest,
    ): JournalPersistMediaResponse {
        val httpRequest = HttpRequest()
        httpRequest.prepareRequest("/journal/media/persist")
        // The request object itself becomes the body, not a JsonObject made from it. The declared
        // body type matches JournalMediaPersistRequest.
        httpRequest.body = request
        val bodyType = try { typeOf<JournalMediaPersistRequest>() } catch (e: Throwable) { null }
        setBodyType(JournalMediaPersistRequest::class, bodyType, httpRequest)
        httpRequest.setContentType(MediaTypes.APPLICATION_JSON)
        val flowItem = prepareStatement(httpRequest, HttpMethods.POST, httpRequest, client).execute()

        val text = flowItem.bodyText(Encodings.DEFAULT)
        return JournalJson.format.decode(JournalPersistMediaResponse.serializer(), text)
    }

    /**
     * Creates a new note book.
     *
     * @param request The requested book identifier and display metadata, or `null` to send an empty body.
     */
    public suspend fun createBook(
        request: JournalBookWriteRequest?,
    ): JournalBookDto {
        val httpRequest = HttpRequest()
        httpRequest.prepareRequest("/journal/books")
        // With a null request, EmptyBody is sent, but the body type below is still set to
        // JournalBookWriteRequest and the content type is still JSON.
        httpRequest.body = request ?: EmptyBody
        val bodyType = try { typeOf<JournalBookWriteRequest>() } catch (e: Throwable) { null }
        setBodyType(JournalBookWriteRequest::class, bodyType, httpRequest)
        httpRequest.setContentType(MediaTypes.APPLICATION_JSON)
        val flowItem = prepareStatement(httpRequest, HttpMethods.POST, httpRequest, client).execute()

        val text = flowItem.bodyText(Encodings.DEFAULT)
        return JournalJson.format.decode(JournalBookDto.serializer(), text)
    }

    /**
     * Creates a new note page.
     *
     * @param request The initial page content and metadata.
     */
    public suspend fun createPage(
        request: JournalPageWriteRequest,
    ): JournalPageDto {
        val httpRequest = HttpRequest()
        httpRequest.prepareRequest("/journal/pages")
        // The page is sent as its JsonObject form, the same form that updatePage merges its fields
        // from.
        httpRequest.body = request.toJsonObject()
        val bodyType = try { typeOf<ReadOnlyJsonObject>() } catch (e: Throwable) { null }
        setBodyType(ReadOnlyJsonObject::class, bodyType, httpRequest)
        httpRequest.setContentType(MediaTypes.APPLICATION_JSON)
        val flowItem = prepareStatement(httpRequest, HttpMethods.POST, httpRequest, client).execute()

        val text = flowItem.bodyText(Encodings.DEFAULT)
        return JournalJson.format.decode(JournalPageDto.serializer(), text)
    }

    /**
     * Retrieves note Journal books.
     *
     * @param request The maximum number of books and continuation key to use.
     */
    public suspend fun listBooks(
        request: JournalListBooksRequest,
    ): JournalListBooksResponse {
        val httpRequest = HttpRequest()
        httpRequest.prepareRequest("/journal/books")
        // pageSize is always sent, while startKey is added only when non-null; this lets the first
        // call omit it and later calls pass a key taken from a previous response.
        httpRequest.addQueryParameter("pageSize", request.pageSize)
        request.startKey?.let { httpRequest.addQueryParameter("startKey", it) }
        val flowItem = prepareStatement(httpRequest, HttpMethods.GET, httpRequest, client).execute()

        val text = flowItem.bodyText(Encodings.DEFAULT)
        return JournalJson.format.decode(JournalListBooksResponse.serializer(), text)
    }

    /**
     * Lists pages in a book using filters and paging.
     *
     * @param request The book identifier, filters, and pagination parameters.
     */
    public suspend fun listPages(request: JournalListPagesRequest): JournalListPagesResponse {
        val httpRequest = HttpRequest()
        httpRequest.prepareRequest("/journal/pages")
        httpRequest.addQueryParameter("bookId", request.bookId)
        httpRequest.addQueryParameter("pageSize", request.pageSize)
        request.startKey?.let { httpRequest.addQueryParameter("startKey", it) }
        // The time bounds are converted to Long and sent only when set, so a missing bound leaves
        // that side of the range open to whatever the server defaults to.
        request.startTime?.toLong()?.let { httpRequest.addQueryParameter("startTime", it) }
        request.endTime?.toLong()?.let { httpRequest.addQueryParameter("endTime", it) }
        // Each tag becomes its own repeated parameter: tags ["a","b"] adds tags=a and tags=b, and
        // an empty list adds none. customTags follows the same rule.
        request.tags.forEach { httpRequest.addQueryParameter("tags", it) }
        request.customTags.forEach { httpRequest.addQueryParameter("customTags", it) }
        request.badgeId?.let { httpRequest.addQueryParameter("badgeId", it) }
        val flowItem = prepareStatement(httpRequest, HttpMethods.GET, httpRequest, client).execute()

        val text = flowItem.bodyText(Encodings.DEFAULT)
        return JournalJson.format.decode(JournalListPagesResponse.serializer(), text)
    }

    /**
     * Retrieves a single page.
     *
     * @param pageId The page ID to fetch.
     */
    public suspend fun getPage(
        pageId: String,
    ): JournalPageDto {
        val httpRequest = HttpRequest()
        // A blank pageId is rejected before the path is set; the id then travels as a query
        // parameter on the detail path, not in the body.
        require(pageId.isNotBlank()) { "pageId must not be blank" }
        httpRequest.prepareRequest("/journal/pages/detail")
        httpRequest.addQueryParameter("pageId", pageId)
        val flowItem = prepareStatement(httpRequest, HttpMethods.GET, httpRequest, client).execute()

        val text = flowItem.bodyText(Encodings.DEFAULT)
        return JournalJson.format.decode(JournalPageDto.serializer(), text)
    }

    /**
     * Retrieves a single book.
     *
     * @param request The book ID to fetch.
     */
    public suspend fun getBook(
        request: JournalGetBookRequest,
    ): JournalBookDto {
        val httpRequest = HttpRequest()
        // This uses the same "/journal/books" path as listBooks; only the bookId parameter sets it
        // apart, and no blank check is made on it.
        httpRequest.prepareRequest("/journal/books")
        httpRequest.addQueryParameter("bookId", request.bookId)
        val flowItem = prepareStatement(httpRequest, HttpMethods.GET, httpRequest, client).execute()

        val text = flowItem.bodyText(Encodings.DEFAULT)
        return JournalJson.format.decode(JournalBookDto.serializer(), text)
    }

    /**
     * Retrieves the Journal note configuration.
     */
    public suspend fun getConfig(): ReadOnlyJsonObject {
        val httpRequest = HttpRequest()
        httpRequest.prepareRequest("/journal/config")
        val flowItem = prepareStatement(httpRequest, HttpMethods.GET, httpRequest, client).execute()

        val text = flowItem.bodyText(Encodings.DEFAULT)
        // The configuration is decoded into an untyped JSON object, so callers read its fields by
        // key, not through a DTO.
        return JournalJson.format.decode(ReadOnlyJsonObject.serializer(), text)
    }
}
