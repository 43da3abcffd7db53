package com.drarezo.coco

/*
 * Stand-in for the bridge to the Coco collaboration module (tasks, schedules, meetings), a
 * separate module that is not part of this build. The module is absent, so Coco counts as not
 * enabled and every entry point only logs that it was asked for.
 */

import android.app.Activity
import com.drarezo.im.api.model.IMMessage
import com.drarezo.log.MLog

fun isCocoEnabled(): Boolean = false

fun openCoco(activity: Activity, sid: String?, message: IMMessage?, type: TaskType) =
    MLog.w("coco module absent: openCoco $sid $type")

fun openCoco(activity: Activity, sid: String?, message: IMMessage?, type: String) =
    MLog.w("coco module absent: openCoco $sid $type")

fun openCocoGroup(activity: Activity, sid: String?, member: Any?, type: String) =
    MLog.w("coco module absent: openCocoGroup $sid $type")

fun createCocoTask(activity: Activity, sid: String?, message: IMMessage, type: TaskType) =
    MLog.w("coco module absent: createCocoTask $sid $type")

fun handleCocoTask(activity: Activity, message: IMMessage) =
    MLog.w("coco module absent: handleCocoTask")

fun openCocoTask(activity: Activity, message: IMMessage) =
    MLog.w("coco module absent: openCocoTask")
