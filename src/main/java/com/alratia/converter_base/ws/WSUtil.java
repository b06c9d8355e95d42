package com.alratia.converter_base.ws;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

public class WSUtil {
  // Unwraps JSON objects that arrive embedded as escaped strings
  public static String validateMessageText(String text) {
    // Example: "payload":"{\"a\":1}" becomes "payload":{"a":1}. Only string values that hold an
    // object are rewritten; other strings keep their escaped quotes and backslashes.
    JsonObject message = new JsonParser().parse(text).getAsJsonObject();
    for (Map.Entry<String, JsonElement> entry : message.entrySet()) {
      String value = entry.getValue().isJsonPrimitive() ? entry.getValue().getAsString() : "";
      if (value.startsWith("{") && value.endsWith("}")) {
        entry.setValue(new JsonParser().parse(value));
      }
    }
    return message.toString();
  }
}
