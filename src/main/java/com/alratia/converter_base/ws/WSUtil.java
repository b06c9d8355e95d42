package com.alratia.converter_base.ws;

public class WSUtil {
  // Unwraps JSON objects that arrive embedded as escaped strings
  public static String validateMessageText(String text) {
    // Example: "payload":"{\"a\":1}" becomes "payload":{"a":1}. Every match anywhere in the text
    // is rewritten.
    if (text.contains("\\\"")) {
      text = text.replace("\\\"", "\"");
    }
    if (text.contains("\"{")) {
      text = text.replace("\"{", "{");
    }
    if (text.contains("}\"")) {
      text = text.replace("}\"", "}");
    }
    return text;
  }
}
