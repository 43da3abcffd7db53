/*
 * Mutable top-level string tags for contact sheet actions; as vars, any code may reassign them.
 */
package com.drarezo.contacts.model

//操作TAG
var TAG_PHONE_SAVE = "PHONE_SAVE"
var TAG_PHONE_ADD_ADDRESS_BOOK = "ADD_ADDRESS_BOOK"
var TAG_PHONE_UPDATE_ADDRESS_BOOK = "UPDATE_ADDRESS_BOOK"
var TAG_SAVE_PROFILE_PICTURE = "SAVE_PROFILE_PICTURE"
var TAG_CALL = "CALL"
var TAG_COPY = "COPY"
var TAG_MAIL = "MAIL"
