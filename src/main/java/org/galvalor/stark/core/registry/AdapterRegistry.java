package org.galvalor.stark.core.registry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.galvalor.stark.core.BaseCustomNetWork;

/**
 * Adapter classes by name, registered by the adapters when they are initialised.
 */
public class AdapterRegistry {
    public static final Map<String, Class<? extends BaseCustomNetWork>> adapterClasses = new ConcurrentHashMap<>();
}
