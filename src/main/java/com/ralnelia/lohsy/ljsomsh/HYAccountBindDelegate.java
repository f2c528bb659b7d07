/*
 * Receives the outcome of an account bind: the current user, or an error.
 */
package com.ralnelia.lohsy.ljsomsh;

public interface HYAccountBindDelegate {
    void bindSuccess(HYUser currentUser);
    void bindFailure(HYError error);
}
