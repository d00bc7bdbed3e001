// Stand-in for the Facebook SDK's service error (Facebook's sign-in service is not rebuilt here):
// it carries the message that FacebookMediator passes on.
package com.facebook.android;

public class FacebookError extends Exception {
    public FacebookError(String message) {
        super(message);
    }
}
