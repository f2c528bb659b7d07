// Stand-in for the Helpshift SDK's install failure.
package com.helpshift.exceptions;

public class InstallException extends Exception {
}
