/*
 * Fills a RouteRegistry for a scheme. onRegister looks up the ConfigHandler stored under that
 * scheme and falls back to the one under "default". It lets that handler populate a fresh
 * RegisterBundle, then registers each route item and hands the bundle's interceptors to the
 * registry.
 */
package com.dornenex.mvpbase.andserver.processor.generator;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ConfigHandler;
import unnamed.ConfigRegistrar;
import unnamed.DefaultConfigHandler;
import unnamed.RegisterBundle;
import unnamed.RouteItem;
import unnamed.RouteRegistry;

public final class ConfigRegister implements ConfigRegistrar {

    private Map<String, ConfigHandler> mMap;

    public ConfigRegister() {
        mMap = new HashMap<>();
        mMap.put("default", new DefaultConfigHandler());
    }

    @Override
    public void onRegister(Context context, String scheme, RouteRegistry registry) {
        ConfigHandler handler = mMap.get(scheme);
        // Only "default" is ever put in the map, so every scheme, null included, ends up with the
        // DefaultConfigHandler.
        if (handler == null) {
            handler = mMap.get("default");
        }
        if (handler != null) {
            RegisterBundle bundle = RegisterBundle.create();
            handler.handle(context, bundle);
            List<RouteItem> items = bundle.getItems();
            if (items != null && !items.isEmpty()) {
                for (RouteItem item : items) {
                    registry.registerItem(item);
                }
            }
            registry.addInterceptors(bundle.getInterceptors());
        }
    }
}
