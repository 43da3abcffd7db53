/*
 * Plain holder for a file's name, path, size, a free text field and a task id, sent as the
 * description of the demo custom file message. The fields are public, and each setter only assigns
 * one of them.
 */
package com.drarezo.dev.uikit.model;

/**
 * The description sent with the demo custom file message.
 */
public class ExFileInfo {
    public String fileName;
    public String filePath;
    public long fileSize;
    public String textField;
    public String taskId;

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setTextField(String textField) {
        this.textField = textField;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}
