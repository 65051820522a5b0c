package com.xiaomi.mimc.message;

import com.xiaomi.mimc.protobuf.ByteString;
import com.xiaomi.mimc.protobuf.CodedInputStream;
import com.xiaomi.mimc.protobuf.CodedOutputStream;
import com.xiaomi.mimc.protobuf.ExtensionRegistryLite;
import com.xiaomi.mimc.protobuf.GeneratedMessageLite;
import com.xiaomi.mimc.protobuf.InvalidProtocolBufferException;
import com.xiaomi.mimc.protobuf.MessageLiteOrBuilder;
import com.xiaomi.mimc.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;

public final class SessionStatusProto {
    private SessionStatusProto() {
    }

    public static void registerAllExtensions(
            ExtensionRegistryLite registry) {
    }


    public interface SessionStatusOrBuilder extends MessageLiteOrBuilder {

        boolean hasEnabled();

        boolean getEnabled();

        boolean hasReady();

        boolean getReady();

        boolean hasPriority();

        int getPriority();

        boolean hasLevel();

        int getLevel();

        boolean hasInterval();

        int getInterval();
    }

    public static final class SessionStatus extends
            GeneratedMessageLite<
                    SessionStatus, SessionStatus.Builder> implements
            SessionStatusOrBuilder {
        private SessionStatus() {
        }

        public static final int ENABLED_FIELD_NUMBER = 1;
        private boolean enabled_;

        public boolean hasEnabled() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        public boolean getEnabled() {
            return enabled_;
        }

        /**
         * Setting the value also sets the presence bit, so this field gets serialized even when
         * the value is false.
         */
        private void setEnabled(boolean value) {
            bitField0_ |= 0x00000001;
            enabled_ = value;

        }

        /**
         * Clearing drops the presence bit and resets the value to its default, so getEnabled()
         * returns false again.
         */
        private void clearEnabled() {
            bitField0_ = (bitField0_ & ~0x00000001);
            enabled_ = false;

        }

        public static final int READY_FIELD_NUMBER = 2;
        private boolean ready_;

        public boolean hasReady() {
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }

        public boolean getReady() {
            return ready_;
        }

        private void setReady(boolean value) {
            bitField0_ |= 0x00000002;
            ready_ = value;

        }

        private void clearReady() {
            bitField0_ = (bitField0_ & ~0x00000002);
            ready_ = false;

        }

        public static final int PRIORITY_FIELD_NUMBER = 3;
        private int priority_;

        public boolean hasPriority() {
            return ((bitField0_ & 0x00000004) == 0x00000004);
        }

        public int getPriority() {
            return priority_;
        }

        private void setPriority(int value) {
            bitField0_ |= 0x00000004;
            priority_ = value;

        }

        private void clearPriority() {
            bitField0_ = (bitField0_ & ~0x00000004);
            priority_ = 0;

        }

        public static final int LEVEL_FIELD_NUMBER = 4;
        private int level_;

        public boolean hasLevel() {
            return ((bitField0_ & 0x00000008) == 0x00000008);
        }

        public int getLevel() {
            return level_;
        }

        private void setLevel(int value) {
            bitField0_ |= 0x00000008;
            level_ = value;

        }

        private void clearLevel() {
            bitField0_ = (bitField0_ & ~0x00000008);
            level_ = 0;

        }

        public static final int INTERVAL_FIELD_NUMBER = 5;
        private int interval_;

        public boolean hasInterval() {
            return ((bitField0_ & 0x00000010) == 0x00000010);
        }

        public int getInterval() {
            return interval_;
        }

        private void setInterval(int value) {
            bitField0_ |= 0x00000010;
            interval_ = value;

        }

        private void clearInterval() {
            bitField0_ = (bitField0_ & ~0x00000010);
            interval_ = 0;

        }

        @Override
        public void writeTo(CodedOutputStream output)
                throws IOException {
            // Fields are written in ascending field number and only when their presence bit is
            // set; an unset field, or a fully empty message, writes nothing for that field.
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.a(1, enabled_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                output.a(2, ready_);
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                output.b(3, priority_);
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                output.b(4, level_);
            }
            if (((bitField0_ & 0x00000010) == 0x00000010)) {
                output.b(5, interval_);
            }
            // Unknown fields kept from parsing are written last, so they survive a parse followed
            // by a re-serialize.
            s_2.a(output);
        }

        @Override
        public int k() {
            // The serialized size is cached in t_2, where -1 means not yet computed. The cache is
            // never cleared here, so the message must not change after its size is first taken;
            // setters are private and reached only through the Builder, which calls ag() first.
            int size = t_2;
            if (size != -1) return size;

            // Only fields whose presence bit is set contribute. For example, with only enabled
            // set, the size is one tag byte plus one value byte, 2 in all, plus whatever unknown
            // fields were kept.
            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                size += CodedOutputStream
                        .b(1, enabled_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                size += CodedOutputStream
                        .b(2, ready_);
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                size += CodedOutputStream
                        .h(3, priority_);
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                size += CodedOutputStream
                        .h(4, level_);
            }
            if (((bitField0_ & 0x00000010) == 0x00000010)) {
                size += CodedOutputStream
                        .h(5, interval_);
            }
            // Unknown fields kept from parsing are counted as well, so that k() matches what
            // writeTo emits.
            size += s_2.e();
            t_2 = size;
            return size;
        }

        public static SessionStatus parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.a(DEFAULT_INSTANCE, data);
        }

