package com.example.DimensionalFogMod;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.util.text.translation.LanguageMap;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Optionally replaces Extra Planets' planet and moon translation values with
 * plain names. The replaced originals are remembered and put back when the
 * toggle is turned off; they are forgotten when the active language map
 * instance changes.
 */
public final class ExtraPlanetsNameCompatibility {

    private static final Logger LOGGER = LogManager.getLogger("StarTweaker");

    private static final Map<String, String> RENAMED_TRANSLATIONS = new LinkedHashMap<String, String>();
    /**
     * Values that refresh() replaced, keyed like RENAMED_TRANSLATIONS; a null value means the key
     * had no entry before and is removed on restore.
     */
    private static final Map<String, String> originalTranslations = new LinkedHashMap<String, String>();

    private static Map<String, String> activeLanguageList;

    static {
        add("planet.MercuryEP", "Mercury");
        add("planet.VenusEP", "Venus");
        add("planet.CeresEP", "Ceres");
        add("planet.JupiterEP", "Jupiter");
        add("planet.SaturnEP", "Saturn");
        add("planet.UranusEP", "Uranus");
        add("planet.NeptuneEP", "Neptune");
        add("planet.PlutoEP", "Pluto");
        add("planet.ErisEP", "Eris");

        add("moon.tritonEP", "Triton");
        add("moon.callistoEP", "Callisto");
        add("moon.europaEP", "Europa");
        add("moon.ganymedeEP", "Ganymede");
        add("moon.ioEP", "Io");
        add("moon.deimosEP", "Deimos");
        add("moon.phobosEP", "Phobos");
        add("moon.oberonEP", "Oberon");
        add("moon.titanEP", "Titan");
        add("moon.rheaEP", "Rhea");
        add("moon.iapetusEP", "Iapetus");
        add("moon.titaniaEP", "Titania");
    }

    private ExtraPlanetsNameCompatibility() {}

    private static void add(String key, String value) {
        RENAMED_TRANSLATIONS.put(key, value);
    }

    public static boolean isEnabled() {
        return DimensionalFogMod.config != null
                && DimensionalFogMod.config.get(
                        "client",
                        "extraPlanetsGalaxySpaceNameFix",
                        false).getBoolean();
    }

    public static void setEnabled(boolean enabled) {
        if (DimensionalFogMod.config != null) {
            DimensionalFogMod.config
                    .get("client",
                            "extraPlanetsGalaxySpaceNameFix",
                            false)
                    .set(enabled);
            DimensionalFogMod.config.save();
        }

        refresh();
    }

    public static void refresh() {
        if (!Loader.isModLoaded("extraplanets")) {
            return;
        }

        Map<String, String> translations = getLanguageList();
        if (translations == null) {
            return;
        }

        // A new language map instance means the saved originals belong to a map no longer in use,
        // so they are dropped rather than written into the new one.
        if (activeLanguageList != translations) {
            activeLanguageList = translations;
            originalTranslations.clear();
        }

        if (!isEnabled()) {
            restore(translations);
            return;
        }

        for (Map.Entry<String, String> entry : RENAMED_TRANSLATIONS.entrySet()) {
            String key = entry.getKey();
            String replacement = entry.getValue();
            String current = translations.get(key);

            // Keys already holding the plain name are skipped, so calling refresh() repeatedly
            // never overwrites a saved original with the replacement itself.
            if (replacement.equals(current)) {
                continue;
            }

            // The put happens before the replacement so restore() can undo it; current may be null
            // when the key is absent.
            originalTranslations.put(key, current);
            translations.put(key, replacement);
        }
    }

    private static void restore(Map<String, String> translations) {
        for (Map.Entry<String, String> entry : originalTranslations.entrySet()) {
            String replacement = RENAMED_TRANSLATIONS.get(entry.getKey());
            // A value changed since replacement, for example by a resource reload, is left alone
            // instead of being reverted.
            if (!replacement.equals(translations.get(entry.getKey()))) {
                continue;
            }

            if (entry.getValue() == null) {
                translations.remove(entry.getKey());
            } else {
                translations.put(entry.getKey(), entry.getValue());
            }
        }
        originalTranslations.clear();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> getLanguageList() {
        try {
            LanguageMap languageMap = (LanguageMap) ObfuscationReflectionHelper.getPrivateValue(
                    LanguageMap.class, null, "instance", "field_74817_a");
            // Returns the live backing map, so puts and removes change translations immediately.
            return (Map<String, String>) ObfuscationReflectionHelper.getPrivateValue(
                    LanguageMap.class, languageMap, "languageList", "field_74816_c");
        } catch (Exception exception) {
            // Any reflection failure leaves translations untouched; refresh() returns without
            // changing state.
            LOGGER.warn("Unable to apply Extra Planets name compatibility translations", exception);
            return null;
        }
    }
}
