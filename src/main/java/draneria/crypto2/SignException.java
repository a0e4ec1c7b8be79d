/*
 * Checked exception that carries only a message string.
 */
package draneria.crypto2;

public class SignException extends Exception {
    public SignException(String message){
        super(message);
    }
}
