package cn.belleria.agentsidecar.protocol.v1;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class TransportSessionOpen extends GeneratedMessageLite<TransportSessionOpen, TransportSessionOpen.Builder> implements TransportSessionOpenOrBuilder {
   public static final int CONTROLLER_SESSION_ID_FIELD_NUMBER = 1;
   private String controllerSessionId_ = "";
   public static final int SUPPORTED_VERSIONS_FIELD_NUMBER = 2;
   private Internal.IntList supportedVersions_ = emptyIntList();
   private int supportedVersionsMemoizedSerializedSize = -1;
   public static final int REQUESTED_LEASE_SECONDS_FIELD_NUMBER = 3;
   private int requestedLeaseSeconds_;
   private static final TransportSessionOpen DEFAULT_INSTANCE = new TransportSessionOpen();
   private static volatile Parser<TransportSessionOpen> PARSER;

   static {
      GeneratedMessageLite.registerDefaultInstance(TransportSessionOpen.class, DEFAULT_INSTANCE);
   }

   private TransportSessionOpen() {
   }

   public String getControllerSessionId() {
      return this.controllerSessionId_;
   }

   public ByteString getControllerSessionIdBytes() {
      return ByteString.copyFromUtf8(this.controllerSessionId_);
   }

   private void setControllerSessionId(String value) {
      Objects.requireNonNull(value);
      this.controllerSessionId_ = value;
   }

   private void clearControllerSessionId() {
      this.controllerSessionId_ = getDefaultInstance().getControllerSessionId();
   }

   private void setControllerSessionIdBytes(ByteString value) {
      checkByteStringIsUtf8(value);
      this.controllerSessionId_ = value.toStringUtf8();
   }

   public List<Integer> getSupportedVersionsList() {
      return this.supportedVersions_;
   }

   public int getSupportedVersionsCount() {
      return this.supportedVersions_.size();
   }

   public int getSupportedVersions(int index) {
      return this.supportedVersions_.getInt(index);
   }

   private void ensureSupportedVersionsIsMutable() {
      Internal.IntList tmp = this.supportedVersions_;
      if(!tmp.isModifiable()) {
         this.supportedVersions_ = GeneratedMessageLite.mutableCopy(tmp);
      }

   }

   private void setSupportedVersions(int index, int value) {
      this.ensureSupportedVersionsIsMutable();
      this.supportedVersions_.setInt(index, value);
   }

   private void addSupportedVersions(int value) {
      this.ensureSupportedVersionsIsMutable();
      this.supportedVersions_.addInt(value);
   }

   private void addAllSupportedVersions(Iterable<? extends Integer> values) {
      this.ensureSupportedVersionsIsMutable();
      AbstractMessageLite.addAll(values, this.supportedVersions_);
   }

   private void clearSupportedVersions() {
      this.supportedVersions_ = emptyIntList();
   }

   public int getRequestedLeaseSeconds() {
      return this.requestedLeaseSeconds_;
   }

   private void setRequestedLeaseSeconds(int value) {
      this.requestedLeaseSeconds_ = value;
   }

   private void clearRequestedLeaseSeconds() {
      this.requestedLeaseSeconds_ = 0;
   }

   public static TransportSessionOpen parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
   }

   public static TransportSessionOpen parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static TransportSessionOpen parseFrom(ByteString data) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
   }

   public static TransportSessionOpen parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static TransportSessionOpen parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
   }

   public static TransportSessionOpen parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static TransportSessionOpen parseFrom(InputStream input) throws IOException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
   }

   public static TransportSessionOpen parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static TransportSessionOpen parseDelimitedFrom(InputStream input) throws IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
   }

   public static TransportSessionOpen parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static TransportSessionOpen parseFrom(CodedInputStream input) throws IOException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
   }

   public static TransportSessionOpen parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static TransportSessionOpen.Builder newBuilder() {
      return (TransportSessionOpen.Builder)DEFAULT_INSTANCE.createBuilder();
   }

   public static TransportSessionOpen.Builder newBuilder(TransportSessionOpen prototype) {
      return (TransportSessionOpen.Builder)DEFAULT_INSTANCE.createBuilder(prototype);
   }

   protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
      switch(method) {
      case NEW_MUTABLE_INSTANCE:
         return new TransportSessionOpen();
      case NEW_BUILDER:
         return new TransportSessionOpen.Builder();
      case BUILD_MESSAGE_INFO:
         Object[] objects = new Object[]{"controllerSessionId_", "supportedVersions_", "requestedLeaseSeconds_"};
         return newMessageInfo(DEFAULT_INSTANCE, "\0\u0003\0\0\u0001\u0003\u0003\0\u0001\0\u0001\u0208\u0002+\u0003\u000b", objects);
      case GET_DEFAULT_INSTANCE:
         return DEFAULT_INSTANCE;
      case GET_PARSER:
         Parser<TransportSessionOpen> tmpParser = PARSER;
         if(tmpParser == null) {
            synchronized(TransportSessionOpen.class) {
               tmpParser = PARSER;
               if(tmpParser == null) {
                  PARSER = tmpParser = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
               }
            }
         }

         return tmpParser;
      case GET_MEMOIZED_IS_INITIALIZED:
         return Byte.valueOf((byte)1);
      case SET_MEMOIZED_IS_INITIALIZED:
      default:
         throw null;
      }
   }

   public static TransportSessionOpen getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   public static Parser<TransportSessionOpen> parser() {
      return DEFAULT_INSTANCE.getParserForType();
   }

   public static final class Builder extends GeneratedMessageLite.Builder<TransportSessionOpen, TransportSessionOpen.Builder> implements TransportSessionOpenOrBuilder {
      private Builder() {
         super(TransportSessionOpen.DEFAULT_INSTANCE);
      }

      public String getControllerSessionId() {
         return this.instance.getControllerSessionId();
      }

      public ByteString getControllerSessionIdBytes() {
         return this.instance.getControllerSessionIdBytes();
      }

      public TransportSessionOpen.Builder setControllerSessionId(String value) {
         this.copyOnWrite();
         ((TransportSessionOpen)this.instance).setControllerSessionId(value);
         return this;
      }

      public TransportSessionOpen.Builder clearControllerSessionId() {
         this.copyOnWrite();
         ((TransportSessionOpen)this.instance).clearControllerSessionId();
         return this;
      }

      public TransportSessionOpen.Builder setControllerSessionIdBytes(ByteString value) {
         this.copyOnWrite();
         ((TransportSessionOpen)this.instance).setControllerSessionIdBytes(value);
         return this;
      }

      public List<Integer> getSupportedVersionsList() {
         return Collections.unmodifiableList(((TransportSessionOpen)this.instance).getSupportedVersionsList());
      }

      public int getSupportedVersionsCount() {
         return this.instance.getSupportedVersionsCount();
      }

      public int getSupportedVersions(int index) {
         return this.instance.getSupportedVersions(index);
      }

      public TransportSessionOpen.Builder setSupportedVersions(int index, int value) {
         this.copyOnWrite();
         ((TransportSessionOpen)this.instance).setSupportedVersions(index, value);
         return this;
      }

      public TransportSessionOpen.Builder addSupportedVersions(int value) {
         this.copyOnWrite();
         ((TransportSessionOpen)this.instance).addSupportedVersions(value);
         return this;
      }

      public TransportSessionOpen.Builder addAllSupportedVersions(Iterable<? extends Integer> values) {
         this.copyOnWrite();
         ((TransportSessionOpen)this.instance).addAllSupportedVersions(values);
         return this;
      }

      public TransportSessionOpen.Builder clearSupportedVersions() {
         this.copyOnWrite();
         ((TransportSessionOpen)this.instance).clearSupportedVersions();
         return this;
      }

      public int getRequestedLeaseSeconds() {
         return this.instance.getRequestedLeaseSeconds();
      }

      public TransportSessionOpen.Builder setRequestedLeaseSeconds(int value) {
         this.copyOnWrite();
         ((TransportSessionOpen)this.instance).setRequestedLeaseSeconds(value);
         return this;
      }

      public TransportSessionOpen.Builder clearRequestedLeaseSeconds() {
         this.copyOnWrite();
         ((TransportSessionOpen)this.instance).clearRequestedLeaseSeconds();
         return this;
      }
   }
}
