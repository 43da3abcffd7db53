package com.drarezo.biz.model

/**
 * The user's to-dos in the work centre, as fetched.
 */
class WorkCenterTodoBean
