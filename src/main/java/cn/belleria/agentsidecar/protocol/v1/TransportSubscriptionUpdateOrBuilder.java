package cn.belleria.agentsidecar.protocol.v1;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

/**
 * Read-only view shared by the message and its Builder. The uint64 revision comes back as a signed
 * Java long, so values above Long.MAX_VALUE read as negative; compare them with
 * Long.compareUnsigned.
 */
public interface TransportSubscriptionUpdateOrBuilder extends
        MessageLiteOrBuilder {

    /**
     * <code>string controller_session_id = 1;</code>
     * @return The controllerSessionId.
     */
    String getControllerSessionId();
    /**
     * <code>string controller_session_id = 1;</code>
     * @return The bytes for controllerSessionId.
     */
    ByteString
            getControllerSessionIdBytes();

    /**
     * <code>uint64 revision = 2;</code>
     * @return The revision.
     */
    long getRevision();

    /**
     * <code>repeated TransportSubscription subscriptions = 3;</code>
     */
    List<TransportSubscription> 
        getSubscriptionsList();
    /**
     * <code>repeated TransportSubscription subscriptions = 3;</code>
     */
    TransportSubscription getSubscriptions(int index);
    /**
     * <code>repeated TransportSubscription subscriptions = 3;</code>
     */
    int getSubscriptionsCount();
}
