/*
 * Builds the contact-card fields for one organization user from the field configuration in the
 * extension info, then offers filtered views of them. All building happens in init. The user's
 * positions are reduced to one per department and sorted. Each configured field code then appends
 * one or more fields to list, in configuration order. visibleList and baseList are copies taken at
 * the end of init, while the mail and phone lookups filter list anew on each call. With a null
 * extInfo or field list, every list stays empty.
 */
package com.drarezo.contacts.model

import android.content.Context
import com.branoro.model.OrganizationUser
import com.branoro.model.VCardExtInfo

/**
 * The fields of a vCard: the base or the full visible list, and the mail and phone fields.
 */
interface VCardModel {
    fun getFields(base: Boolean): List<VCardField>

    fun getItem(base: Boolean, position: Int): VCardField

    fun getMailItem(): List<VCardField>

    fun getPhoneItem(): List<VCardField>

    fun getViewType(base: Boolean, position: Int): Int
}

/**
 * 用户VCard信息数据模型
 */
open class UserVCardModel(val context: Context, val user: OrganizationUser, val extInfo: VCardExtInfo?) : VCardModel {

    /**
     * Holds the visible fields whose base() is true, returned when base is requested.
     */
    private var baseList: List<VCardField> = arrayListOf()

    private var visibleList: List<VCardField> = arrayListOf()

    /**
     * Holds every field built in init, visible or not, in the order of the configured field list.
     */
    var list = arrayListOf<VCardField>()

    override fun getFields(base: Boolean): List<VCardField> {
        return if (base) {
            baseList
        } else {
            visibleList
        }
    }

    override fun getItem(base: Boolean, position: Int): VCardField {
        return getFields(base)[position]
    }

    override fun getMailItem(): List<VCardField> {
        // Keeps mail fields, and extension fields whose inferType() is 3, each only when visible
        // and its value is non-empty.
        return list.filter {
            it is VCardMailField && it.visible() && !it.value.isNullOrEmpty()
                    ||
                    it is VCardExtField && it.visible() && !it.value.isNullOrEmpty() && it.inferType() == 3
        }

    }

    override fun getPhoneItem(): List<VCardField> {
        return list.filter {
            // Keeps phone fields, and extension fields whose inferType() is 2, each only when
            // visible.
            it is VCardPhoneField && it.visible() && !it.phone.isNullOrEmpty() && !toString().isNullOrEmpty()
                    ||
                    it is VCardExtField && it.visible() && !it.value.isNullOrEmpty() && it.inferType() == 2
        }
    }

    override fun getViewType(base: Boolean, position: Int): Int {
        return getFields(base)[position].layoutId()
    }

    init {
        // The user record goes first, so when no entry in a department is main, the user's own
        // position is the one kept.
        val positionList = arrayListOf<OrganizationUser>()
        positionList.add(user)
        if (user.otherPositions != null) {
            positionList.addAll(user.otherPositions)
        }
        // 同一部门只保留一个岗位
        val map = positionList.groupBy { it.deptId }.mapValues { (_, same) -> same.firstOrNull { it.mainPosition } ?: same.first() }
        // The main position is kept per deptId, else the first entry, so a same-department
        // secondary position never replaces the main one.
        positionList.clear()
        // Departments come out in first-seen order; the sort below then reorders them by main flag
        // and index.
        positionList.addAll(map.values)
        positionList.sortWith(PositionComparator)

        // The condition passed to each factory is true when isDisplayNull is set or, for most
        // codes, when the matching user value is non-empty.
        extInfo?.fieldList?.forEach { field ->
            when (field.fieldCode) {
                "FD_Tel" -> list.add(VCardFieldFactory.createTelField(extInfo, user, field.sequence) { extInfo.isDisplayNull || !user.telephonenumber.isNullOrEmpty() })
                "FD_Tel_Short" -> list.add(VCardFieldFactory.createShortTelField(extInfo, user, field.sequence) { extInfo.isDisplayNull })
                "FD_Mobile" -> list.add(VCardFieldFactory.createPhoneField(extInfo, user, field.sequence) { extInfo.isDisplayNull || !user.mobile.isNullOrEmpty() })
                "FD_ShortPhone" -> list.add(VCardFieldFactory.createShortPhoneField(extInfo, user, field.sequence) { extInfo.isDisplayNull })
                "FD_Account" -> list.add(VCardFieldFactory.createAccountField(user, field.sequence) { extInfo.isDisplayNull || !user.uid.isNullOrEmpty() })
                "FD_Email" -> list.add(VCardFieldFactory.createMailField(user, field.sequence) { extInfo.isDisplayNull || !user.mail.isNullOrEmpty() })
                "FD_EmpNo" -> list.add(VCardFieldFactory.createEmployeeNumberField(user, field.sequence) { extInfo.isDisplayNull || !user.employeenumber.isNullOrEmpty() })
                "FD_EmpStatus" -> list.add(VCardFieldFactory.createEmpStatusField(context, user, field.sequence) { extInfo.isDisplayNull || !user.empstatus.isNullOrEmpty() })
                "FD_Dept" -> {
                    positionList.forEach {
                        // This overwrites the uid on each kept position object, including entries
                        // taken from otherPositions, before its department field is built.
                        it.uid = user.uid
                        list.add(VCardFieldFactory.createDeptField(it, field.sequence) { extInfo.isDisplayNull || !it.departmentname.isNullOrEmpty() })
                    }
                }
                "FD_Position" -> {
                    // 岗位字段不单独添加
                }
                "FD_Office" -> list.add(VCardFieldFactory.createAddressField(user, field.sequence) { extInfo.isDisplayNull })
                else -> {
                    // An unknown code with a blank name adds nothing; create may return several
                    // fields or none.
                    if (!field.fieldName.isNullOrBlank()) {
                        val fields = VCardExtField.create(context, user, field, extInfo.isDisplayNull)
                        if (fields.isNotEmpty()) list.addAll(fields)
                    }
                }
            }
        }


        // Example: fields A (visible, base), B (visible) and C (hidden) give visibleList [A, B]
        // and baseList [A].
        visibleList = list.filter { it.visible() }
        baseList = visibleList.filter { it.base() }
    }
}
