/*
 * Keeps a ModelStore and defines model path names built with String.format. For example, the
 * translate entry becomes com.google.mlkit.translate.models, and the base entry is
 * package-private.
 */
package mlkit.models;

import common.TaggedLogger;

import mlkit.core.ModelStore;

public class ModelFileHelper {

  private static final TaggedLogger logger = new TaggedLogger("ModelFileHelper", "");

  public static final String translateModelsPath =
      String.format("com.google.mlkit.%s.models", "translate");
  public static final String customModelsPath =
      String.format("com.google.mlkit.%s.models", "custom");
  static final String baseModelsPath = String.format("com.google.mlkit.%s.models", "base");

  private final ModelStore modelStore;

  public ModelFileHelper(ModelStore modelStore) {
    this.modelStore = modelStore;
  }
}
