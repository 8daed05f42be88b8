/*
 * Builds a log description string in one of two shapes, chosen by the constructor used. Mode 0
 * describes a TileEngine's paused continuous transform types and its tag. Mode 1 describes a
 * TileGridManager's sizes, maximum sample size, tile grid and decoder. invoke rebuilds the string
 * on every call; nothing is cached.
 */
package unnamed;

import java.util.List;

public final class DescriptionSupplier implements Thunk {
  public final byte mode;
  /**
   * Holds the depth in mode 0 and the maximum sample size in mode 1.
   */
  public final int tileSize;
  public final Object source;

  public DescriptionSupplier(int depth, TileEngine engine) {
    mode = 0;
    tileSize = depth;
    source = engine;
  }

  @Override
  public final Object invoke() {
    switch (mode) {
      case 0:
        {
          TileEngine engine = (TileEngine) this.source;
          List pausedTypes = TransformTypes.ALL;
          // TransformTypes.ALL is filtered by a TypeFilter built from tileSize, and each remaining
          // entry is mapped to its name; the resulting list is then joined inside square brackets.
          ChainedSequence filteredTypes =
              new ChainedSequence(
                  new ChainedSequence(
                      new ListSequence(pausedTypes, (byte) 0),
                      new TypeFilter(tileSize),
                      (byte) 1),
                  new TypeNameMapper((byte) 0));

          String typesString =
              JoinUtils.joinToString(SequenceUtils.toList(filteredTypes), null, "[", "]", null, 57);
          return "SubsamplingEngine. pausedContinuousTransformTypes="
              + typesString
              + ". '"
              + engine.getTag()
              + "'";
        }
      default:
        {
          TileGridManager manager = (TileGridManager) this.source;
          String srcSize = SizeFormat.toShortString(manager.imageInfo.size);
          String content = SizeFormat.toShortString(manager.contentSize);
          String preferred = SizeFormat.toShortString(manager.preferredTileSize);
          // The grid map and decoder.describe() are read at invoke time, so the text reflects the
          // manager's state when the description is requested, not at construction.
          String tiles = MapFormat.toDescription(manager.sortedTileGridMap);
          String decoderInfo = manager.decoder.describe();
          return "TileManager. init. imageSize="
              + srcSize
              + ", contentSize="
              + content
              + ", preferredTileSize="
              + preferred
              + ", maxSampleSize="
              + tileSize
              + ", sortedTileGridMap="
              + tiles
              + ". '"
              + decoderInfo
              + "'";
        }
    }
  }

  public DescriptionSupplier(TileGridManager manager, int sampleSize) {
    mode = 1;
    source = manager;
    tileSize = sampleSize;
  }
}
