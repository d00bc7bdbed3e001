// Stand-in for the Facebook SDK's dialog error (Facebook's sign-in service is not rebuilt here):
// it carries the message that FacebookMediator passes on.
package com.facebook.android;

public class DialogError extends Exception {
    public DialogError(String message) {
        super(message);
    }
}
