/*
 * Prints only the message line to whichever System.err is current at the call; the cause goes
 * unprinted.
 */
package beldetia.marvin.common.swing;

/**
 * Shows the errors of a molecule panel to its user.
 */
public class ErrorDisplay
{
    /* Show the message on standard error. ex is its cause.
     */
    public void error(String message, Throwable ex) {
        System.err.println(message);
    }
}
