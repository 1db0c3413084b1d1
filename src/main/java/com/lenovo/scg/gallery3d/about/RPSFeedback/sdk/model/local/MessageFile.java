package com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.model.local;

import java.util.List;

/**
 * The files of a message as the server lists them: the kind and the address of each, in the same
 * order. JsonUtil fills the fields by name, so every field is a list.
 */
public class MessageFile {
    private List<FileAttachment.FileType> dataType;
    private List<String> url;

    public List<FileAttachment.FileType> getDataType() {
        return dataType;
    }

    public List<String> getUrl() {
        return url;
    }
}
