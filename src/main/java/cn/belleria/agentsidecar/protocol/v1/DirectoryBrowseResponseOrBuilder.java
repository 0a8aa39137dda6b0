/*
 * Read-only accessors implemented by both the response and its builder, so callers read request
 * id, parent handle, entries and error from either.
 */
package cn.belleria.agentsidecar.protocol.v1;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public interface DirectoryBrowseResponseOrBuilder extends MessageLiteOrBuilder {
   String getRequestId();

   ByteString getRequestIdBytes();

   String getParentHandle();

   ByteString getParentHandleBytes();

   List<DirectoryEntry> getEntriesList();

   DirectoryEntry getEntries(int index);

   int getEntriesCount();

   /**
    * Check this before getError, which returns a default instance when no error is set.
    */
   boolean hasError();

   ErrorDetail getError();
}
