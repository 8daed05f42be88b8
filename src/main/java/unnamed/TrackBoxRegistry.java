/*
 * Turns parsed MP4 box headers into Box objects by looking up the header's type code in a map of
 * classes. Static initializers run in source order and build the general MP4 table and the
 * data-reference table. create instantiates the matching class with the header, falls back to
 * LeafBox for unknown codes, and hands container boxes a registry for their children, so nested
 * boxes keep resolving through the same lookup.
 */
package unnamed;

import java.util.HashMap;

import org.jaudiotagger.audio.generic.Utils;

public final class TrackBoxRegistry implements BoxFactory {
  static {
    // Keys are four-character box type codes matched exactly by create's HashMap lookup, so case
    // and trailing spaces matter.
    TypeMapping mp4BoxTypes = new TypeMappingImpl((byte) 1);
    // entries is filled directly as a HashMap from type code to Box class, and create reads it the
    // same way.
    HashMap mp4Names = (HashMap) mp4BoxTypes.entries;
    int mvexCode = MovieExtendsBox.TYPE_CODE;
    mp4Names.put("mvex", MovieExtendsBox.class);
    mp4Names.put("mehd", MovieExtendsHeaderBox.class);
    mp4Names.put("sidx", SegmentIndexBox.class);
    mp4Names.put("styp", SegmentTypeBox.class);
    mp4Names.put("trex", TrackExtendsBox.class);
    mp4Names.put("", FragmentDefaultsBox.class);
    mp4Names.put("ftyp", FileTypeBox.class);
    int moovCode = MovieBox.TYPE_CODE;
    mp4Names.put("moov", MovieBox.class);
    mp4Names.put("", MoviePartBox.class);
    int trakCode = TrackBox.TYPE_CODE;
    mp4Names.put("trak", TrackBox.class);
    mp4Names.put("", TrackPartBox.class);
    // Codes mapped to the generic ContainerBox need no class of their own; create's container
    // branch still hands them this registry.
    mp4Names.put("edts", ContainerBox.class);
    mp4Names.put("elst", EditListBox.class);
    int mdiaCode = MediaBox.TYPE_CODE;
    mp4Names.put("mdia", MediaBox.class);
    mp4Names.put("", MediaPartBox.class);
    int minfCode = MediaInfoBox.TYPE_CODE;
    mp4Names.put("minf", MediaInfoBox.class);
    mp4Names.put("", BaseSimpleTask.class);
    int dinfCode = DataInfoBox.TYPE_CODE;
    mp4Names.put("dinf", DataInfoBox.class);
    mp4Names.put("", ContainerBox.class);
    int tableCode = TableBox.TYPE_CODE;
    mp4Names.put("", TableBox.class);
    mp4Names.put("", TimeTableBox.class);
    mp4Names.put("", SyncTableBox.class);
    mp4Names.put("", DescriptionTableBox.class);
    mp4Names.put("", SizeTableBox.class);
    mp4Names.put("", ChunkTableBox.class);
    mp4Names.put("stco", ChunkOffsetBox.class);
    mp4Names.put("keys", KeysBox.class);
    mp4Names.put("ilst", ItemListBox.class);
    mp4Names.put("moof", ContainerBox.class);
    mp4Names.put("traf", ContainerBox.class);
    mp4Names.put("mfra", ContainerBox.class);
    mp4Names.put("skip", ContainerBox.class);
    int metaCode = MetaBox.TYPE_CODE;
    mp4Names.put("meta", MetaBox.class);
    int drefCode = DataRefBox.TYPE_CODE;
    mp4Names.put("dref", DataRefBox.class);
    mp4Names.put("ipro", ContainerBox.class);
    mp4Names.put("sinf", ContainerBox.class);
    mp4Names.put("", OffsetTableBox.class);
    mp4Names.put("", ProtectionPartBox.class);
    mp4Names.put("clip", ContainerBox.class);
    mp4Names.put("", ClipPartBox.class);
    mp4Names.put("load", LoadBox.class);
    mp4Names.put("tapt", ContainerBox.class);
    mp4Names.put("", ContainerBox.class);
    mp4Names.put("", LeafBox.class);
    mp4Names.put("tref", ContainerBox.class);
    mp4Names.put("clef", ClefBox.class);
    mp4Names.put("prof", ProfBox.class);
    mp4Names.put("enof", EnofBox.class);
    mp4Names.put("gmin", GminBox.class);
    mp4Names.put("", InfoPartBox.class);
    int infoGroupCode = InfoGroupBox.TYPE_CODE;
    mp4Names.put("", InfoGroupBox.class);
    mp4Names.put("", ExtraInfoBox.class);
    mp4Names.put("name", NameBox.class);
    mp4Names.put("", LeafBox.class);
    mp4Names.put("", PayloadBox.class);
    mp4Names.put("", FragmentPartBox.class);
    int moofCode = MovieFragmentBox.TYPE_CODE;
    // put replaces any earlier value for the same key, so moof and traf end up as MovieFragmentBox
    // and TrackFragmentBox rather than ContainerBox.
    mp4Names.put("moof", MovieFragmentBox.class);
    int trafCode = TrackFragmentBox.TYPE_CODE;
    mp4Names.put("traf", TrackFragmentBox.class);
    mp4Names.put("", FragmentTrackPartBox.class);
    mp4Names.put("trun", TrackRunBox.class);
    // The static final field is assigned here although it is declared below; Java allows a plain
    // assignment to a later-declared field in an earlier initializer.
    MP4_BOX_TYPES = new TrackBoxRegistry(mp4BoxTypes);
  }

