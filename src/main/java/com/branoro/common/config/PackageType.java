/*
 * Names five package kinds as a closed set of singleton enum values.
 */
package com.branoro.common.config;

public enum PackageType {
    CONNECT, MAP, MMP, ANNTO, HOME
}
