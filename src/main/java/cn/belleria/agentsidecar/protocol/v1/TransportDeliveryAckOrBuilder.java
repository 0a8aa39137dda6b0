/*
 * Read-only view shared by the delivery acknowledgement message and its builder: the acknowledged
 * id, its UTF-8 bytes and the receipt time.
 */
package cn.belleria.agentsidecar.protocol.v1;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

public interface TransportDeliveryAckOrBuilder extends MessageLiteOrBuilder {
   String getAcknowledgedLogicalMessageId();

   ByteString getAcknowledgedLogicalMessageIdBytes();

   long getReceivedAtUnixMs();
}
