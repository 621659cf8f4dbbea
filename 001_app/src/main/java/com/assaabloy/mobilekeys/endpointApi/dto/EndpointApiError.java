/*
 * Holds one error message; withMessage creates an instance and sets the message in one call, and
 * the message is null otherwise.
 */
package com.assaabloy.mobilekeys.endpointApi.dto;

public class EndpointApiError {
  private String message;

  public static EndpointApiError withMessage(String message) {
    EndpointApiError e = new EndpointApiError();
    e.setMessage(message);
    return e;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }
}
