/*
 * Gson type token for a nullable list of nullable ElementMsgCard items.
 */
package com.drarezo.sn

import com.google.gson.reflect.TypeToken
import com.drarezo.im.biz.model.ElementMsgCard

class ElementCardListType : TypeToken<List<ElementMsgCard?>?>()
