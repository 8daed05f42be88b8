/*
 * Contract for adding and removing ConfigurationListener instances on an implementer.
 */
package unnamed;

public interface ConfigurationChangeRegistry {

    public void addOnConfigurationChangedListener(ConfigurationListener listener);
    public void removeOnConfigurationChangedListener(ConfigurationListener listener);
}
