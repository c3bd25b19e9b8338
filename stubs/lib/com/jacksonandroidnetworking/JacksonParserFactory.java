/*
 * Stand-in for the Jackson parser factory of Fast Android Networking (not served by the
 * registry). This app reads every answer as a JSONObject, which needs no parser.
 */
package com.jacksonandroidnetworking;

public class JacksonParserFactory {
}
