/*
 * Reports a failed response signature check under fixed code "10005".
 */
package draneria.api;

import com.torderix.draneria.api.ApiException;

public class SignatureException extends ApiException {
  public SignatureException(String message) {
    super("10005", message);
  }
}
