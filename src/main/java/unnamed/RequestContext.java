/*
 * ContextWrapper that carries the collaborators used for handling requests alongside the
 * application context. The pipeline is reached through a holder built from the supplied factory.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;

import java.util.List;

public final class RequestContext extends ContextWrapper {
  public static final ContextDefaults DEFAULT_INSTANCE = new ContextDefaults();

  public final ContextKeyStore keyStore;
  public final CacheStore cacheStore;
  public final List interceptors;
  public final MetricsSink metricsSink;
  public final ConfigProvider configProvider;
  public final ContextExecutor primaryExecutor;
  public final PipelineHolder pipelineHolder;
  /**
   * The only non-final instance field; it starts as null.
   */
  public SessionListener sessionListener;

  public RequestContext(
      Context context,
      ContextKeyStore keyStore,
      PipelineFactory pipelineFactory,
      CacheStore cacheStore,
      CacheStore secondaryCacheStore,
      MetricsSink metricsSink,
      List interceptors,
      ConfigProvider configProvider,
      ContextExecutor primaryExecutor) {
    // The wrapper is built on getApplicationContext rather than on the passed context, and the
    // passed context is not stored, so an Activity passed in is not retained here.
    super(context.getApplicationContext());
    this.keyStore = keyStore;
    this.cacheStore = cacheStore;
    this.interceptors = interceptors;
    this.metricsSink = metricsSink;
    this.configProvider = configProvider;
    this.primaryExecutor = primaryExecutor;

    // getPipeline returns whatever this holder's get yields, cast to Pipeline.
    pipelineHolder = new PipelineHolder(pipelineFactory);
  }

  public final Pipeline getPipeline() {
    return (Pipeline) pipelineHolder.get();
  }
}
