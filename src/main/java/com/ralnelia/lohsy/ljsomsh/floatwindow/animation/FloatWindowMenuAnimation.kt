/*
 * Declares only a nested enum naming a left and a right menu orientation.
 */
package com.ralnelia.lohsy.ljsomsh.floatwindow.animation

class FloatWindowMenuAnimation {
    enum class floatMenuOrientation {
        floatMenuOrientationLeft, floatMenuOrientationRiht
    }
}
