package com.branoro.annto.rest.result;

/**
 * Answer of getCompanyVate; no caller reads its fields.
 */
public class CarrierVateResult {
}
