// Stand-in for Fabric Loader's LanguageAdapter: makes an entrypoint object from its value.
package net.fabricmc.loader.api;

public interface LanguageAdapter {
    <T> T create(ModContainer mod, String value, Class<T> type) throws Exception;
}
