/*
 * Immutable reply message with id, code, a repeated path list, handle, size, pos and raw data
 * bytes, plus fields the parser did not recognise. PARSER's parsePartialFrom runs the stream
 * constructor, which creates a private path list on the first path element and seals it once
 * reading ends. writeTo emits present fields in field-number order after getSerializedSize has
 * summed and cached their length. The Builder keeps its own bit for path ownership and copies the
 * list on the first change, so edits after a build go to a fresh copy. build refuses a message
 * that lacks id or code.
 */
package com.cydalin.dr.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.LazyStringArrayList;
import com.google.protobuf.LazyStringList;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;
import com.google.protobuf.UnmodifiableLazyStringList;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.Message;
import java.util.Collections;

public final class Protocol$Result extends GeneratedMessage
  implements Protocol$ResultOrBuilder
{
  public static final int CODE_FIELD_NUMBER = 2;
  public static final int DATA_FIELD_NUMBER = 7;
  public static final int HANDLE_FIELD_NUMBER = 4;
  public static final int ID_FIELD_NUMBER = 1;
  public static final int PATH_FIELD_NUMBER = 3;
  public static final int POS_FIELD_NUMBER = 6;
  public static final int SIZE_FIELD_NUMBER = 5;
  private static final long serialVersionUID = 0L;
  public static Parser<Protocol$Result> PARSER = new Protocol$Result$1();
  private static final Protocol$Result defaultInstance;
  /**
   * Raw bytes, never decoded; ByteString.EMPTY when absent.
   */
  ByteString data_;
  /**
   * Holds the path elements; the shared LazyStringArrayList.EMPTY stands for no elements until a
   * first element is read or built in.
   */
  LazyStringList path_;
  private final UnknownFieldSet unknownFields;
  private byte memoizedIsInitialized = -1;
  private int memoizedSerializedSize = -1;
  /**
   * Presence bits: 0x1 id, 0x2 code, 0x4 handle, 0x8 size, 0x10 pos, 0x20 data. The path list has
   * no bit; its length shows whether it holds anything.
   */
  int bitField0_;
  int code_;
  int handle_;
  int id_;
  long pos_;
  long size_;

  // Reads the fields tag by tag; the repeated path list is made unmodifiable once reading ends
  private Protocol$Result(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    initFields();
    // Bit 0x4 records that this constructor replaced the shared empty list with its own.
    int mutableBits = 0;
    UnknownFieldSet.Builder unknownFieldsBuilder = UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        int tag = input.readTag();
        switch (tag) {
        case 0:
          done = true;
          break;
        case 8:
          this.bitField0_ |= 0x1;
          this.id_ = input.readInt32();
          break;
        case 16:
          this.bitField0_ |= 0x2;
          this.code_ = input.readInt32();
          break;
        case 26:
          // Creating the list on the first element keeps the shared empty list from being appended
          // to.
          if ((mutableBits & 0x4) != 4) {
            this.path_ = new LazyStringArrayList();
            mutableBits |= 0x4;
          }
          // Stores the raw bytes; getPath decodes them later.
          this.path_.add(input.readBytes());
          break;
        case 32:
          this.bitField0_ |= 0x4;
          this.handle_ = input.readInt32();
          break;
        case 40:
          this.bitField0_ |= 0x8;
          // size and pos are 64-bit here, unlike Command's 32-bit size.
          this.size_ = input.readInt64();
          break;
        case 48:
          this.bitField0_ |= 0x10;
          this.pos_ = input.readInt64();
          break;
        case 58:
          this.bitField0_ |= 0x20;
          this.data_ = input.readBytes();
          break;
        default:
          if (!parseUnknownField(input, unknownFieldsBuilder, extensionRegistry, tag))
            done = true;
          break;
        }
      }
    } catch (InvalidProtocolBufferException e) {
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
    } finally {
      // Because this is in finally, the wrap also applies to an unfinished message attached to a
      // parse error.
      if ((mutableBits & 0x4) == 4) {
        this.path_ = new UnmodifiableLazyStringList(this.path_);
      }
      this.unknownFields = unknownFieldsBuilder.build();
      makeExtensionsImmutable();
    }
  }

  /**
   * Used by buildPartial, which sets the fields and bits afterwards.
   */
  private Protocol$Result(GeneratedMessage.Builder builder)
  {
    super(builder);
    this.unknownFields = builder.getUnknownFields();
  }

  /**
   * Used only for the default instance; the static block calls initFields afterwards.
   */
  private Protocol$Result(boolean noInit) {
    this.unknownFields = UnknownFieldSet.getDefaultInstance();
  }

  public static Protocol$Result getDefaultInstance() {
    return defaultInstance;
  }

  public static final Descriptors.Descriptor getDescriptor() {
    return Protocol.internal_static_com_cydalin_dr_proto_Result_descriptor;
  }

  private void initFields() {
    this.id_ = 0;
    this.code_ = 0;
    this.path_ = LazyStringArrayList.EMPTY;
    this.handle_ = 0;
    this.size_ = 0L;
    this.pos_ = 0L;
    this.data_ = ByteString.EMPTY;
  }

  public static Protocol$Result$Builder newBuilder()
  {
    return Protocol$Result$Builder.create();
  }

  public static Protocol$Result$Builder newBuilder(Protocol$Result prototype) {
    return newBuilder().mergeFrom(prototype);
  }

  public static Protocol$Result parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
    return (Protocol$Result)PARSER.parseDelimitedFrom(input);
  }

  public static Protocol$Result parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
    return (Protocol$Result)PARSER.parseDelimitedFrom(input, extensionRegistry);
  }

  public static Protocol$Result parseFrom(ByteString data) throws InvalidProtocolBufferException {
    return (Protocol$Result)PARSER.parseFrom(data);
  }

  public static Protocol$Result parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
    return (Protocol$Result)PARSER.parseFrom(data, extensionRegistry);
  }

  public static Protocol$Result parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
    return (Protocol$Result)PARSER.parseFrom(input);
  }

  public static Protocol$Result parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
    return (Protocol$Result)PARSER.parseFrom(input, extensionRegistry);
  }

  public static Protocol$Result parseFrom(InputStream input) throws InvalidProtocolBufferException {
    return (Protocol$Result)PARSER.parseFrom(input);
  }

  public static Protocol$Result parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
    return (Protocol$Result)PARSER.parseFrom(input, extensionRegistry);
  }

  public static Protocol$Result parseFrom(byte[] data) throws InvalidProtocolBufferException {
    return (Protocol$Result)PARSER.parseFrom(data);
  }

  public static Protocol$Result parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
    return (Protocol$Result)PARSER.parseFrom(data, extensionRegistry);
  }

  public int getCode()
  {
    return this.code_;
  }

  public ByteString getData()
  {
    return this.data_;
  }

  public Protocol$Result getDefaultInstanceForType()
  {
    return defaultInstance;
  }

  public int getHandle()
  {
    return this.handle_;
  }

  public int getId()
  {
    return this.id_;
  }

  public Parser<Protocol$Result> getParserForType()
  {
    return PARSER;
  }

  public String getPath(int index)
  {
    // LazyStringList decodes the stored bytes to a String on access.
    return (String)this.path_.get(index);
  }

  public ByteString getPathBytes(int index)
  {
    return this.path_.getByteString(index);
  }

  public int getPathCount()
  {
    return this.path_.size();
  }

  /**
   * Returns the stored list without copying; after parsing or building it is either the shared
   * empty list or an unmodifiable one.
   */
  public List<String> getPathList()
  {
    return this.path_;
  }

  public long getPos()
  {
    return this.pos_;
  }

  public int getSerializedSize()
  {
    // Cached after the first call; -1 means not yet computed.
    int size = this.memoizedSerializedSize;
    if (size != -1) {
      return size;
    }
    size = 0;
    if ((this.bitField0_ & 0x1) == 1) {
      size += CodedOutputStream.computeInt32Size(1, this.id_);
    }
    if ((this.bitField0_ & 0x2) == 2) {
      size += CodedOutputStream.computeInt32Size(2, this.code_);
    }
    // Field 3 is repeated and unpacked, so each element costs a one-byte tag (26) plus its length
    // prefix and bytes. For example, paths "a" and "bc" give (1+1) + (1+2) = 5, plus 2 tag bytes,
    // for 7.
    int dataSize = 0;
    for (int i = 0; i < this.path_.size(); i++) {
      dataSize += CodedOutputStream.computeBytesSizeNoTag(this.path_.getByteString(i));
    }
    size = size + dataSize + 1 * getPathList().size();
    if ((this.bitField0_ & 0x4) == 4) {
      size += CodedOutputStream.computeInt32Size(4, this.handle_);
    }
    if ((this.bitField0_ & 0x8) == 8) {
      size += CodedOutputStream.computeInt64Size(5, this.size_);
    }
    if ((this.bitField0_ & 0x10) == 16) {
      size += CodedOutputStream.computeInt64Size(6, this.pos_);
    }
    if ((this.bitField0_ & 0x20) == 32) {
      size += CodedOutputStream.computeBytesSize(7, this.data_);
    }
    size += getUnknownFields().getSerializedSize();
    this.memoizedSerializedSize = size;
    return size;
  }

  public long getSize()
  {
    return this.size_;
  }

  public final UnknownFieldSet getUnknownFields()
  {
    return this.unknownFields;
  }

  public boolean hasCode() {
    return (this.bitField0_ & 0x2) == 2;
  }

  public boolean hasData() {
    return (this.bitField0_ & 0x20) == 32;
  }

  public boolean hasHandle() {
    return (this.bitField0_ & 0x4) == 4;
  }

  public boolean hasId()
  {
    return (this.bitField0_ & 0x1) == 1;
  }

  public boolean hasPos() {
    return (this.bitField0_ & 0x10) == 16;
  }

  public boolean hasSize() {
    return (this.bitField0_ & 0x8) == 8;
  }

  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable()
  {
    return Protocol.internal_static_com_cydalin_dr_proto_Result_fieldAccessorTable.ensureFieldAccessorsInitialized(Protocol$Result.class, Protocol$Result$Builder.class);
  }

  /**
   * Only id and code are required; path, handle, size, pos and data may be absent.
   */
  public final boolean isInitialized()
  {
    int initialized = this.memoizedIsInitialized;
    if (initialized != -1) {
      return initialized == 1;
    }
    if (!hasId()) {
      this.memoizedIsInitialized = 0;
      return false;
    }
    if (!hasCode()) {
      this.memoizedIsInitialized = 0;
      return false;
    }
    this.memoizedIsInitialized = 1;
    return true;
  }

  public Protocol$Result$Builder newBuilderForType()
  {
    return newBuilder();
  }

  protected Protocol$Result$Builder newBuilderForType(GeneratedMessage.BuilderParent parent)
  {
    return new Protocol$Result$Builder(parent);
  }

  public Protocol$Result$Builder toBuilder()
  {
    return newBuilder(this);
  }

  protected Object writeReplace() throws java.io.ObjectStreamException
  {
    return super.writeReplace();
  }

  public void writeTo(CodedOutputStream output)
    throws IOException
  {
    // Fills the size cache before writing.
    getSerializedSize();
    if ((this.bitField0_ & 0x1) == 1) {
      output.writeInt32(1, this.id_);
    }
    if ((this.bitField0_ & 0x2) == 2) {
      output.writeInt32(2, this.code_);
    }
    // Writes one tag-3 entry per element, in list order; an empty list writes nothing.
    for (int i = 0; i < this.path_.size(); i++) {
      output.writeBytes(3, this.path_.getByteString(i));
    }
    if ((this.bitField0_ & 0x4) == 4) {
      output.writeInt32(4, this.handle_);
    }
    if ((this.bitField0_ & 0x8) == 8) {
      output.writeInt64(5, this.size_);
    }
    if ((this.bitField0_ & 0x10) == 16) {
      output.writeInt64(6, this.pos_);
    }
    if ((this.bitField0_ & 0x20) == 32) {
      output.writeBytes(7, this.data_);
    }
    getUnknownFields().writeTo(output);
  }

  /**
   * Result.PARSER: every parseFrom variant ends here and reads through the message's stream
   * constructor.
   */
  static final class Protocol$Result$1 extends AbstractParser<Protocol$Result>
  {
    public Protocol$Result parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException
    {
      return new Protocol$Result(input, extensionRegistry);
    }
  }

  /**
   * Builder of Result. Here path has a bit of its own (0x4: this builder owns a mutable list), so
   * handle, size, pos and data take 0x8 through 0x40 and move down one place in buildPartial.
   */
  public static final class Protocol$Result$Builder extends GeneratedMessage.Builder<Protocol$Result$Builder>
    implements Protocol$ResultOrBuilder
  {
    private int bitField0_;
    private int id_ = 0;
    private int code_ = 0;
    /**
     * Starts as the shared empty list, which ensurePathIsMutable replaces before the first change.
     */
    private LazyStringList path_ = LazyStringArrayList.EMPTY;
    private int handle_ = 0;
    private long size_ = 0L;
    private long pos_ = 0L;
    private ByteString data_ = ByteString.EMPTY;

    Protocol$Result$Builder() {
    }

    Protocol$Result$Builder(GeneratedMessage.BuilderParent parent) {
      super(parent);
    }

    static Protocol$Result$Builder create() {
      return new Protocol$Result$Builder();
    }

    public static final Descriptors.Descriptor getDescriptor() {
      return Protocol.internal_static_com_cydalin_dr_proto_Result_descriptor;
    }

    protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
      return Protocol.internal_static_com_cydalin_dr_proto_Result_fieldAccessorTable.ensureFieldAccessorsInitialized(Protocol$Result.class, Protocol$Result$Builder.class);
    }

    /**
     * Also drops bit 0x4, so the next path change copies the list instead of editing the shared
     * empty one.
     */
    public Protocol$Result$Builder clear() {
      super.clear();
      this.id_ = 0;
      this.bitField0_ &= ~0x1;
      this.code_ = 0;
      this.bitField0_ &= ~0x2;
      this.path_ = LazyStringArrayList.EMPTY;
      this.bitField0_ &= ~0x4;
      this.handle_ = 0;
      this.bitField0_ &= ~0x8;
      this.size_ = 0L;
      this.bitField0_ &= ~0x10;
      this.pos_ = 0L;
      this.bitField0_ &= ~0x20;
      this.data_ = ByteString.EMPTY;
      this.bitField0_ &= ~0x40;
      return this;
    }

    public Protocol$Result$Builder clone() {
      return create().mergeFrom(buildPartial());
    }

    public Descriptors.Descriptor getDescriptorForType() {
      return Protocol.internal_static_com_cydalin_dr_proto_Result_descriptor;
    }

    public Protocol$Result getDefaultInstanceForType() {
      return Protocol$Result.getDefaultInstance();
    }

    /**
     * Throws when id or code is missing.
     */
    public Protocol$Result build() {
      Protocol$Result result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    /**
     * Maps builder bits to message bits; for example, builder bits 0x1 | 0x8 (id, handle) become
     * message bits 0x1 | 0x4.
     */
    public Protocol$Result buildPartial() {
      Protocol$Result result = new Protocol$Result(this);
      int from_bitField0_ = this.bitField0_;
      int to_bitField0_ = 0;
      if ((from_bitField0_ & 0x1) == 0x1) {
        to_bitField0_ |= 0x1;
      }
      result.id_ = this.id_;
      if ((from_bitField0_ & 0x2) == 0x2) {
        to_bitField0_ |= 0x2;
      }
      result.code_ = this.code_;
      // The built message gets an unmodifiable view; the builder copies again on its next change.
      if ((this.bitField0_ & 0x4) == 0x4) {
        this.path_ = new UnmodifiableLazyStringList(this.path_);
        this.bitField0_ &= ~0x4;
      }
      result.path_ = this.path_;
      if ((from_bitField0_ & 0x8) == 0x8) {
        to_bitField0_ |= 0x4;
      }
      result.handle_ = this.handle_;
      if ((from_bitField0_ & 0x10) == 0x10) {
        to_bitField0_ |= 0x8;
      }
      result.size_ = this.size_;
      if ((from_bitField0_ & 0x20) == 0x20) {
        to_bitField0_ |= 0x10;
      }
      result.pos_ = this.pos_;
      if ((from_bitField0_ & 0x40) == 0x40) {
        to_bitField0_ |= 0x20;
      }
      result.data_ = this.data_;
      result.bitField0_ = to_bitField0_;
      onBuilt();
      return result;
    }

    public Protocol$Result$Builder mergeFrom(Message other) {
      if (other instanceof Protocol$Result) {
        return mergeFrom((Protocol$Result) other);
      }
      super.mergeFrom(other);
      return this;
    }

    public Protocol$Result$Builder mergeFrom(Protocol$Result other) {
      if (other == Protocol$Result.getDefaultInstance()) {
        return this;
      }
      if (other.hasId()) {
        setId(other.getId());
      }
      if (other.hasCode()) {
        setCode(other.getCode());
      }
      // An empty builder list simply takes other's list and clears bit 0x4, so the next edit
      // copies it. A non-empty list is made private, and other's elements are appended after its
      // own.
      if (!other.path_.isEmpty()) {
        if (this.path_.isEmpty()) {
          this.path_ = other.path_;
          this.bitField0_ &= ~0x4;
        } else {
          ensurePathIsMutable();
          this.path_.addAll(other.path_);
        }
        onChanged();
      }
      if (other.hasHandle()) {
        setHandle(other.getHandle());
      }
      if (other.hasSize()) {
        setSize(other.getSize());
      }
      if (other.hasPos()) {
        setPos(other.getPos());
      }
      if (other.hasData()) {
        setData(other.getData());
      }
      // The unknown fields of other are merged into this builder's set.
      mergeUnknownFields(other.getUnknownFields());
      return this;
    }

    public final boolean isInitialized() {
      return hasId() && hasCode();
    }

    /**
     * On a parse error, the partly read message is merged in the finally block before the
     * exception leaves, so the builder keeps what was read.
     */
    public Protocol$Result$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws IOException
    {
      Protocol$Result parsedMessage = null;
      try {
        parsedMessage = Protocol$Result.PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        parsedMessage = (Protocol$Result) e.getUnfinishedMessage();
        throw e;
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }

    public boolean hasId() {
      return (this.bitField0_ & 0x1) == 0x1;
    }

    public int getId() {
      return this.id_;
    }

    public Protocol$Result$Builder setId(int value) {
      this.bitField0_ |= 0x1;
      this.id_ = value;
      onChanged();
      return this;
    }

    public Protocol$Result$Builder clearId() {
      this.bitField0_ &= ~0x1;
      this.id_ = 0;
      onChanged();
      return this;
    }

    public boolean hasCode() {
      return (this.bitField0_ & 0x2) == 0x2;
    }

    public int getCode() {
      return this.code_;
    }

    public Protocol$Result$Builder setCode(int value) {
      this.bitField0_ |= 0x2;
      this.code_ = value;
      onChanged();
      return this;
    }

    public Protocol$Result$Builder clearCode() {
      this.bitField0_ &= ~0x2;
      this.code_ = 0;
      onChanged();
      return this;
    }

    /**
     * Copy on write: if this builder does not yet own path_ (bit 0x4 clear), the list is copied
     * into a new LazyStringArrayList and the bit is set, so later changes edit only the copy.
     */
    private void ensurePathIsMutable() {
      if ((this.bitField0_ & 0x4) != 0x4) {
        this.path_ = new LazyStringArrayList(this.path_);
        this.bitField0_ |= 0x4;
      }
    }

    /**
     * Wraps the current list in a read-only view rather than copying it.
     */
    public List<String> getPathList() {
      return Collections.unmodifiableList(this.path_);
    }

    public int getPathCount() {
      return this.path_.size();
    }

    public String getPath(int index) {
      return (String) this.path_.get(index);
    }

    public ByteString getPathBytes(int index) {
      return this.path_.getByteString(index);
    }

    /**
     * list.set throws IndexOutOfBoundsException for an index outside the current list.
     */
    public Protocol$Result$Builder setPath(int index, String value) {
      if (value == null) {
        throw new NullPointerException();
      }
      ensurePathIsMutable();
      this.path_.set(index, value);
      onChanged();
      return this;
    }

    public Protocol$Result$Builder addPath(String value) {
      if (value == null) {
        throw new NullPointerException();
      }
      ensurePathIsMutable();
      this.path_.add(value);
      onChanged();
      return this;
    }

    public Protocol$Result$Builder addAllPath(Iterable<String> values) {
      ensurePathIsMutable();
      // The inherited addAll helper appends every value to the list this builder now owns.
      addAll(values, this.path_);
      onChanged();
      return this;
    }

    /**
     * Returns to the shared empty list and drops ownership, leaving alone any list a built message
     * may hold.
     */
    public Protocol$Result$Builder clearPath() {
      this.path_ = LazyStringArrayList.EMPTY;
      this.bitField0_ &= ~0x4;
      onChanged();
      return this;
    }

    public Protocol$Result$Builder addPathBytes(ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      ensurePathIsMutable();
      this.path_.add(value);
      onChanged();
      return this;
    }

    public boolean hasHandle() {
      return (this.bitField0_ & 0x8) == 0x8;
    }

    public int getHandle() {
      return this.handle_;
    }

    /**
     * Builder bit 0x8 becomes message bit 0x4 in buildPartial.
     */
    public Protocol$Result$Builder setHandle(int value) {
      this.bitField0_ |= 0x8;
      this.handle_ = value;
      onChanged();
      return this;
    }

    public Protocol$Result$Builder clearHandle() {
      this.bitField0_ &= ~0x8;
      this.handle_ = 0;
      onChanged();
      return this;
    }

    public boolean hasSize() {
      return (this.bitField0_ & 0x10) == 0x10;
    }

    public long getSize() {
      return this.size_;
    }

    public Protocol$Result$Builder setSize(long value) {
      this.bitField0_ |= 0x10;
      this.size_ = value;
      onChanged();
      return this;
    }

    public Protocol$Result$Builder clearSize() {
      this.bitField0_ &= ~0x10;
      this.size_ = 0L;
      onChanged();
      return this;
    }

    public boolean hasPos() {
      return (this.bitField0_ & 0x20) == 0x20;
    }

    public long getPos() {
      return this.pos_;
    }

    public Protocol$Result$Builder setPos(long value) {
      this.bitField0_ |= 0x20;
      this.pos_ = value;
      onChanged();
      return this;
    }

    public Protocol$Result$Builder clearPos() {
      this.bitField0_ &= ~0x20;
      this.pos_ = 0L;
      onChanged();
      return this;
    }

    public boolean hasData() {
      return (this.bitField0_ & 0x40) == 0x40;
    }

    public ByteString getData() {
      return this.data_;
    }

    /**
     * Null is rejected; clearData restores ByteString.EMPTY.
     */
    public Protocol$Result$Builder setData(ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      this.bitField0_ |= 0x40;
      this.data_ = value;
      onChanged();
      return this;
    }

    public Protocol$Result$Builder clearData() {
      this.bitField0_ &= ~0x40;
      this.data_ = ByteString.EMPTY;
      onChanged();
      return this;
    }
  }

  static
  {
    // The default instance has no presence bits, an empty path list and empty data; mergeFrom
    // recognises it by identity.
    defaultInstance = new Protocol$Result(true);
    defaultInstance.initFields();
  }
}
