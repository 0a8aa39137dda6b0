/*
 * Read-only accessors shared by the subscription message and its builder, covering three string
 * ids.
 */
package cn.belleria.agentsidecar.protocol.v1;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

public interface TransportSubscriptionOrBuilder extends MessageLiteOrBuilder {
   String getDeviceId();

   /**
    * Returns the UTF-8 encoding of getDeviceId().
    */
   ByteString getDeviceIdBytes();

   String getAgentInstanceId();

   ByteString getAgentInstanceIdBytes();

   String getConversationId();

   ByteString getConversationIdBytes();
}
