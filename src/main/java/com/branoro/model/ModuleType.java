/*
 * Install states of a module; returnModuleType matches an exact, case-sensitive name and returns
 * null when nothing matches.
 */
package com.branoro.model;

public enum ModuleType {
    UNINSTALLED,
    INSTALLED,
    UPDATABLE;

    public static ModuleType returnModuleType(String value) {
        for (ModuleType moduleType : values()) {
            if (moduleType.name().equals(value)) {
                return moduleType;
            }
        }
        return null;
    }
}
