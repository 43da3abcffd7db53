package com.drarezo.coco

/** The kinds of item the Coco collaboration module creates from a chat. */
enum class TaskType {
    Mission, Schedule, Meeting
}
