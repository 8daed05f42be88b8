/*
 * A concrete ConfigBase that is built either empty or from another ConfigBase passed to the
 * superclass.
 */
package unnamed;

public final class DefaultConfig extends ConfigBase {

    public DefaultConfig() {
        super();
    }

    public DefaultConfig(ConfigBase config){
        super(config);
    }
}
