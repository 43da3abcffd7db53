package com.branoro.annto.rest.result;

/**
 * Answer of getProfitByCompanyId; no caller reads its fields.
 */
public class CarrierProfitResult {
}
