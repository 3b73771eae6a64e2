package com.example.DimensionalFogMod;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.minecraftforge.fml.relauncher.IFMLLoadingPlugin;

import zone.rong.mixinbooter.IEarlyMixinLoader;

@IFMLLoadingPlugin.Name("StarTweaks")
@IFMLLoadingPlugin.MCVersion("1.12.2")
@IFMLLoadingPlugin.TransformerExclusions({"com.example.DimensionalFogMod.ExtraPlanetsHudTransformer"})
public class DimFogLoadingPlugin implements IFMLLoadingPlugin, IEarlyMixinLoader {

    @Override
    public List<String> getMixinConfigs() {
        return Arrays.asList("mixins.fog.json", "mixins.pressure.json", "mixins.dynamiclights.json");
    }

    @Override
    public String[] getASMTransformerClass() {
        return new String[]{"com.example.DimensionalFogMod.ExtraPlanetsHudTransformer"};
    }

    @Override public String getModContainerClass() { return null; }
    @Override public String getSetupClass() { return null; }
    @Override public void injectData(Map<String, Object> data) { }
    @Override public String getAccessTransformerClass() { return null; }
}
