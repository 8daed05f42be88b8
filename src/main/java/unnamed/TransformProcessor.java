/*
 * Transform stage with a single operation that processes an input into a given output.
 */
package unnamed;

public interface TransformProcessor extends TransformStage {
  void process(TransformInput input, TransformOutput output);
}