  /** Box types */
  public static final TrackBoxRegistry MP4_BOX_TYPES;

  static {
    TypeMapping audioSampleEntryBoxes = new TypeMappingImpl((byte) 1);
    HashMap audioSampleEntryNames = (HashMap) audioSampleEntryBoxes.entries;
    int waveCode = WaveBox.TYPE_CODE;
    audioSampleEntryNames.put("wave", WaveBox.class);
    audioSampleEntryNames.put("chan", ChannelBox.class);
    audioSampleEntryNames.put("esds", LeafBox.class);
  }

  /** Data reference types */
  public static final TrackBoxRegistry DREF_TYPES;

  static {
    // This table is used for the children of a DataRefBox. The url code keeps its trailing space
    // to stay four characters long, and alis and cios both map to AliasBox.
    TypeMapping drefBoxes = new TypeMappingImpl((byte) 1);
    HashMap drefNames = (HashMap) drefBoxes.entries;
    drefNames.put("url ", UrlBox.class);
    drefNames.put("alis", AliasBox.class);
    drefNames.put("cios", AliasBox.class);
    // Built during class initialization, so it is already set by the time create can run.
    DREF_TYPES = new TrackBoxRegistry(drefBoxes);
  }

  static {
    TypeMapping sampleEntryBoxes = new TypeMappingImpl((byte) 1);
    HashMap sampleEntryNames = (HashMap) sampleEntryBoxes.entries;
    sampleEntryNames.clear();

    sampleEntryBoxes.register("", AudioEntryBox.class);
    sampleEntryBoxes.register("", AudioEntryBox.class);
    sampleEntryBoxes.register("", AudioEntryBox.class);
    sampleEntryBoxes.register("", AudioEntryBox.class);
    sampleEntryBoxes.register("celp", AudioEntryBox.class);
    sampleEntryBoxes.register("", AudioEntryBox.class);
    sampleEntryBoxes.register("", AudioEntryBox.class);
    sampleEntryBoxes.register("", AudioEntryBox.class);
    sampleEntryBoxes.register("", AudioEntryBox.class);
    sampleEntryBoxes.register("midi", AudioEntryBox.class);
    sampleEntryBoxes.register("", AudioEntryBox.class);
    sampleEntryBoxes.register("alac", AudioEntryBox.class);
    sampleEntryBoxes.register("aach", AudioEntryBox.class);
    sampleEntryBoxes.register("aacl", AudioEntryBox.class);
    sampleEntryBoxes.register("aace", AudioEntryBox.class);
    sampleEntryBoxes.register("", AudioEntryBox.class);
    sampleEntryBoxes.register("", AudioEntryBox.class);
    sampleEntryBoxes.register("aacs", AudioEntryBox.class);
    sampleEntryBoxes.register("samr", AudioEntryBox.class);
    sampleEntryBoxes.register("", AudioEntryBox.class);
    sampleEntryBoxes.register("", AudioEntryBox.class);
    sampleEntryBoxes.register(new String(new byte[] {}), AudioEntryBox.class);
    sampleEntryBoxes.register(new String(new byte[] {}), AudioEntryBox.class);
    sampleEntryBoxes.register("aes3", AudioEntryBox.class);
    sampleEntryBoxes.register("NONE", AudioEntryBox.class);
    sampleEntryBoxes.register("raw ", AudioEntryBox.class);
    sampleEntryBoxes.register("twos", AudioEntryBox.class);
    sampleEntryBoxes.register("sowt", AudioEntryBox.class);
    sampleEntryBoxes.register("MAC3 ", AudioEntryBox.class);
    sampleEntryBoxes.register("MAC6 ", AudioEntryBox.class);
    sampleEntryBoxes.register("", AudioEntryBox.class);
    sampleEntryBoxes.register("", AudioEntryBox.class);
    sampleEntryBoxes.register("", AudioEntryBox.class);
    sampleEntryBoxes.register("", AudioEntryBox.class);
    sampleEntryBoxes.register("", AudioEntryBox.class);
    sampleEntryBoxes.register("ulaw", AudioEntryBox.class);
    sampleEntryBoxes.register("alaw", AudioEntryBox.class);
    sampleEntryBoxes.register("", AudioEntryBox.class);
    sampleEntryBoxes.register("", AudioEntryBox.class);
    sampleEntryBoxes.register("", AudioEntryBox.class);
    sampleEntryBoxes.register("", AudioEntryBox.class);
    sampleEntryBoxes.register("", AudioEntryBox.class);
    sampleEntryBoxes.register("", AudioEntryBox.class);
    sampleEntryBoxes.register("", AudioEntryBox.class);
    sampleEntryBoxes.register("", TimeEntryBox.class);
    sampleEntryBoxes.register("time", TimeEntryBox.class);
    sampleEntryBoxes.register("", TextEntryBox.class);
    sampleEntryBoxes.register("", TextEntryBox.class);
    sampleEntryBoxes.register("text", TextEntryBox.class);
    sampleEntryBoxes.register("", TextEntryBox.class);

    new TypeMappingImpl((byte) 1);
    HashMap sinfNames = (HashMap) new TypeMappingImpl((byte) 1).entries;
    sinfNames.put("frma", FormatBox.class);
    sinfNames.put("enda", EndianBox.class);
  }

