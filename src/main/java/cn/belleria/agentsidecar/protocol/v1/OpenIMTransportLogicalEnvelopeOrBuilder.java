package cn.belleria.agentsidecar.protocol.v1;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read-only view implemented by both the message and its builder. The payload accessors form one
 * oneof, so at most one hasX returns true. An unset payload getter returns that type's default
 * instance, so check hasX or getPayloadCase before using it.
 */
public interface OpenIMTransportLogicalEnvelopeOrBuilder extends
        MessageLiteOrBuilder {

    /**
     * @return The logicalMessageId.
     */
    String getLogicalMessageId();
    /**
     * @return The bytes for logicalMessageId.
     */
    ByteString
            getLogicalMessageIdBytes();

    /**
     * @return The version.
     */
    int getVersion();

    /**
     * @return Whether the permit field is set.
     */
    boolean hasPermit();
    /**
     * @return The permit.
     */
    SignedChannelPermit getPermit();

    /**
     * @return Whether the sessionOpen field is set.
     */
    boolean hasSessionOpen();
    /**
     * @return The sessionOpen.
     */
    TransportSessionOpen getSessionOpen();

    /**
     * @return Whether the subscriptionUpdate field is set.
     */
    boolean hasSubscriptionUpdate();
    /**
     * @return The subscriptionUpdate.
     */
    TransportSubscriptionUpdate getSubscriptionUpdate();

    /**
     * @return Whether the sessionClose field is set.
     */
    boolean hasSessionClose();
    /**
     * @return The sessionClose.
     */
    TransportSessionClose getSessionClose();

    /**
     * @return Whether the leaseRenew field is set.
     */
    boolean hasLeaseRenew();
    /**
     * @return The leaseRenew.
     */
    TransportLeaseRenew getLeaseRenew();

    /**
     * @return Whether the deliveryAck field is set.
     */
    boolean hasDeliveryAck();
    /**
     * @return The deliveryAck.
     */
    TransportDeliveryAck getDeliveryAck();

    /**
     * @return Whether the transportError field is set.
     */
    boolean hasTransportError();
    /**
     * @return The transportError.
     */
    TransportError getTransportError();

    /**
     * @return Whether the sidecarPayload field is set.
     */
    boolean hasSidecarPayload();
    /**
     * @return The sidecarPayload.
     */
    StreamEnvelope getSidecarPayload();

    /**
     * Reports which payload member is set, or the not-set case when none is. Setting one member
     * replaces any other.
     */
    public OpenIMTransportLogicalEnvelope.PayloadCase getPayloadCase();
}
