/*
 * Builds an IMMessage that carries one online document entry. The entry's edit URL, file name,
 * creator, file id and creation time are packed into a JSON body. The routing fields come from the
 * caller's arguments. createOnlineDocMessage only delegates to buildOnlineDocMessage.
 */
package app.web.bridge

import com.google.gson.JsonObject
import com.drarezo.im.api.model.IMMessage
import com.drarezo.plugin.ImPluginImpl
import com.drarezo.plugin.OnlineDocList

fun createOnlineDocMessage(onlineDocListItem: OnlineDocList.OnlineDocListItem, from: String?, to: String?, groupId: String?, currentUserId: String?, currentUserName: String?): IMMessage {
    return buildOnlineDocMessage(onlineDocListItem, from, to, groupId, currentUserId, currentUserName)
}

fun buildOnlineDocMessage(onlineDocListItem: OnlineDocList.OnlineDocListItem, from: String?, to: String?, groupId: String?, currentUserId: String?, currentUserName: String?): IMMessage {
    val message = ImPluginImpl.create()
    val json = JsonObject()
    json.addProperty("editUrl", onlineDocListItem.editUrl)
    json.addProperty("fName", onlineDocListItem.orgFileName)
    json.addProperty("fromId", onlineDocListItem.createUserId)
    json.addProperty("fromName", onlineDocListItem.createUserName)
    json.addProperty("onlineFileId", onlineDocListItem.onlineFileId)
    json.addProperty("createFileTime", onlineDocListItem.createTime)
    // The body is the JSON text, not a nested object, so receivers must parse it again.
    message.body = json.toString()
    message.fId = groupId
    // currentUserId is written to both fApp and App_key; the sender id comes from from, not from
    // currentUserId.
    message.setfApp(currentUserId)
    message.setApp_key(currentUserId)
    message.fName = currentUserName
    // The timestamp is the document's creation time, not the time the message is sent.
    message.timestamp = onlineDocListItem.createTime
    message.type = 1
    message.subType = 71
    message.sId = from
    message.toId = to
    return message
}
