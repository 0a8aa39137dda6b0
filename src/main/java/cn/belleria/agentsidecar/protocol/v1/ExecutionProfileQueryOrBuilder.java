package cn.belleria.agentsidecar.protocol.v1;

/**
 * page_size is a uint32 read as a Java int, so values above 2147483647 come back negative; read
 * them with Integer.toUnsignedLong.
 */
public interface ExecutionProfileQueryOrBuilder extends
        com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <code>string search_query = 1;</code>
     *
     * @return The searchQuery.
     */
    String getSearchQuery();

    /**
     * <code>string search_query = 1;</code>
     *
     * @return The bytes for searchQuery.
     */
    com.google.protobuf.ByteString
    getSearchQueryBytes();

    /**
     * <code>uint32 page_size = 2;</code>
     *
     * @return The pageSize.
     */
    int getPageSize();

    /**
     * <code>string page_token = 3;</code>
     *
     * @return The pageToken.
     */
    String getPageToken();

    /**
     * <code>string page_token = 3;</code>
     *
     * @return The bytes for pageToken.
     */
    com.google.protobuf.ByteString
    getPageTokenBytes();
}
