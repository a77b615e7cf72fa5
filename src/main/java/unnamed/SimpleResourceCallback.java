package unnamed;

import com.bumptech.glide.load.DataSource;

/**
 * @param <ResourceT> The type of the loaded resource.
 */
@Deprecated
public abstract class SimpleResourceCallback<ResourceT>
    implements ResourceListener<ResourceT> {
  /**
   * Return value is the listener's answer for this load. isFirstResource and isAlternateResource
   * tell which of several results this is.
   */
  public abstract boolean onResourceReady(ResourceT resource, Object model,
      ResourceTarget<ResourceT> target, DataSource dataSource, boolean isFirstResource,
      boolean isAlternateResource);

  /**
   * Default ignores cleared loads, so subclasses need only implement onResourceReady.
   */
  public void onLoadCleared(Object placeholder) {
    // Subclasses should override
  }
}
