/*
 * Read-only view shared by the transport error message and its builder.
 */
package cn.belleria.agentsidecar.protocol.v1;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

public interface TransportErrorOrBuilder extends MessageLiteOrBuilder {
   String getRelatedLogicalMessageId();

   ByteString getRelatedLogicalMessageIdBytes();

   /**
    * False means getError returns the default instance rather than null.
    */
   boolean hasError();

   ErrorDetail getError();
}
