package com.branoro.brcode.result;

import java.util.Map;

/** A JSON code {"option": ..., "value": {...}}: the option says what to do, the values are its parameters. */
public class MideaParsedResult extends ParsedResult {
    private final String text;
    private final String option;
    private final Map<String, Object> value;

    public MideaParsedResult(String text, String option, Map<String, Object> value) {
        super(ParsedResultType.MIDEA, text);
        this.text = text;
        this.option = option;
        this.value = value;
    }

    public String getText() {
        return text;
    }

    public String getOption() {
        return option;
    }

    public Map<String, Object> getValue() {
        return value;
    }
}
