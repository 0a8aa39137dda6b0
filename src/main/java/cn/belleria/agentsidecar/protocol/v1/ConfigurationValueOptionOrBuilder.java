/*
 * Read-only accessors shared by ConfigurationValueOption and its Builder; each string field is
 * offered as a String and as UTF-8 bytes.
 */
package cn.belleria.agentsidecar.protocol.v1;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

public interface ConfigurationValueOptionOrBuilder extends MessageLiteOrBuilder {
    String getDescription();

    ByteString getDescriptionBytes();

    String getDisplayName();

    ByteString getDisplayNameBytes();

    String getValue();

    ByteString getValueBytes();
}
