/*
 * Renders a protobuf message or builder as one line of text for logging.
 */
package com.drarezo.imfile.utils;

import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.TextFormat;

public class PBFormat {

    public static String format(MessageOrBuilder message) {
        return TextFormat.shortDebugString(message);
    }
}
