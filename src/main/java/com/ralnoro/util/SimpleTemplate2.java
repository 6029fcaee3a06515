package com.ralnoro.util;

import java.util.Map;

/**
 * Fills a template whose placeholders are keys between two marker characters, such as ^NAME^.
 * Unknown keys are left as they are.
 */
public class SimpleTemplate2
{
    private final String template;
    private final Map<String, String> values;
    private char marker = '$';

    /**
     * @param template the template; null is taken as empty
     * @param values   the values by key
     */
    public SimpleTemplate2(String template, Map<String, String> values)
    {
        this.template = template;
        this.values = values;
    }

    /**
     * @param marker the character before and after each key
     */
    public void setMarker(char marker)
    {
        this.marker = marker;
    }

    /**
     * @return the filled template, never null
     */
    public String format()
    {
        if (template == null)
        {
            return "";
        }
        StringBuilder result = new StringBuilder();
        int start = 0;
        int open;
        while ((open = template.indexOf(marker, start)) >= 0)
        {
            int close = template.indexOf(marker, open + 1);
            if (close < 0)
            {
                break;
            }
            String key = template.substring(open + 1, close);
            if (values != null && values.containsKey(key))
            {
                result.append(template, start, open);
                String value = values.get(key);
                result.append(value == null ? "" : value);
                start = close + 1;
            }
            else
            {
                result.append(template, start, close);
                start = close;
            }
        }
        result.append(template.substring(start));
        return result.toString();
    }
}
