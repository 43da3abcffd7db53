package com.branoro.annto.rest.result;

/**
 * Answer of driverProfit; no caller reads its fields.
 */
public class DriverProfitResult {
}
