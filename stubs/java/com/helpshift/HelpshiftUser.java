// Stand-in for the Helpshift SDK's user type (only named in a delegate callback).
package com.helpshift;

public class HelpshiftUser {
}
