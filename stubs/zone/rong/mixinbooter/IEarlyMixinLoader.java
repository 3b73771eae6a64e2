/* Stand-in for MixinBooter (host): only what the mod uses; not part of the mod. */
package zone.rong.mixinbooter;

import java.util.List;

public interface IEarlyMixinLoader {
    List<String> getMixinConfigs();
}
