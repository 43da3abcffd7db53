package com.branoro.annto.rest.result;

/**
 * Answer of getOrderNum; no caller reads its fields.
 */
public class CarrierOrderNumResult {
}
