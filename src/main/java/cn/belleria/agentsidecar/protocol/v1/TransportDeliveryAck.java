package cn.belleria.agentsidecar.protocol.v1;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class TransportDeliveryAck extends GeneratedMessageLite<TransportDeliveryAck, TransportDeliveryAck.Builder> implements TransportDeliveryAckOrBuilder {
   public static final int ACKNOWLEDGED_LOGICAL_MESSAGE_ID_FIELD_NUMBER = 1;
   private String acknowledgedLogicalMessageId_ = "";
   public static final int RECEIVED_AT_UNIX_MS_FIELD_NUMBER = 2;
   private long receivedAtUnixMs_;
   private static final TransportDeliveryAck DEFAULT_INSTANCE = new TransportDeliveryAck();
   private static volatile Parser<TransportDeliveryAck> PARSER;

   private TransportDeliveryAck() {
   }

   public String getAcknowledgedLogicalMessageId() {
      return this.acknowledgedLogicalMessageId_;
   }

   public ByteString getAcknowledgedLogicalMessageIdBytes() {
      return ByteString.copyFromUtf8(this.acknowledgedLogicalMessageId_);
   }

   private void setAcknowledgedLogicalMessageId(String value) {
      value.getClass();
      this.acknowledgedLogicalMessageId_ = value;
   }

   private void clearAcknowledgedLogicalMessageId() {
      this.acknowledgedLogicalMessageId_ = getDefaultInstance().getAcknowledgedLogicalMessageId();
   }

   private void setAcknowledgedLogicalMessageIdBytes(ByteString value) {
      checkByteStringIsUtf8(value);
      this.acknowledgedLogicalMessageId_ = value.toStringUtf8();
   }

   public long getReceivedAtUnixMs() {
      return this.receivedAtUnixMs_;
   }

   private void setReceivedAtUnixMs(long value) {
      this.receivedAtUnixMs_ = value;
   }

   private void clearReceivedAtUnixMs() {
      this.receivedAtUnixMs_ = 0L;
   }

   public static TransportDeliveryAck parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
      return (TransportDeliveryAck)parseFrom(DEFAULT_INSTANCE, data);
   }

   public static TransportDeliveryAck parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return (TransportDeliveryAck)parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static TransportDeliveryAck parseFrom(ByteString data) throws InvalidProtocolBufferException {
      return (TransportDeliveryAck)parseFrom(DEFAULT_INSTANCE, data);
   }

   public static TransportDeliveryAck parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return (TransportDeliveryAck)parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static TransportDeliveryAck parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return (TransportDeliveryAck)parseFrom(DEFAULT_INSTANCE, data);
   }

   public static TransportDeliveryAck parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return (TransportDeliveryAck)parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static TransportDeliveryAck parseFrom(InputStream input) throws IOException {
      return (TransportDeliveryAck)parseFrom(DEFAULT_INSTANCE, input);
   }

   public static TransportDeliveryAck parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return (TransportDeliveryAck)parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static TransportDeliveryAck parseDelimitedFrom(InputStream input) throws IOException {
      return (TransportDeliveryAck)parseDelimitedFrom(DEFAULT_INSTANCE, input);
   }

   public static TransportDeliveryAck parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return (TransportDeliveryAck)parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static TransportDeliveryAck parseFrom(CodedInputStream input) throws IOException {
      return (TransportDeliveryAck)parseFrom(DEFAULT_INSTANCE, input);
   }

   public static TransportDeliveryAck parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return (TransportDeliveryAck)parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static Builder newBuilder() {
      return (Builder)DEFAULT_INSTANCE.createBuilder();
   }

   public static Builder newBuilder(TransportDeliveryAck prototype) {
      return (Builder)DEFAULT_INSTANCE.createBuilder(prototype);
   }

   protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
         case NEW_MUTABLE_INSTANCE:
            return new TransportDeliveryAck();
         case NEW_BUILDER:
            return new Builder();
         case BUILD_MESSAGE_INFO:
            Object[] objects = new Object[]{"acknowledgedLogicalMessageId_", "receivedAtUnixMs_"};
            String info = "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001Ȉ\u0002\u0002";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
         case GET_DEFAULT_INSTANCE:
            return DEFAULT_INSTANCE;
         case GET_PARSER:
            Parser<TransportDeliveryAck> parser = PARSER;
            if (parser == null) {
               synchronized(TransportDeliveryAck.class) {
                  parser = PARSER;
                  if (parser == null) {
                     parser = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                     PARSER = parser;
                  }
               }
            }

            return parser;
         case GET_MEMOIZED_IS_INITIALIZED:
            return (byte)1;
         default:
            throw new NullPointerException();
      }
   }

   public static TransportDeliveryAck getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   public static Parser<TransportDeliveryAck> parser() {
      return DEFAULT_INSTANCE.getParserForType();
   }

   static {
      GeneratedMessageLite.registerDefaultInstance(TransportDeliveryAck.class, DEFAULT_INSTANCE);
   }

   public static final class Builder extends com.google.protobuf.GeneratedMessageLite.Builder<TransportDeliveryAck, Builder> implements TransportDeliveryAckOrBuilder {
      private Builder() {
         super(TransportDeliveryAck.DEFAULT_INSTANCE);
      }

      public String getAcknowledgedLogicalMessageId() {
         return ((TransportDeliveryAck)this.instance).getAcknowledgedLogicalMessageId();
      }

      public ByteString getAcknowledgedLogicalMessageIdBytes() {
         return ((TransportDeliveryAck)this.instance).getAcknowledgedLogicalMessageIdBytes();
      }

      public Builder setAcknowledgedLogicalMessageId(String value) {
         this.copyOnWrite();
         ((TransportDeliveryAck)this.instance).setAcknowledgedLogicalMessageId(value);
         return this;
      }

      public Builder clearAcknowledgedLogicalMessageId() {
         this.copyOnWrite();
         ((TransportDeliveryAck)this.instance).clearAcknowledgedLogicalMessageId();
         return this;
      }

      public Builder setAcknowledgedLogicalMessageIdBytes(ByteString value) {
         this.copyOnWrite();
         ((TransportDeliveryAck)this.instance).setAcknowledgedLogicalMessageIdBytes(value);
         return this;
      }

      public long getReceivedAtUnixMs() {
         return ((TransportDeliveryAck)this.instance).getReceivedAtUnixMs();
      }

      public Builder setReceivedAtUnixMs(long value) {
         this.copyOnWrite();
         ((TransportDeliveryAck)this.instance).setReceivedAtUnixMs(value);
         return this;
      }

      public Builder clearReceivedAtUnixMs() {
         this.copyOnWrite();
         ((TransportDeliveryAck)this.instance).clearReceivedAtUnixMs();
         return this;
      }
   }
}
