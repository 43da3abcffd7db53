package com.branoro.annto.rest.result;

/**
 * Answer of getCompanyById; no caller reads its fields.
 */
public class CarrierInfoResult {
}
