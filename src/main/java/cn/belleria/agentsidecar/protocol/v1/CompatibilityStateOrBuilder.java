/*
 * Read-only accessors shared by CompatibilityState and its Builder; each string field also has a
 * UTF-8 bytes getter.
 */
package cn.belleria.agentsidecar.protocol.v1;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

public interface CompatibilityStateOrBuilder extends MessageLiteOrBuilder {
    boolean getBlocked();

    String getCode();

    ByteString getCodeBytes();

    String getDetail();

    ByteString getDetailBytes();
}
