/*
 * Adds all response headers, each name mapped to its values, to the inherited fields.
 */
package com.fenvira.commonlib.http;

import java.util.List;
import java.util.Map;

public class HttpResponse extends HttpData {
    public Map<String, List<String>> header;
}