        public static SessionStatus parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.a(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static SessionStatus parseFrom(
                byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.a(DEFAULT_INSTANCE, data);
        }

        public static SessionStatus parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.a(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static SessionStatus parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.a(DEFAULT_INSTANCE, input);
        }

        public static SessionStatus parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.a(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static SessionStatus parseDelimitedFrom(InputStream input)
                throws IOException {
            // The input is read as a length prefix followed by that many message bytes, so several
            // messages can be read one after another from a single stream.
            return b(DEFAULT_INSTANCE, input);
        }

        public static SessionStatus parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return b(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static SessionStatus parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.b(DEFAULT_INSTANCE, input);
        }

        public static SessionStatus parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.b(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.aa();
        }

        public static Builder newBuilder(SessionStatus prototype) {
            // The new builder starts as a merge of prototype into the empty default, so only
            // fields set in prototype are copied.
            return DEFAULT_INSTANCE.aa().b(prototype);
        }

        @Override
        protected final Object dynamicMethod(
                GeneratedMessageLite.MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new SessionStatus();
                }
                // The default instance is returned for the initialization check; this message has
                // no required fields, so any instance passes.
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case VISIT: {
                    GeneratedMessageLite.Visitor visitor =
                            (GeneratedMessageLite.Visitor) arg0;
                    SessionStatus other = (SessionStatus) arg1;
                    // For each field the visitor receives both presence flags and both values and
                    // decides which value to keep.
                    enabled_ = visitor.a(
                            hasEnabled(), enabled_,
                            other.hasEnabled(), other.enabled_);
                    ready_ = visitor.a(
                            hasReady(), ready_,
                            other.hasReady(), other.ready_);
                    priority_ = visitor.a(
                            hasPriority(), priority_,
                            other.hasPriority(), other.priority_);
                    level_ = visitor.a(
                            hasLevel(), level_,
                            other.hasLevel(), other.level_);
                    interval_ = visitor.a(
                            hasInterval(), interval_,
                            other.hasInterval(), other.interval_);
                    // Only a merge ORs in the other message's presence bits; a field set in either
                    // message stays set afterward. Other visitors leave bitField0_ as it is.
                    if (visitor == GeneratedMessageLite.MergeFromVisitor.a) {
                        bitField0_ |= other.bitField0_;
                    }
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input =
                            (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry =
                            (ExtensionRegistryLite) arg1;
                    try {
                        boolean done = false;
                        while (!done) {
                            // tag is (field number << 3) | wire type; 0 marks the end of input
                            int tag = input.a();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                default: {
                                    // Tags for unknown fields are handed to a(tag, input), which
                                    // keeps them with the message; a false result ends the loop,
                                    // which is how a group end tag stops parsing.
                                    if (!a(tag, input)) {
                                        done = true;
                                    }
                                    break;
                                }
                                // Tag 8 is field 1 with wire type 0 (varint): 1 << 3 | 0 = 8.
                                // Likewise 16, 24, 32 and 40 are fields 2 to 5, all varints.
                                // Changing a field number or type in the schema must change both
                                // the tag here and the number written in writeTo.
                                case 8: {
                                    // A field read from the stream is marked present even when its
                                    // value equals the default, so false or 0 on the wire still
                                    // makes hasX() return true.
                                    bitField0_ |= 0x00000001;
                                    enabled_ = input.k();
                                    break;
                                }
                                case 16: {
                                    bitField0_ |= 0x00000002;
                                    ready_ = input.k();
                                    break;
                                }
                                case 24: {
                                    bitField0_ |= 0x00000004;
                                    priority_ = input.h();
                                    break;
                                }
                                case 32: {
                                    bitField0_ |= 0x00000008;
                                    level_ = input.h();
                                    break;
                                }
                                case 40: {
                                    bitField0_ |= 0x00000010;
                                    interval_ = input.h();
                                    break;
                                }
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // A malformed or truncated message surfaces to callers as an unchecked
                        // RuntimeException wrapping InvalidProtocolBufferException; the message
                        // being built is attached to the exception so fields read before the error
                        // stay reachable.
                        throw new RuntimeException(e.a(this));
                    } catch (IOException e) {
                        // Plain I/O failures are rewrapped the same way, so every stream error
                        // leaves this method as a RuntimeException around an
                        // InvalidProtocolBufferException.
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(
                                        e.getMessage()).a(this));
                    } finally {
                    }
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    // The parser is created lazily with double-checked locking; PARSER is volatile
                    // so other threads never see a half-built parser.
                    if (PARSER == null) {
                        synchronized (SessionStatus.class) {
                            if (PARSER == null) {
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
            }
            // Every method kind not listed above is rejected.
            throw new UnsupportedOperationException();
        }

        /**
         * This is the shared immutable empty message, used as the template for parsing and
         * building and returned by getDefaultInstance().
         */
        private static final SessionStatus DEFAULT_INSTANCE = new SessionStatus();

        static {
            // Y() runs once when the class loads, right after the default instance is made, and it
            // must finish before the instance is shared.
            DEFAULT_INSTANCE.Y();
        }

        /**
         * Presence bits, one per field: 0x01 enabled, 0x02 ready, 0x04 priority, 0x08 level, 0x10
         * interval. hasX() reads these bits, not the value, which is what tells an explicit false
         * or 0 apart from an unset field.
         */
        private int bitField0_;

        public static SessionStatus getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<SessionStatus> PARSER;

        public static Parser<SessionStatus> parser() {
            return DEFAULT_INSTANCE.V();
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        SessionStatus, Builder> implements
                SessionStatusOrBuilder {
            /**
             * The builder starts from the default instance; ag() in each mutator makes sure the
             * builder has its own copy before any write, so the shared default is never changed.
             */
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            public boolean hasEnabled() {
                return a.hasEnabled();
            }

            public boolean getEnabled() {
                return a.getEnabled();
            }

            public Builder setEnabled(boolean value) {
                // ag() must come before the write; reordering these lines could let a change reach
                // an instance that is already built or shared.
                ag();
                a.setEnabled(value);
                return this;
            }

            public Builder clearEnabled() {
                ag();
                a.clearEnabled();
                return this;
            }


            public boolean hasReady() {
                return a.hasReady();
            }

            public boolean getReady() {
                return a.getReady();
            }

            public Builder setReady(boolean value) {
                ag();
                a.setReady(value);
                return this;
            }

            public Builder clearReady() {
                ag();
                a.clearReady();
                return this;
            }


            public boolean hasPriority() {
                return a.hasPriority();
            }

            public int getPriority() {
                return a.getPriority();
            }

            public Builder setPriority(int value) {
                ag();
                a.setPriority(value);
                return this;
            }

            public Builder clearPriority() {
                ag();
                a.clearPriority();
                return this;
            }


            public boolean hasLevel() {
                return a.hasLevel();
            }

            public int getLevel() {
                return a.getLevel();
            }

            public Builder setLevel(int value) {
                ag();
                a.setLevel(value);
                return this;
            }

            public Builder clearLevel() {
                ag();
                a.clearLevel();
                return this;
            }


            public boolean hasInterval() {
                return a.hasInterval();
            }

            public int getInterval() {
                return a.getInterval();
            }

            public Builder setInterval(int value) {
                ag();
                a.setInterval(value);
                return this;
            }

            public Builder clearInterval() {
                ag();
                a.clearInterval();
                return this;
            }
        }

    }


}
