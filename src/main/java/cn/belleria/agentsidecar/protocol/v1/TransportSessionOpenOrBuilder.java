/*
 * Read-only accessors shared by the session-open message and its builder, so callers can read
 * either one the same way.
 */
package cn.belleria.agentsidecar.protocol.v1;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public interface TransportSessionOpenOrBuilder extends MessageLiteOrBuilder {
   String getControllerSessionId();

   ByteString getControllerSessionIdBytes();

   List<Integer> getSupportedVersionsList();

   int getSupportedVersionsCount();

   /**
    * The index must be below getSupportedVersionsCount(), or the list lookup throws.
    */
   int getSupportedVersions(int index);

   int getRequestedLeaseSeconds();
}