  /**
   * The type-code-to-class table that create consults; the constructor stores the reference passed
   * in rather than a copy.
   */
  public final TypeMapping factories;

  public TrackBoxRegistry(TypeMapping factories) {
    this.factories = factories;
  }

  @Override
  public final Box create(BoxHeader rawBox) {
    // The header's type string is used as the lookup key as is, with no trimming or case folding.
    String type = rawBox.type;

    Class boxClass = (Class) ((HashMap) factories.entries).get(type);
    if (boxClass == null) {
      // Unknown codes still yield a box, a LeafBox wrapping the header, rather than null or an
      // exception.
      return new LeafBox(rawBox);
    }

    // The class is instantiated through Utils.newInstance with the header as the only argument, so
    // each registered class needs a constructor that accepts it.
    Box box = (Box) Utils.newInstance(boxClass, new Object[] {rawBox});
    if (box instanceof ContainerBox) {
      ContainerBox container = (ContainerBox) box;
      // Data-reference containers get DREF_TYPES as their factory instead of this registry, so
      // their children resolve the url, alis and cios codes.
      if (container instanceof DataRefBox) {
        container.factory = DREF_TYPES;
      } else {
        // Every other container is handed this same registry through applyFactory.
        container.applyFactory(this);
      }
    }
    // Non-container boxes are returned without a factory.
    return box;
  }
}
