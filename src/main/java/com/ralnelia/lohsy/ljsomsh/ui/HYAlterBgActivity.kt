/*
 * Shows one dialog over a background layout, chosen by the "altertype" extra: an announcement, a
 * tips alert, or an update tip. The tips and update dialogs take their text, button labels and
 * link from HYCenter config values. The update case sets forceUpdate, which makes onKeyDown
 * swallow the back key. Any other or missing type shows no dialog and leaves only the background.
 */
package com.ralnelia.lohsy.ljsomsh.ui

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import com.ralnelia.lohsy.ljsomsh.AnnouncementDialog
import com.ralnelia.lohsy.ljsomsh.CommonUtil
import com.ralnelia.lohsy.ljsomsh.HYCenter
import com.ralnelia.lohsy.ljsomsh.R
import com.ralnelia.lohsy.ljsomsh.UpdateTipDialog

class HYAlterBgActivity : Activity() {
    private var forceUpdate: Boolean = false
    override  fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dalnelix_activity_alter_background)
        var alterType: String? = intent.getStringExtra("altertype")
        if ("announcement" == alterType) {
            val dialog = AnnouncementDialog(this)
            dialog.setCanceledOnTouchOutside(false)
            dialog.show()
        } else if ("tips" == alterType) {
            val center = HYCenter.shared()
            val tipTitle = center.getValue("dalnelix_tip_logic_title")
            val tipsContent = center.getValue("dalnelix_tip_logic_content")
            val ok_title = center.getValue("dalnelix_tip_logic_ok_btn_title")
            val cancel_title = center.getValue("dalnelix_tip_logic_cancle_btn_title")
            val link = center.getValue("dalnelix_tip_logic_link")
            // Both buttons dismiss the alert, which is AlertDialog's default. OK opens the link
            // only when it is non-null and non-empty and keeps the activity open. Cancel also
            // finishes the activity.
            val tipsDialog: AlertDialog = AlertDialog.Builder(this)
                    .setTitle(tipTitle)
                    .setMessage(tipsContent)
                    .setPositiveButton(ok_title, object: DialogInterface.OnClickListener {
                        override
                        fun onClick(di: DialogInterface, i: Int) {
                            if (link != null) {
                                if (!link.isEmpty()) {
                                    CommonUtil.openUrl(this@HYAlterBgActivity, link)
                                }
                            }
                        }
                    })
                    .setNegativeButton(cancel_title, object: DialogInterface.OnClickListener {
                        override
                        fun onClick(dialog: DialogInterface, which: Int) {
                            finish()
                        }
                    })
                    .create()
            tipsDialog.setCanceledOnTouchOutside(false)
            tipsDialog.show()
        } else if ("update" == alterType) {
            // Set before the dialog is shown, so the back key is blocked for the rest of this
            // activity's life.
            forceUpdate = true

            val center = HYCenter.shared()
            val tip_title = center.getValue("dalnelix_tip_logic_title")
            val content = center.getValue("dalnelix_tip_logic_content")
            val positive = center.getValue("dalnelix_tip_logic_ok_btn_title")
            val link = center.getValue("dalnelix_tip_logic_link")

            val dialog = UpdateTipDialog(this, tip_title, content, positive, link)
            dialog.show()
        }
    }

    /**
     * While forceUpdate is true, back presses return true and are consumed. Other keys, and back
     * in the other modes, go to the default handling.
     */
    override  fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (forceUpdate) {
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }
}
