/*
 * Holds one immutable transcript message and its wire encoding. RttTranscript uses the three
 * package-private methods to nest messages: it calls getSerializedSize for the length prefix,
 * writeTo for the body and parseFrom to read one back. writeTo and getSerializedSize must cover
 * the same fields, or the outer size check fails.
 */
package com.android.dialer.rtt;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

/**
 * One message of an RTT call transcript, in protocol buffer form:
 * content = 1 (string), timestamp = 2 (int64), is_remote = 3 (bool), is_finished = 4 (bool).
 */
public final class RttTranscriptMessage {
    private final String mContent;
    private final long mTimestamp;
    private final boolean mIsRemote;
    private final boolean mIsFinished;

    private RttTranscriptMessage(Builder builder) {
        mContent = builder.mContent;
        mTimestamp = builder.mTimestamp;
        mIsRemote = builder.mIsRemote;
        mIsFinished = builder.mIsFinished;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getContent() {
        return mContent;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public boolean getIsRemote() {
        return mIsRemote;
    }

    public boolean getIsFinished() {
        return mIsFinished;
    }

    /**
     * All four fields are written even at their defaults. Empty content, time 0 and false flags
     * still cost 2 bytes each, 8 bytes in all.
     */
    void writeTo(CodedOutputStream output) throws IOException {
        output.writeString(1, mContent);
        output.writeInt64(2, mTimestamp);
        output.writeBool(3, mIsRemote);
        output.writeBool(4, mIsFinished);
    }

    int getSerializedSize() {
        // This must equal exactly what writeTo emits. For example, content "hi" takes 1 tag + 1
        // length + 2 bytes = 4, so that message totals 10 bytes.
        return CodedOutputStream.computeStringSize(1, mContent) + CodedOutputStream.computeInt64Size(2, mTimestamp)
                + CodedOutputStream.computeBoolSize(3, mIsRemote) + CodedOutputStream.computeBoolSize(4, mIsFinished);
    }

    /**
     * The caller must have pushed a limit at the end of this message. Reading stops only when
     * readTag returns 0, at that limit or at the end of input.
     */
    static RttTranscriptMessage parseFrom(CodedInputStream input) throws IOException {
        Builder builder = newBuilder();
        for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
            switch (tag >>> 3) {
                case 1:
                    builder.setContent(input.readString());
                    break;
                case 2:
                    builder.setTimestamp(input.readInt64());
                    break;
                case 3:
                    builder.setIsRemote(input.readBool());
                    break;
                case 4:
                    builder.setIsFinished(input.readBool());
                    break;
                default:
                    // Unknown field numbers are skipped by their wire type. A field seen twice
                    // keeps the later value.
                    input.skipField(tag);
                    break;
            }
        }
        return builder.build();
    }

    public static final class Builder {
        /**
         * Defaults match what a missing field decodes to, so an empty body builds a message with
         * "" content, time 0 and both flags false.
         */
        private String mContent = "";
        private long mTimestamp;
        private boolean mIsRemote;
        private boolean mIsFinished;

        public Builder setContent(String content) {
            mContent = content;
            return this;
        }

        public Builder setTimestamp(long timestamp) {
            mTimestamp = timestamp;
            return this;
        }

        public Builder setIsRemote(boolean isRemote) {
            mIsRemote = isRemote;
            return this;
        }

        public Builder setIsFinished(boolean isFinished) {
            mIsFinished = isFinished;
            return this;
        }

        public RttTranscriptMessage build() {
            return new RttTranscriptMessage(this);
        }
    }
}
