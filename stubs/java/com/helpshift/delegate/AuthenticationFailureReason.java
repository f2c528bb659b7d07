// Stand-in for the Helpshift SDK's authentication failure reason (only named in a delegate callback).
package com.helpshift.delegate;

public class AuthenticationFailureReason {
}
